/*
 * Shows one address, passed in the "httpUrl" extra, in a WebView with a back control,
 * pull-to-refresh, a loading cover and an error cover. The his counter counts navigations allowed
 * by shouldOverrideUrlLoading. The back control and the system back key go back only while his is
 * positive and the WebView has history; otherwise they close the activity. onDestroy detaches and
 * destroys the WebView.
 */
package com.peldavel.kubo.cloudlingkit.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.peldavel.kubo.cloudlingkit.config.Config;
import com.peldavel.rongyaoyingshi.R;

public class NormalWebActivity extends AppCompatActivity {
    Activity mActivity;
    WebView webView;
    /**
     * Increased on each allowed link navigation and decreased on each goBack; at 0, back closes
     * the activity.
     */
    int his = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    ProgressDialog dia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_web);
        dia = new ProgressDialog(mActivity);
        dia.setMessage("正在获取资源");
        dia.setCancelable(false);
        findViewById(R.id.wrap).setBackgroundResource(R.color.bg_color);
        Bundle bundle = getIntent().getExtras();
        // Callers must supply this extra. A missing bundle or a null value makes the calls below
        // throw.
        String httpUrl = bundle.getString("httpUrl");
        findViewById(R.id.lt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (his == 0 || !webView.canGoBack()) {
                    finish();
                    return;
                }
                webView.goBack();
                his--;
            }
        });
        // initUrl assigns webView, which the back and refresh handlers depend on.
        initUrl(httpUrl);
        swipeRefreshLayout = findViewById(R.id.main_srl);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title);
        // For addresses outside the checked host, the title becomes a tap target that closes the
        // activity; for that host the title keeps the layout's text.
        if (httpUrl.indexOf("http://zb.example/") < 0) {
            tv_title.setText("点击此处关闭");
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

    }

    public void initUrl(String httpUrl) {
        webView = findViewById(R.id.at_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //缓存
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        //数据库
        webSettings.setDatabaseEnabled(true);
        String dir = getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (Config.is_pro) {
            webSettings.setAppCacheEnabled(true);
        }
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //android5.0以上 https页面不加载http内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Returning false leaves alert handling to the WebView's default behaviour.
                return false;
            }
        };
        webView.setWebChromeClient(wvcc);

        WebViewClient webViewClient = new WebViewClient() {
           @Override
            public void onPageCommitVisible(WebView view, String url) {


            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // After every finished page, hides the loading cover and stops the refresh spinner
                // if it is showing.
                findViewById(R.id.lt_loading).setVisibility(View.GONE);

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // 在授权页移除第三方登录入口
                if(url.contains("reader.example/auth/index")){
                    // Posted so the script runs after this callback returns. It uses the page's
                    // own $ function to remove elements with the class socialite-link.
                    webView.post(new Runnable(){

                        @Override
                        public void run() {
                            webView.loadUrl("javascript:(function(w){$('.socialite-link').remove();})(window);");

                        }

                    });
                }
            }
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Shows the error cover; tapping it hides the cover and reloads the page.
                showErrorPage();
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                return super.shouldInterceptRequest(webView, s);
            }
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {

                return super.shouldInterceptRequest(webView, webResourceRequest);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Hands the payment address to an external app and stops the WebView from loading
                // it.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                    return true;
                }

                // Blocks any other address that does not start with "http", so nothing loads. http
                // and https addresses load in place, hide the right title item and add one to his.
                if(0!=url.indexOf("http")){
                    return true;
                }
                findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
                his++;
                return false;
            }
        };


        webView.setWebViewClient(webViewClient);
        webView.loadUrl(httpUrl);

    }

    @Override
    public void onBackPressed() {
        if (his == 0 || !webView.canGoBack()) {
            finish();
            return;
        }
        webView.goBack();
        his--;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clients are cleared and the view is removed from its parent before destroy(), because
        // the WebView should be detached before it is destroyed.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }

    }

    private void showErrorPage() {
        findViewById(R.id.lt_error).setVisibility(View.VISIBLE);
        findViewById(R.id.lt_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view passed in is the error cover itself, so looking up its own id returns
                // the cover.
                view.findViewById(R.id.lt_error).setVisibility(View.GONE);
                webView.reload();
            }
        });
    }
}
