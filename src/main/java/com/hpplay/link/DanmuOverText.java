/*
 * Sends the danmu overlap setting to the receiver as a POST whose body comes from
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
 * 设置弹幕是否允许重叠
 */
class DanmuOverText extends CallbackTask {
    final LinkConnectControl connectControl;
    final boolean overText;

    DanmuOverText(LinkConnectControl connectControl, ExecuteResultCallBack callBack, int timeout, boolean overText) {
        super(callBack, timeout);
        this.connectControl = connectControl;
        this.overText = overText;
    }

    @Override
    public Object execute() {
        // When no device is linked, no request is built or sent.
        if (connectControl.linkDevice == null) {
            return false;
        } else {
            StringBuffer sbh = new StringBuffer();
            // The flag becomes "true" or "false" and is wrapped by confBody under the key
            // "overtext".
            String confBody = connectControl.confBody("overtext", overText + "");
            sbh.append("POST /app_danmu_overtext HTTP/1.1\r\n");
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
                Statistics.onEvent("弹幕是否重叠设置", null);
                return true;
            } else {
                return false;
            }

        }
    }
}
