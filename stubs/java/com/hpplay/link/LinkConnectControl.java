/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.link;

import android.os.Build;

import com.hpplay.bean.CastDeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The connection to the linked receiver: each request goes over its own socket. */
class LinkConnectControl {
    private static final int SOCKET_TIMEOUT = 5000;
    volatile CastDeviceInfo linkDevice;
    volatile String sessionId;
    int danmuFontSize;
    UrlIdGenerator urlIdGenerator;
    Object reportData;

    String confBody(String key, String value) {
        return key + ": " + value + "\r\n";
    }

    String getMobileDevicesInfo() {
        return "Android " + Build.VERSION.RELEASE + ";" + Build.MODEL;
    }

    String getClientInfo(Object clientInfo) {
        return String.valueOf(clientInfo);
    }

    /** Sends the request to the linked receiver and returns its reply; "" when there is none. */
    String sendRequest(byte[] request) {
        CastDeviceInfo device = linkDevice;
        if (device == null) return "";
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(device.getHost(), device.getPort()), SOCKET_TIMEOUT);
            socket.setSoTimeout(SOCKET_TIMEOUT);
            socket.getOutputStream().write(request);
            socket.getOutputStream().flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            return new String(reply.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
