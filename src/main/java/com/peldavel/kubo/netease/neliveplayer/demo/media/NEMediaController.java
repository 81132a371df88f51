/*
 * Playback control bar laid over an NEVideoView, with play/pause, a 0–1000 seek bar with current
 * and total time, a full-screen toggle and an episode-selection view. show() makes the bar
 * visible, starts a progress refresh once a second and schedules hiding after three seconds.
 * hide() stops the refresh, and both methods notify optional listeners. setMediaPlayer must run
 * before any button, seek or show, because they all read the player;
 * NEVideoView.setMediaController does this. Dragging the seek bar holds the bar open and freezes
 * progress updates until the touch ends.
 */
package com.peldavel.kubo.netease.neliveplayer.demo.media;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldavel.rongyaoyingshi.R;

import java.util.Locale;

/**
 * 播放控制条：播放/暂停、进度条、选集与全屏
 */
public class NEMediaController extends FrameLayout {
    /**
     * Milliseconds the bar stays up after the last show() before mFadeOut hides it.
     */
    private static final int SHOW_TIMEOUT = 3000;
    //选集按钮
    public static View seleji;
    /**
     * Starts false and is flipped only by switchFull.
     */
    public boolean is_full = false;

    public interface FullListner {
        void onClick(boolean is_full);
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    private NEVideoView mPlayer;
    private View mBar;
    private TextView mPauseButton;
    private TextView mFullButton;
    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private boolean mShowing;
    private boolean mDragging;
    private FullListner mFullListner;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    /**
     * Bound to the thread that built the controller; both runnables run there.
     */
    private Handler mHandler = new Handler();

    private Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            // Reposts itself every second only while the bar is showing, and hide() also removes
            // any pending post.
            if (mShowing) mHandler.postDelayed(this, 1000);
        }
    };

    public NEMediaController(Context context) {
        super(context);
        View.inflate(context, R.layout.ne_media_controller, this);
        mBar = findViewById(R.id.mediacontroller_bar);
        seleji = findViewById(R.id.mediacontroller_seleji);
        mPauseButton = findViewById(R.id.mediacontroller_play_pause);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                show();
            }
        });
        mFullButton = findViewById(R.id.mediacontroller_full);
        mFullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFull();
            }
        });
        mCurrentTime = findViewById(R.id.mediacontroller_time_current);
        mEndTime = findViewById(R.id.mediacontroller_time_total);
        mProgress = findViewById(R.id.mediacontroller_seekbar);
        // The seek bar counts in thousandths of the duration.
        mProgress.setMax(1000);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps the bar back to milliseconds and widens to long before multiplying:
                    // progress 250 of a 120000 ms duration seeks to 30000 ms.
                    long position = (long) mPlayer.getDuration() * progress / 1000;
                    mPlayer.seekTo(position);
                    mCurrentTime.setText(stringForTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                // Cancels auto-hide while the finger is down; onStopTrackingTouch calls show(),
                // which starts the timer again.
                mHandler.removeCallbacks(mFadeOut);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                show();
            }
        });
    }

    public void setMediaPlayer(NEVideoView player) {
        mPlayer = player;
    }

    public void setSeekable(boolean seekable) {
        mProgress.setEnabled(seekable);
    }

    public void setFullListner(FullListner fullListner) {
        mFullListner = fullListner;
    }

    public void setOnShownListener(OnShownListener listener) {
        mShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mHiddenListener = listener;
    }

    //全屏与竖屏切换
    public void switchFull() {
        is_full = !is_full;
        mFullButton.setText(is_full ? "退出全屏" : "全屏");
        if (mFullListner != null) mFullListner.onClick(is_full);
    }

    public void show() {
        mBar.setVisibility(View.VISIBLE);
        mShowing = true;
        mPauseButton.setText(mPlayer.isPlaying() ? "暂停" : "播放");
        // Removing before posting keeps a single refresh loop running when show() is called
        // repeatedly.
        mHandler.removeCallbacks(mShowProgress);
        mHandler.post(mShowProgress);
        if (mShownListener != null) mShownListener.onShown();
        mHandler.removeCallbacks(mFadeOut);
        // Each show() restarts the three-second countdown.
        mHandler.postDelayed(mFadeOut, SHOW_TIMEOUT);
    }

    public void hide() {
        // While the user drags, hide is ignored, so the bar does not close mid-drag.
        if (mDragging) return;
        mBar.setVisibility(View.GONE);
        mShowing = false;
        mHandler.removeCallbacks(mShowProgress);
        if (mHiddenListener != null) mHiddenListener.onHidden();
    }

    void toggle() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    private void setProgress() {
        if (mDragging) return;
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        // Skipped while duration is 0, which leaves the bar where it was; a position of 30000 of
        // 120000 ms gives 250.
        if (duration > 0) mProgress.setProgress((int) (1000 * position / duration));
        mCurrentTime.setText(stringForTime(position));
        mEndTime.setText(stringForTime(duration));
    }

    private static String stringForTime(long ms) {
        long seconds = ms / 1000;
        // Minutes are not carried into hours: 3725000 ms gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void destroy() {
        // Drops both runnables; call it when the owning screen goes away so that no hide or
        // refresh runs afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }
}
