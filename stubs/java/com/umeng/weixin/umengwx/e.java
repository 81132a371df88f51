/*
 * Stand-in for the Umeng analytics and share SDK, which is not to be had here; see README.
 * It sends nothing anywhere.
 */
package com.umeng.weixin.umengwx;

/** The share SDK's WeChat answer handler. */
public interface e {
    void a(b baseResp);
}
