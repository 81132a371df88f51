/*
 * Plays a video page by handing the vediourl extra to NormalWebActivity as httpUrl, and Back
 * closes the screen outright.
 */
package com.peldavel.kubo.cloudlingkit.activity;

import android.os.Bundle;

/**
 * 全屏播放视频网页，返回即关闭
 */
public class WebVedioPlayActivity extends NormalWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("httpUrl", getIntent().getStringExtra("vediourl"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
