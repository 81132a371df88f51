/*
 * Stand-in for the Umeng analytics and share SDK, which is not to be had here; see README.
 * It sends nothing anywhere.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** The screen WeChat answers to; the app's WXEntryActivity hands the answer on itself. */
public class WXCallbackActivity extends Activity {
}
