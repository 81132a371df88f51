/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.callback;

public interface AuthorizationCodeCallBack {
    void onAuthorizationCode(String code);
}
