/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.stats;

import com.hpplay.util.LogUtil;

import java.util.Map;

/** The SDK's analytics service: a plain stand-in that only logs. */
public class Statistics {
    public static String channel = "stand-in";

    public static void onEvent(String event, Map<String, String> params) {
        LogUtil.d("Statistics", event + " " + params);
    }

    public static void onDeviceEvent(String event, String detail, String mac, String name, String extra) {
        LogUtil.d("Statistics", event + " " + name + " " + mac);
    }

    public static void report(Object data) {
        LogUtil.d("Statistics", "report " + data);
    }
}
