/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.link;

import com.hpplay.callback.AuthorizationCodeCallBack;

/** Plays the refused VideoPlayWithStart again, with the screen code as its authorization. */
class VideoPlayWithStartReauth implements AuthorizationCodeCallBack {
    private final VideoPlayWithStart task;

    VideoPlayWithStartReauth(VideoPlayWithStart task) {
        this.task = task;
    }

    @Override
    public void onAuthorizationCode(String code) {
        new VideoPlay(task.connectControl, task.resultCallback, task.getTimeout(), task.url, code, task.resultCallback, 0, task.mode).start();
    }
}
