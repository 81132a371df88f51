/*
 * Sends the danmu "is bottom" setting to the receiver as a POST whose body comes from
 * connectControl.confBody. execute returns false when no device is linked. Otherwise it sends the
 * request and returns true only when the reply contains "200 OK", and it records a statistics
 * event in that case.
 */
package com.hpplay.link;

import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.stats.Statistics;
import com.hpplay.task.CallbackTask;
import com.hpplay.util.LogUtil;

/**
 * 设置弹幕是否显示底部
 */
class DanmuBottom extends CallbackTask {
    final LinkConnectControl connectControl;
    final boolean bottom;

    DanmuBottom(LinkConnectControl connectControl, ExecuteResultCallBack callBack, int timeout, boolean bottom) {
        super(callBack, timeout);
        this.connectControl = connectControl;
        this.bottom = bottom;
    }

    @Override
    public Object execute() {
        // When no device is linked, no request is built or sent.
        if (connectControl.linkDevice == null) {
            return false;
        } else {

            StringBuffer sbh = new StringBuffer();
            // The flag becomes the text "true" or "false" before confBody wraps it under the key
            // "isbottom".
            String confBody = connectControl.confBody("isbottom", bottom + "");
            sbh.append("POST /app_danmu_isbottom HTTP/1.1\r\n");
            sbh.append("User-Agent: HappyCast3,1\r\n");
            sbh.append("DeviceType: Android\r\n");
            sbh.append("X-LeLink-Session-ID: " + connectControl.sessionId + "\r\n");
            // Content-Length counts the characters of confBody.
            sbh.append("Content-Length: " + confBody.length() + "\r\n");
            sbh.append("\r\n");
            sbh.append(confBody);
            LogUtil.d("HpplayLinkConnectControl", sbh.toString());
            String res = connectControl.sendRequest(sbh.toString().getBytes());
            LogUtil.d("－－－－－－res－－－－", res);
            if (res.contains("200 OK")) {
                Statistics.onEvent("弹幕弹幕是否底部设置", null);
                return true;
            } else {
                return false;
            }

        }

    }
}
