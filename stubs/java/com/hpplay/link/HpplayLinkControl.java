/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.link;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.bean.MediaStateInfo;
import com.hpplay.callback.AuthorizationCodeCallBack;
import com.hpplay.callback.CastDeviceCallback;
import com.hpplay.callback.CastDeviceServiceCallback;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.callback.ScreenCodeCallBack;
import com.hpplay.callback.TransportCallBack;
import com.hpplay.task.CallbackTask;
import com.hpplay.util.DeviceUtil;
import com.hpplay.util.LogUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The sender side of casting. Receivers are the ones named by the system property
 * {@value #RECEIVERS_PROPERTY}: "name@host:port", comma separated; discovery lists those that
 * answer. Results reach the callbacks on the main thread.
 */
public class HpplayLinkControl {
    public static final String RECEIVERS_PROPERTY = "hpplay.receivers";
    private static final int STATE_POLL_MS = 500;
    private static HpplayLinkControl instance;
    private final LinkConnectControl connectControl = new LinkConnectControl();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ScreenCodeCallBack screenCodeCallBack;
    private TransportCallBack transportCallBack;
    private Thread stateWatcher;

    public static synchronized HpplayLinkControl getInstance(ScreenCodeCallBack callBack) {
        getInstance().screenCodeCallBack = callBack;
        return instance;
    }

    public static synchronized HpplayLinkControl getInstance() {
        if (instance == null) {
            instance = new HpplayLinkControl();
        }
        return instance;
    }

    /** The stand-in has no account with the SDK's maker to check the key against. */
    public void initHpplayLink(Context context, String appKey) {
        LogUtil.d("HpplayLinkControl", "init " + context.getPackageName());
    }

    public void setDebug(boolean debug) {
        LogUtil.d("HpplayLinkControl", "debug " + debug);
    }

    public void setTransportCallBack(TransportCallBack callBack) {
        transportCallBack = callBack;
    }

    public void castServiceDiscovery(Context context, final CastDeviceServiceCallback callback) {
        new Thread("cast-discovery") {
            @Override
            public void run() {
                final List<CastDeviceInfo> found = new ArrayList<>();
                for (String entry : System.getProperty(RECEIVERS_PROPERTY, "").split(",")) {
                    int at = entry.indexOf('@');
                    int colon = entry.lastIndexOf(':');
                    if (at < 1 || colon < at) continue;
                    CastDeviceInfo info = new CastDeviceInfo(entry.substring(0, at).trim(), entry.substring(at + 1, colon).trim(),
                            Integer.parseInt(entry.substring(colon + 1).trim()));
                    if (answers(info)) found.add(info);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (found.isEmpty()) {
                            callback.onNoneCastDeviceService();
                        } else {
                            callback.onCastDeviceServiceAvailable(found);
                        }
                    }
                });
            }
        }.start();
    }

    private static boolean answers(CastDeviceInfo info) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(info.getHost(), info.getPort()), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Discovery is one pass over the named receivers, so there is nothing left running to stop. */
    public void castServiceStopDiscovery() {
        LogUtil.d("HpplayLinkControl", "discovery stopped");
    }

    /**
     * The callback gets true at once whenever a device is given, without any traffic to the
     * receiver. Here, connecting only stores the device and a fresh session id for later requests,
     * whereas the SDK connects to the receiver before it answers.
     */
    public void castConnectDevice(CastDeviceInfo deviceInfo, ExecuteResultCallBack callBack) {
        connectControl.linkDevice = deviceInfo;
        connectControl.sessionId = UUID.randomUUID().toString();
        if (callBack != null) callBack.onResultDate(deviceInfo != null, 0);
    }

    public void castStartMediaPlay(ExecuteResultCallBack callBack, int timeout, String url, int mode, int startPosition) {
        new VideoPlayWithStart(connectControl, callBack, timeout, url, startPosition, callBack, mode).start();
    }

    /** Watches the receiver's play state and reports each change, until it stops or fails. */
    public synchronized void castDeviceCallback(final CastDeviceCallback callback) {
        stopWatching();
        stateWatcher = new Thread("cast-state") {
            @Override
            public void run() {
                String last = null;
                while (!isInterrupted()) {
                    String reply = connectControl.sendRequest(("GET /playback-info HTTP/1.1\r\n"
                            + "X-LeLink-Session-ID: " + connectControl.sessionId + "\r\n\r\n").getBytes());
                    int at = reply.indexOf("state: ");
                    final String state = at < 0 ? "error" : reply.substring(at + 7).trim();
                    if (!state.equals(last)) {
                        last = state;
                        final String data = reply;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (transportCallBack != null) transportCallBack.onTransportData(data);
                                callback.onDeviceCallback(new MediaStateInfo(state));
                            }
                        });
                    }
                    if (state.equals("stoped") || state.equals("error")) return;
                    try {
                        Thread.sleep(STATE_POLL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        stateWatcher.start();
    }

    private synchronized void stopWatching() {
        if (stateWatcher != null) stateWatcher.interrupt();
        stateWatcher = null;
    }

    public void stopPlay(ExecuteResultCallBack callBack, int timeout) {
        stopWatching();
        new CallbackTask(callBack, timeout) {
            @Override
            public Object execute() {
                String urlId = connectControl.urlIdGenerator == null ? "" : connectControl.urlIdGenerator.getUrlId();
                String res = connectControl.sendRequest(("POST /stop HTTP/1.1\r\n"
                        + "X-LeLink-Session-ID: " + connectControl.sessionId + "\r\n"
                        + "Content-URLID: " + urlId + "\r\n"
                        + "Content-Length: 0\r\n\r\n").getBytes());
                DeviceUtil.setPlayState(0);
                return res.contains("200 OK");
            }
        }.start();
    }

    /** The receiver wants its screen code: the app is asked, and the code replays the task. */
    public void sendScreenCode(final AuthorizationCodeCallBack reauth) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (screenCodeCallBack != null) screenCodeCallBack.onAuthorizationCode(reauth);
            }
        });
    }

    public void connectRefuse(final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (screenCodeCallBack != null) screenCodeCallBack.onConnectRefuse(code);
            }
        });
    }
}
