/*
 * Live page that wraps the WebViewClient that WebActivity's initUrl installs. Taps on links
 * containing .m3u8 launch NEVideoPlayerActivity as a software-decoded live stream. Every other
 * navigation, page-finished and error callback is forwarded to the original client.
 */
package com.peldavel.kubo.cloudlingkit.activity;

import android.content.Intent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldavel.kubo.netease.neliveplayer.demo.activity.NEVideoPlayerActivity;

/**
 * 直播页面：点到直播流(m3u8)就用播放器播放
 */
public class ZhiboActivity extends WebActivity {

    @Override
    public void initUrl(String httpUrl) {
        super.initUrl(httpUrl);
        // Read after super.initUrl so the wrapper delegates to the client the parent just set up;
        // reading it earlier would capture a different client.
        final WebViewClient pageClient = webView.getWebViewClient();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a substring match, so .m3u8 anywhere in the URL, including the query,
                // counts as a stream. Returning true stops the WebView from loading it.
                if (url.indexOf(".m3u8") > -1) {
                    Intent intent = new Intent(ZhiboActivity.this, NEVideoPlayerActivity.class);
                    intent.putExtra("media_type", "livestream");
                    intent.putExtra("decode_type", "software");
                    intent.putExtra("videoPath", url);
                    // Uses the page title when there is one and falls back to 直播.
                    intent.putExtra("title", view.getTitle() == null ? "直播" : view.getTitle());
                    startActivity(intent);
                    return true;
                }
                return pageClient.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageClient.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                pageClient.onReceivedError(view, request, error);
            }
        });
    }
}
