/*
 * Stand-in for the Umeng analytics and share SDK, which is not to be had here; see README.
 * It sends nothing anywhere.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** No share client is started by the stand-in, so no result comes back to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "activity result " + requestCode + " " + resultCode);
    }
}
