/*
 * Stand-in for a TV that receives casts (a device, not to be had here): a plain receiver on
 * loopback that answers the cast SDK stand-in's requests and keeps what it plays and its play
 * state. The app finds it through the system property hpplay.receivers ("name@host:port", see
 * entry()). Run alone (README): mvn -B test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=com.peldavel.stubs.TvReceiver -Dexec.args=PORT
 */
package com.peldavel.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TvReceiver {
    private final String name;
    private final ServerSocket serverSocket;
    /** What it plays (Content-Location), from where (Start-Position), and its state. */
    public volatile String playing;
    public volatile String startPosition;
    public volatile String state = "stoped";
    private volatile String screenCode;
    private volatile boolean refusing;

    public TvReceiver(String name, int port) throws IOException {
        this.name = name;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread("tv-receiver") {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try (Socket socket = serverSocket.accept()) {
                        answer(socket);
                    } catch (IOException e) {
                        // closed, or the sender went away
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    public static void main(String[] args) throws IOException {
        TvReceiver tv = new TvReceiver("客厅电视", args.length > 0 ? Integer.parseInt(args[0]) : 52266);
        System.out.println("TV receiver stand-in: -Dhpplay.receivers=" + tv.entry());
    }

    /** This receiver as the setting names it. */
    public String entry() {
        return name + "@127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** From now on a play request needs this code as its Authorization, else 401. */
    public void requireScreenCode(String code) {
        screenCode = code;
    }

    /** While refusing, a play request gets 453. */
    public void refuse(boolean refusing) {
        this.refusing = refusing;
    }

    /** The video ends on the TV, or the TV fails to play it. */
    public void setState(String state) {
        this.state = state;
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void answer(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String head = readHead(in);
        String[] lines = head.split("\r\n");
        String[] request = lines[0].split(" ");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
        }
        int length = headers.containsKey("Content-Length") ? Integer.parseInt(headers.get("Content-Length")) : 0;
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        String path = request.length > 1 ? request[1] : "";
        String reply;
        if (path.equals("/play") || path.equals("/music_play")) {
            if (refusing) {
                reply = status("453 Not Enough Bandwidth");
            } else if (screenCode != null && !screenCode.equals(headers.get("Authorization"))) {
                reply = status("401 Unauthorized");
            } else {
                Map<String, String> params = new HashMap<>();
                for (String line : body.split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) params.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
                playing = params.get("Content-Location");
                startPosition = params.get("Start-Position");
                state = "playing";
                reply = status("200 OK");
            }
        } else if (path.equals("/stop")) {
            state = "stoped";
            reply = status("200 OK");
        } else if (path.equals("/playback-info")) {
            reply = status("200 OK") + "state: " + state;
        } else if (path.equals("/BackgroundPlay")) {
            reply = "HTTP/1.1 200 OK\r\nBackgroundPlay: " + headers.get("BackgroundPlay") + "\r\n\r\n";
        } else if (path.startsWith("/app_danmu_")) {
            reply = status("200 OK");
        } else {
            reply = status("404 Not Found");
        }
        socket.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
        socket.getOutputStream().flush();
    }

    private static String status(String status) {
        return "HTTP/1.1 " + status + "\r\n\r\n";
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            byte[] seen = head.toByteArray();
            int n = seen.length;
            if (n >= 4 && seen[n - 4] == '\r' && seen[n - 3] == '\n' && seen[n - 2] == '\r' && seen[n - 1] == '\n') break;
        }
        return new String(head.toByteArray(), StandardCharsets.UTF_8);
    }
}
