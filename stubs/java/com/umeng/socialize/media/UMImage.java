/*
 * Stand-in for the Umeng analytics and share SDK, which is not to be had here; see README.
 * It sends nothing anywhere.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resource;
    private UMImage thumb;

    public UMImage(Context context, int resource) {
        this.resource = resource;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "image " + resource + (thumb == null ? "" : " thumb " + thumb);
    }
}
