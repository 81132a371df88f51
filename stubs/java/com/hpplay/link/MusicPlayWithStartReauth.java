/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.link;

import com.hpplay.callback.AuthorizationCodeCallBack;

/** Plays the refused MusicPlayWithStart again, with the screen code as its authorization. */
class MusicPlayWithStartReauth implements AuthorizationCodeCallBack {
    private final MusicPlayWithStart task;

    MusicPlayWithStartReauth(MusicPlayWithStart task) {
        this.task = task;
    }

    @Override
    public void onAuthorizationCode(String code) {
        new MusicPlayWithAuth(task.connectControl, task.resultCallback, task.getTimeout(), task.url, task.startPosition, code, task.resultCallback, task.mode).start();
    }
}
