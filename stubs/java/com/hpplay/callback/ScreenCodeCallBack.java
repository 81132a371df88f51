/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.callback;

public interface ScreenCodeCallBack {
    /** The receiver asks for its screen code; hand the code to the callback to play again. */
    void onAuthorizationCode(AuthorizationCodeCallBack authorizationCodeCallBack);

    void onConnectRefuse(int code);
}
