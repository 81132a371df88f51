/*
 * Stand-in for the Umeng analytics and share SDK, which is not to be had here; see README.
 * It sends nothing anywhere.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈");

    /** Every platform here is shared through the WeChat app. */
    public static final String CLIENT_PACKAGE = "com.tencent.mm";
    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    @Override
    public String toString() {
        return showWord;
    }
}
