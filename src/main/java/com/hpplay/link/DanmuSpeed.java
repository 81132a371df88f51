/*
 * Sends the danmu speed to the receiver as a POST whose body comes from connectControl.confBody.
 * execute returns false when no device is linked. Otherwise it sends the request and returns true
 * only when the reply contains "200 OK", and it records a statistics event in that case.
 */
package com.hpplay.link;

import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.stats.Statistics;
import com.hpplay.task.CallbackTask;
import com.hpplay.util.LogUtil;

/**
 * 设置弹幕速度
 */
class DanmuSpeed extends CallbackTask {
    final LinkConnectControl connectControl;
    final float speed;

    DanmuSpeed(LinkConnectControl connectControl, ExecuteResultCallBack callBack, int timeout, float speed) {
        super(callBack, timeout);
        this.connectControl = connectControl;
        this.speed = speed;
    }

    @Override
    public Object execute() {
        if (connectControl.linkDevice == null) {
            return false;
        } else {
            StringBuffer sbh = new StringBuffer();
            // speed is a float, so Java's float-to-string gives text such as "1.5". A whole number
            // still carries ".0", so 2 is sent as "2.0".
            String confBody = connectControl.confBody("speed", speed + "");
            sbh.append("POST /app_danmu_speed HTTP/1.1\r\n");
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
                Statistics.onEvent("弹幕速度设置", null);
                return true;
            } else {
                return false;
            }

        }
    }
}
