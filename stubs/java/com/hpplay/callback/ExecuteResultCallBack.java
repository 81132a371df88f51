/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.callback;

public interface ExecuteResultCallBack {
    void onResultDate(Object result, int errorCode);
}
