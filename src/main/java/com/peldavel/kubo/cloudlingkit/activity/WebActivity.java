/*
 * In-app web screen: onCreate resolves the page address into the Intent extra httpUrl before
 * NormalWebActivity loads it, then applies an optional title from the ct extra. initUrl attaches
 * the Api bridge as the JavaScript object Android only for URLs under Config.host.
 */
package com.peldavel.kubo.cloudlingkit.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldavel.kubo.cloudlingkit.config.Config;
import com.peldavel.kubo.cloudlingkit.webapi.Api;
import com.peldavel.rongyaoyingshi.R;

/**
 * 应用内页面：后台页面带Android接口
 */
public class WebActivity extends NormalWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // 没有httpUrl时由html和hParam拼出地址
        if (bundle.getString("httpUrl") == null) {
            String url = Config.getHtmlUrl(bundle.getString("html"));
            String hParam = bundle.getString("hParam");
            if (hParam != null) {
                // Uses & when the URL already has a query and ? otherwise; for example,
                // page.html?a=1 with hParam b=2 gives page.html?a=1&b=2.
                url = url + (url.indexOf("?") > -1 ? "&" : "?") + hParam;
            }
            getIntent().putExtra("httpUrl", url);
        }
        super.onCreate(savedInstanceState);
        String title = bundle.getString("ct");
        if (title != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
    }

    @Override
    public void initUrl(String httpUrl) {
        // The interface is added before super.initUrl loads the page, so the page sees it from its
        // first load; pages from other hosts get no bridge.
        if (httpUrl.startsWith(Config.host)) {
            WebView page = findViewById(R.id.at_web);
            page.addJavascriptInterface(new Api(this, page), "Android");
        }
        super.initUrl(httpUrl);
    }
}
