/*
 * Player view that owns one NELivePlayer and hosts an NEMediaController docked to its bottom edge.
 * The first setVideoPath creates the player lazily and later paths reuse it. An optional buffering
 * view shows from each setVideoPath until the player reports prepared or an error. Prepared,
 * completion and error events are relayed to listeners the caller sets, which are read at event
 * time. Playback pauses and resumes around calls and backgrounding through a shared paused-outside
 * flag. destroy releases the player, and a later setVideoPath builds a new one.
 */
package com.peldavel.kubo.netease.neliveplayer.demo.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * 播放画面：通过NELivePlayer播放，控制条叠在画面底部
 */
public class NEVideoView extends FrameLayout {
    private NELivePlayer mLivePlayer;
    private NEMediaController mMediaController;
    private View mBuffer;
    private boolean mEnableBackgroundPlay;
    /**
     * Set only when a call or backgrounding paused playback, so resuming never starts a video the
     * user paused.
     */
    private boolean mPausedOutside;
    private NELivePlayer.OnPreparedListener mOnPreparedListener;
    private NELivePlayer.OnCompletionListener mOnCompletionListener;
    private NELivePlayer.OnErrorListener mOnErrorListener;

    public NEVideoView(Context context) {
        super(context);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 缓冲策略由解码器决定，这里的播放器没有解码器可选 */
    public void setBufferStrategy(int bufferStrategy) {
    }

    /** 硬解或软解由解码器决定，这里的播放器没有解码器可选 */
    public void setHardwareDecoder(boolean hardware) {
    }

    public void setMediaType(String mediaType) {
        // Live streams get a disabled seek bar; this does nothing unless setMediaController ran
        // first.
        if (mMediaController != null) mMediaController.setSeekable(!"livestream".equals(mediaType));
    }

    public void setEnableBackgroundPlay(boolean enable) {
        mEnableBackgroundPlay = enable;
    }

    public void setMediaController(NEMediaController controller) {
        mMediaController = controller;
        // Links the controller back to this view before it is shown, because its buttons call
        // start, pause and seekTo here.
        controller.setMediaPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setBufferingIndicator(View buffer) {
        mBuffer = buffer;
    }

    public void setVideoPath(String path) {
        if (mLivePlayer == null) {
            mLivePlayer = new NELivePlayer();
            mLivePlayer.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
                @Override
                public void onPrepared(NELivePlayer mp) {
                    if (mBuffer != null) mBuffer.setVisibility(View.GONE);
                    if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
                }
            });
            mLivePlayer.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
                @Override
                public void onCompletion(NELivePlayer mp) {
                    if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mp);
                }
            });
            mLivePlayer.setOnErrorListener(new NELivePlayer.OnErrorListener() {
                @Override
                public boolean onError(NELivePlayer mp, int what, int extra) {
                    if (mBuffer != null) mBuffer.setVisibility(View.GONE);
                    // Reports the error as handled only when a caller listener exists and returns
                    // true.
                    return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
                }
            });
        }
        // Shown for every new path until onPrepared or onError hides it.
        if (mBuffer != null) mBuffer.setVisibility(View.VISIBLE);
        mLivePlayer.setDataSource(path);
        // Returns at once, and setup finishes in the onPrepared callback.
        mLivePlayer.prepareAsync();
    }

    public NELivePlayer getmLivePlayer() {
        return mLivePlayer;
    }

    public void start() {
        if (mLivePlayer != null) mLivePlayer.start();
    }

    public void pause() {
        if (mLivePlayer != null) mLivePlayer.pause();
    }

    public boolean isPlaying() {
        return mLivePlayer != null && mLivePlayer.isPlaying();
    }

    public void seekTo(long msec) {
        if (mLivePlayer != null) mLivePlayer.seekTo(msec);
    }

    public int getCurrentPosition() {
        // Narrows the player's long position to int, and gives 0 before any path is set or after
        // destroy.
        return mLivePlayer == null ? 0 : (int) mLivePlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mLivePlayer == null ? 0 : (int) mLivePlayer.getDuration();
    }

    public void setOnPreparedListener(NELivePlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(NELivePlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(NELivePlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    //退到后台或灭屏时暂停，允许后台播放时继续
    public void stopPlayWithBackground() {
        // With background play enabled, leaving the foreground keeps playing and sets no flag, so
        // the restore call does nothing.
        if (!mEnableBackgroundPlay) pauseOutside();
    }

    public void restorePlayWithForeground() {
        resumeOutside();
    }

    //来电时暂停，挂断后继续
    public void stopPlayWithCall() {
        // Calls always pause, whatever the background-play setting.
        pauseOutside();
    }

    public void restorePlayWithCall() {
        resumeOutside();
    }

    private void pauseOutside() {
        if (isPlaying()) {
            pause();
            mPausedOutside = true;
        }
    }

    private void resumeOutside() {
        if (mPausedOutside) {
            // Cleared before start so that a second restore does not start playback again.
            mPausedOutside = false;
            start();
        }
    }

    public void destroy() {
        if (mLivePlayer != null) {
            mLivePlayer.release();
            // Set to null so every player call becomes a no-op and the next setVideoPath builds a
            // fresh player with its listeners.
            mLivePlayer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点画面显示或隐藏控制条；不消费事件，手势仍交给播放页
        if (event.getAction() == MotionEvent.ACTION_DOWN && mMediaController != null) {
            mMediaController.toggle();
        }
        // Because ACTION_DOWN is not consumed, the later move and up events of that gesture are
        // not delivered to this view.
        return false;
    }
}
