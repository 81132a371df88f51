/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.callback;

import com.hpplay.bean.CastDeviceInfo;

import java.util.List;

public interface CastDeviceServiceCallback {
    void onNoneCastDeviceService();

    void onCastDeviceServiceAvailable(List<CastDeviceInfo> list);
}
