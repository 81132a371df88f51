/*
 * Stand-in for the NetEase live player SDK's NELivePlayer: the decoder and renderer are not here.
 * It decodes nothing. Preparing fetches the media address over HTTP; the #EXTINF lengths of an HLS
 * playlist, summed, give the duration; a failed fetch calls the error listener. The position is a
 * clock that runs while playing and that pause, seekTo and stop act on; completion fires when the
 * clock reaches the duration.
 */
package com.netease.neliveplayer.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NELivePlayer {
    public static final int ERROR_FETCH = -10001;

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(NELivePlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(NELivePlayer mp, int what, int extra);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private String url;
    private int generation;
    private boolean prepared;
    private boolean startWhenPrepared;
    private long duration;
    private long position;
    private long startedAt = -1;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            startedAt = -1;
            if (onCompletionListener != null) onCompletionListener.onCompletion(NELivePlayer.this);
        }
    };

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setDataSource(String url) {
        this.url = url;
    }

    public void prepareAsync() {
        final int current = ++generation;
        final String source = url;
        prepared = false;
        new Thread("NELivePlayer-prepare") {
            @Override
            public void run() {
                long length = -1;
                try {
                    length = fetchDuration(source);
                } catch (IOException | RuntimeException e) {
                    length = -1;
                }
                final long result = length;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current != generation) return;
                        if (result < 0) {
                            if (onErrorListener != null) onErrorListener.onError(NELivePlayer.this, ERROR_FETCH, 0);
                            return;
                        }
                        duration = result;
                        position = 0;
                        prepared = true;
                        if (onPreparedListener != null) onPreparedListener.onPrepared(NELivePlayer.this);
                        if (startWhenPrepared) {
                            startWhenPrepared = false;
                            NELivePlayer.this.start();
                        }
                    }
                });
            }
        }.start();
    }

    /** Milliseconds of the playlist's #EXTINF entries (0 for media that is no playlist). */
    private static long fetchDuration(String source) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() / 100 != 2) return -1;
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            double seconds = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring("#EXTINF:".length());
                    int comma = value.indexOf(',');
                    seconds += Double.parseDouble((comma < 0 ? value : value.substring(0, comma)).trim());
                }
            }
            return Math.round(seconds * 1000);
        } finally {
            connection.disconnect();
        }
    }

    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (isPlaying()) return;
        if (duration > 0 && position >= duration) position = 0;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        startWhenPrepared = false;
        if (!isPlaying()) return;
        position = getCurrentPosition();
        startedAt = -1;
        handler.removeCallbacks(completion);
    }

    public void stop() {
        pause();
        position = 0;
    }

    public void seekTo(long msec) {
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (isPlaying()) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public long getCurrentPosition() {
        if (!isPlaying()) return position;
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    /** Plays another address: the clock stops, the new one is prepared and then played. */
    public void switchContentUrl(String url) {
        stop();
        setDataSource(url);
        startWhenPrepared = true;
        prepareAsync();
    }

    public void release() {
        stop();
        generation++;
        prepared = false;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) handler.postDelayed(completion, duration - position);
    }
}
