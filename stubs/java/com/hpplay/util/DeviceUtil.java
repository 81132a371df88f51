/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.util;

import java.util.UUID;

public class DeviceUtil {
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    /** What the app tells receivers about itself, when it has set it. */
    public static Object clientInfo;

    public static String getDeviceId() {
        return DEVICE_ID;
    }

    public static void setPlayState(int state) {
        LogUtil.d("DeviceUtil", "play state " + state);
    }
}
