/*
 * Starts audio playback of a URL on the linked receiver by sending a POST to /music_play that
 * carries an Authorization header. execute first rejects a null or empty url, a negative start
 * position or a missing device. It then records a device statistics event, registers a new random
 * URL ID with connectControl.urlIdGenerator, sets the play state to 1 and sends the headers
 * followed by a parameter body. The reply decides the result: 401 passes a reauth wrapper around
 * this same task to sendScreenCode, 453 calls connectRefuse(1), and only "200 OK" returns true.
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
 * 乐联音频播放
 *
 */
class MusicPlayWithAuth extends CallbackTask {
    final LinkConnectControl connectControl;
    final String url;
    final int startPosition;
    /**
     * Sent as given in the Authorization header and replaced by *** in the log.
     */
    final String authorization;
    final ExecuteResultCallBack resultCallback;
    final int mode;

    MusicPlayWithAuth(LinkConnectControl connectControl, ExecuteResultCallBack callBack, int timeout, String url, int startPosition, String authorization, ExecuteResultCallBack resultCallback, int mode) {
        super(callBack, timeout);
        this.connectControl = connectControl;
        this.url = url;
        this.startPosition = startPosition;
        this.authorization = authorization;
        this.resultCallback = resultCallback;
        this.mode = mode;
    }

    @Override
    public Object execute() {
        // A start position of 0 is accepted and -1 is rejected. A null url is caught before
        // isEmpty is called.
        if (url == null || TextUtils.isEmpty(url) || startPosition < 0) return false;
        if (connectControl.linkDevice == null) {
            return false;
        } else {
            Statistics.onDeviceEvent("lelink_music", null, connectControl.linkDevice.getTvMac(), connectControl.linkDevice.getHpplayLinkName(), null);
            // Each execute makes a new ID, so each play request carries its own Content-URLID. The
            // same ID is stored on the shared generator, which is fetched from
            // UrlIdGenerator.getInstance() when connectControl has none yet.
            String beginUrlId = UUID.randomUUID().toString(); // 生成urlId
            if (beginUrlId != null) {
                if (connectControl.urlIdGenerator == null) {
                    connectControl.urlIdGenerator = UrlIdGenerator.getInstance();
                }
                connectControl.urlIdGenerator.setUrlId(beginUrlId);
            }

            // The play state is set to 1 before the request is sent, whatever the reply turns out
            // to be.
            DeviceUtil.setPlayState(1);
            StringBuffer sbh = new StringBuffer();
            // The body is 91 bytes plus the url's bytes plus the digits of startPosition. A
            // 14-byte url at position 120 gives 91 + 14 + 3 = 108.
            String confBody = "Content-Location: " + url + "\r\n" + "Start-Position: " + startPosition + "\r\n" + "Content-URLID: " + beginUrlId + "\r\n";
            sbh.append("POST /music_play HTTP/1.1\r\n");
            sbh.append("User-Agent: HappyCast3,1\r\n");
            sbh.append("DeviceType: Android\r\n");
            // Content-Length is the byte count of confBody in the platform default charset, so a
            // URL with non-ASCII characters adds more bytes than characters.
            sbh.append("Content-Length: " + confBody.getBytes().length + "\r\n");
            sbh.append("Content-Type: text/parameters\r\n");
            sbh.append("Authorization: " + authorization + "\r\n");
            // Each optional header has its own try block. The value is computed before append, so
            // a failure leaves out only that header and the request is still sent.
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

            // The checks run in order and the first match wins. After a 401 this call returns
            // false, and what follows is left to sendScreenCode with the MusicPlayWithAuthReauth
            // that wraps this task.
            if (res.contains("401")) {
                HpplayLinkControl.getInstance().sendScreenCode(new MusicPlayWithAuthReauth(this));
                return false;
            }
            if (res.contains("453")) {
                // A 453 reply is passed on as connectRefuse(1) and the call returns false.
                HpplayLinkControl.getInstance().connectRefuse(1);
                return false;
            }
            // On success the URL is recorded with the statistics event.
            if (res.contains("200 OK")) {
                Map<String, String> p = new HashMap<String, String>();
                p.put("音频地址", url);
                Statistics.onEvent("乐联音频播放", p);
                return true;
            } else {
                return false;
            }

        }

    }
}
