/*
 * Pauses or resumes danmu on the receiver. When resume is true the request goes to
 * /app_danmu_resume, and when it is false it goes to /app_danmu_pause. Either way the request has
 * an empty body and carries the session ID. execute returns true only when the reply contains "200
 * OK", and it records a statistics event in that case.
 */
package com.hpplay.link;

import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.stats.Statistics;
import com.hpplay.task.CallbackTask;
import com.hpplay.util.LogUtil;

/**
 * 弹幕播放暂停切换
 */
class DanmuPlayToggle extends CallbackTask {
    final LinkConnectControl connectControl;
    final boolean resume;

    DanmuPlayToggle(LinkConnectControl connectControl, ExecuteResultCallBack callBack, int timeout, boolean resume) {
        super(callBack, timeout);
        this.connectControl = connectControl;
        this.resume = resume;
    }

    @Override
    public Object execute() {
        StringBuffer sbh = new StringBuffer();
        // The request line is chosen before the device check. If no device is linked, the partly
        // built buffer is dropped and false is returned.
        if (resume) sbh.append("POST /app_danmu_resume HTTP/1.1\r\n");
        else sbh.append("POST /app_danmu_pause HTTP/1.1\r\n");

        if (connectControl.linkDevice == null) {
            return false;
        } else {
            sbh.append("User-Agent: HappyCast3,1\r\n");
            sbh.append("X-LeLink-Session-ID: " + connectControl.sessionId + "\r\n");
            // No body follows, so the length is fixed at 0 and the blank line ends the request.
            sbh.append("Content-Length: 0\r\n");
            sbh.append("DeviceType: Android\r\n");
            sbh.append("\r\n");
            LogUtil.d("HpplayLinkConnectControl", sbh.toString());
            String res = connectControl.sendRequest(sbh.toString().getBytes());
            LogUtil.d("－－－－－－res－－－－", res);
            if (res.contains("200 OK")) {
                Statistics.onEvent("弹幕播放暂停设置", null);
                return true;
            } else {
                return false;
            }
        }
    }
}
