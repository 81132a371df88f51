/*
 * Stand-in for the Umeng analytics and share SDK, which is not to be had here; see README.
 * It sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Page analytics: a plain stand-in that only logs. */
public class MobclickAgent {
    public static void onResume(Context context) {
        Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
    }
}
