/*
 * Stand-in for the Alibaba feedback SDK, a service that is not to be had here; see README.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public class FeedbackAPI {
    /** The feedback screen belongs to the service: the stand-in only says it was asked for. */
    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "openFeedbackActivity: the feedback service is not here");
    }
}
