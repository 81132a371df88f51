/*
 * Opens the backend login page by writing its URL into the launching Intent as httpUrl, where
 * WebActivity reads it.
 */
package com.peldavel.kubo.cloudlingkit.activity;

import android.os.Bundle;

import com.peldavel.kubo.cloudlingkit.config.Config;

/**
 * 登录页：页面通过Android.save_token保存token后Android.finish关闭
 */
public class LoginActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which reads httpUrl from the Intent.
        getIntent().putExtra("httpUrl", Config.getApiUrl("index.php?m=Home&c=Index&a=login"));
        super.onCreate(savedInstanceState);
    }
}
