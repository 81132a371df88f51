/*
 * Asks the linked receiver to turn background playback on or off, using a POST with no body that
 * carries the device ID and the session ID from connectControl. execute builds the request, sends
 * it through connectControl.sendRequest and logs both the request and the reply. It returns true
 * when the reply text contains "BackgroundPlay".
 */
package com.hpplay.link;

import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.task.CallbackTask;
import com.hpplay.util.DeviceUtil;
import com.hpplay.util.LogUtil;

/**
 * 设置后台播放
 *
 */
class BackgroundPlay extends CallbackTask {
    /**
     * Shared link: its sessionId goes into the request and its sendRequest carries the request.
     */
    final LinkConnectControl connectControl;
    final boolean background;

    BackgroundPlay(LinkConnectControl connectControl, ExecuteResultCallBack callBack, int timeout, boolean background) {
        super(callBack, timeout);
        this.connectControl = connectControl;
        this.background = background;
    }

    @Override
    public Object execute() {
        StringBuffer sbh = new StringBuffer();
        sbh.append("POST /BackgroundPlay HTTP/1.1\r\n");
        sbh.append("X-LeLink-Device-ID: " + DeviceUtil.getDeviceId() + "\r\n");
        sbh.append("Content-Length: " + 0 + "\r\n");
        // true is sent as "Yes" and false as "No".
        sbh.append("BackgroundPlay: " + (background ? "Yes" : "No") + "\r\n");
        sbh.append("User-Agent: " + "HappyCast3,1" + "\r\n");
        sbh.append("DeviceType: Android\r\n");
        sbh.append("X-LeLink-Session-ID: " + connectControl.sessionId + "\r\n");

        sbh.append("\r\n");
        LogUtil.d("HpplayLinkConnectControl", sbh.toString());
        String res = connectControl.sendRequest(sbh.toString().getBytes());
        LogUtil.d("HpplayLinkConnectControl", res);
        // Success depends on the header name coming back in the reply, not on a status line.
        if (res.contains("BackgroundPlay")) {
            return true;
        } else {
            return false;
        }
    }
}
