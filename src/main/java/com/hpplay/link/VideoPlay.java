/*
 * Starts video playback of a URL on the linked receiver from position 0 by sending a POST to /play
 * that carries an Authorization header. execute rejects a null or empty url or a missing device.
 * It then records a device statistics event, stores a new random URL ID on
 * connectControl.urlIdGenerator, sets the play state to 1 and sends the request. A 401 reply
 * passes a VideoPlayReauth wrapping this task to sendScreenCode and returns false. Only a reply
 * containing "200 OK" returns true.
 */
package com.hpplay.link;

import android.text.TextUtils;

import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.stats.Statistics;
import com.hpplay.task.CallbackTask;
import com.hpplay.util.DeviceUtil;
import com.hpplay.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 乐联视频播放
 *
 */
class VideoPlay extends CallbackTask {
    final LinkConnectControl connectControl;
    final String url;
    /**
     * Sent in the Authorization header and replaced by *** before the request is logged.
     */
    final String authorization;
    final ExecuteResultCallBack resultCallback;
    final int duration;
    final int mode;

    VideoPlay(LinkConnectControl connectControl, ExecuteResultCallBack callBack, int timeout, String url, String authorization, ExecuteResultCallBack resultCallback, int duration, int mode) {
        super(callBack, timeout);
        this.connectControl = connectControl;
        this.url = url;
        this.authorization = authorization;
        this.resultCallback = resultCallback;
        this.duration = duration;
        this.mode = mode;
    }

    @Override
    public Object execute() {
        // No start position is checked here, because the body always asks for position 0.
        if (url == null || TextUtils.isEmpty(url)) return false;
        if (connectControl.linkDevice == null) {
            return false;
        } else {
            Statistics.onDeviceEvent("lelink_video", null, connectControl.linkDevice.getTvMac(), connectControl.linkDevice.getHpplayLinkName(), null);
            // A new ID is made on every run and is stored on the shared generator, which is
            // fetched lazily when connectControl has none yet.
            String beginUrlId = UUID.randomUUID().toString(); // 生成urlId
            if (beginUrlId != null) {
                if (connectControl.urlIdGenerator == null) {
                    connectControl.urlIdGenerator = UrlIdGenerator.getInstance();
                }
                connectControl.urlIdGenerator.setUrlId(beginUrlId);
            }

            // The play state becomes 1 before the request is sent, whatever the reply.
            DeviceUtil.setPlayState(1);
            StringBuffer sbh = new StringBuffer();
            // Start-Position is always 0, so the body is 91 bytes plus the URL's bytes plus 1. A
            // 14-byte URL gives 106.
            String confBody = "Content-Location: " + url + "\r\n" + "Start-Position: " + 0 + "\r\n" + "Content-URLID: " + beginUrlId + "\r\n";
            sbh.append("POST /play HTTP/1.1\r\n");
            sbh.append("User-Agent: HappyCast3,1\r\n");
            sbh.append("DeviceType: Android\r\n");
            // Content-Length is the byte count of the body, not its character count.
            sbh.append("Content-Length: " + confBody.getBytes().length + "\r\n");
            sbh.append("Content-Type: text/parameters\r\n");
            sbh.append("Authorization: " + authorization + "\r\n");
            // Each optional header has its own try block, so a failure leaves out only that header
            // and the request is still sent.
            try {
                sbh.append("Mobile-Devices-Channel: " + Statistics.channel + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sbh.append("Mobile-Devices-Info: " + connectControl.getMobileDevicesInfo() + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Client-Info is added only when DeviceUtil.clientInfo is set.
            if (DeviceUtil.clientInfo != null) {
                try {
                    sbh.append("Client-Info: " + connectControl.getClientInfo(DeviceUtil.clientInfo) + "\r\n");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sbh.append("\r\n");
            sbh.append(confBody);
            // 日志中隐去授权信息
            LogUtil.d("HpplayLinkConnectControl", sbh.toString().replace("Authorization: " + authorization + "\r\n", "Authorization: ***\r\n"));
            String res = connectControl.sendRequest(sbh.toString().getBytes());
            LogUtil.d("HpplayLinkConnectControl", res);

            // Only 401 and "200 OK" are told apart here. Any other reply, 453 included, simply
            // returns false.
            if (res.contains("401")) {
                HpplayLinkControl.getInstance().sendScreenCode(new VideoPlayReauth(this));
                return false;
            }
            // On success the URL is recorded with the statistics event.
            if (res.contains("200 OK")) {
                Map<String, String> p = new HashMap<String, String>();
                p.put("视频地址", url);
                Statistics.onEvent("乐联视频播放", p);
                return true;
            } else {
                return false;
            }

        }
    }
}
