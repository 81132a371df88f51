/*
 * Sends the danmu maximum line count to the receiver as a POST whose body comes from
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
 * 设置弹幕最大显示行数
 */
class DanmuMaxLines extends CallbackTask {
    final LinkConnectControl connectControl;
    final int maxLines;

    DanmuMaxLines(LinkConnectControl connectControl, ExecuteResultCallBack callBack, int timeout, int maxLines) {
        super(callBack, timeout);
        this.connectControl = connectControl;
        this.maxLines = maxLines;
    }

    @Override
    public Object execute() {
        if (connectControl.linkDevice == null) {
            return false;
        } else {
            StringBuffer sbh = new StringBuffer();

            // maxLines becomes decimal text, so 3 is sent as "3" under the key "maxlines". No
            // range is checked here, so 0 or a negative count is sent as given.
            String confBody = connectControl.confBody("maxlines", maxLines + "");
            sbh.append("POST /app_danmu_maxlines HTTP/1.1\r\n");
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
            // Only a reply containing "200 OK" counts as applied and is recorded.
            if (res.contains("200 OK")) {
                Statistics.onEvent("弹幕显示最大行数设置", null);
                return true;
            } else {
                return false;
            }

        }
    }
}
