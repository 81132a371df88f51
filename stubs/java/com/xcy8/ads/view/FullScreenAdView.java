/*
 * Stand-in for the xcy8 ad SDK's full-screen ad view: an ad service, not to be had here; see README.
 */
package com.xcy8.ads.view;

import android.content.Context;
import android.view.View;

public class FullScreenAdView extends View {
    public FullScreenAdView(Context context) {
        super(context);
    }
}
