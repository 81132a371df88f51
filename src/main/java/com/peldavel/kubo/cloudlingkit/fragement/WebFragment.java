/*
 * Shows one web page inside a tab fragment and sends most links that page opens to other screens
 * instead of navigating in place. The address arrives through the newInstance arguments into
 * mParam1. The page loads lazily the first time the fragment becomes visible, through
 * setUserVisibleHint and setUrl, and onCreateView covers the case where visibility came before the
 * view existed. setUrl configures the WebView, attaches the JavaScript bridge only for backend
 * pages, appends the stored token to account pages, and installs a client that clears the loading
 * and refresh indicators or shows an error overlay. EventBus string events reload the page when
 * they match its address.
 */
package com.peldavel.kubo.cloudlingkit.fragement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldavel.kubo.cloudlingkit.activity.WebVedioPlayActivity;
import com.peldavel.kubo.cloudlingkit.config.Config;
import com.peldavel.kubo.cloudlingkit.webapi.Api;
import com.peldavel.kubo.util.SPUtils;
import com.peldavel.kubo.util.WebviewIneractive;
import com.peldavel.rongyaoyingshi.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebFragment extends Fragment {
    private static final String ARG_PARAM1 = "html";
    private String mParam1;
    private OnFragmentInteractionListener mListener;
    WebView webView;
    /**
     * Becomes true once setUrl has run or been deferred and is never reset. It keeps
     * setUserVisibleHint from loading twice, and it makes onCreateView rebuild the page when the
     * view is recreated.
     */
    boolean load_success =false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Only replaces the stored address; it takes effect at the next setUrl or at a matching
     * EventBus event.
     */
    public void changeUrl(String url){
        this.mParam1 = url;
    }
    /**
     * webView is assigned only inside setUrl, so this works only after setUrl has run with a view.
     */
    public void loadUrl(String url){
        webView.loadUrl(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String url){
        // Reloads the stored address, including any appended token, when the posted string occurs
        // anywhere in it. For example, posting "a=my" reloads a page whose address contains that
        // text. Any String posted on the default bus arrives here, including strings from
        // Api.publish.
        if(mParam1.indexOf(url)>-1){
           webView.loadUrl(mParam1);
        }
    }
    public static WebFragment newInstance(String param1) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }
    public void reload(){
        webView.reload();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate, paired with unregistering in onDestroy, keeps this fragment
        // receiving string events for its whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.fragment_web,container,false);
        // If visibility arrived before the view, setUrl only set the flag and returned, so the
        // real load happens here.
        if(load_success){
            setUrl();
        }
        swipeRefreshLayout = view.findViewById(R.id.main_srl);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started by the swipe is stopped again in onPageFinished.
                webView.reload();
            }
        });

        return  view ;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(!load_success){
                setUrl();
                load_success=true;
            }
        }
    }


    public  void setUrl(){
        // no view yet: onCreateView will load the page once it exists
        if(view==null){
            load_success=true;
            return;
        }

        // Looked up again on each setUrl call, so a recreated view gets freshly configured
        // settings and a new client.
        webView= view.findViewById(R.id.fg_web);

        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024*1024*8);
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabaseEnabled(true);

        webSettings.setDatabasePath(getActivity().getDir("database",Context.MODE_PRIVATE).getPath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setDefaultTextEncodingName("UTF-8") ;

        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //支持内容重新布局
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            //不开启Mixed Content：https页面不加载http内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setJavaScriptEnabled(true);
        // The bridge is exposed to page scripts under the name "Android" only for addresses
        // starting with the backend host. Other sites get no access to its methods.
        if(mParam1!=null && mParam1.startsWith(Config.host)){
            webView.addJavascriptInterface(new Api(this,webView),"Android");
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Pages from these two hosts leave the loading layer and refresh spinner as they
                // are.
                if(url.indexOf("wasu.cn")>-1   || url.indexOf("wx168")>-1){

                }else{
                    if(swipeRefreshLayout.isRefreshing()==true){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    WebFragment.this.view.findViewById(R.id.lt_loading).setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The overlay's click hides it and reloads; see showErrorPage.
                showErrorPage();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                // Such links are handed to the video player activity as "vediourl", and this view
                // falls back to the backend home page. Returning true stops the WebView from
                // navigating itself.
                if(url.indexOf("wasu.cn")>-1  || url.indexOf("wx168")>-1 ){
                    webView.loadUrl("http://zb.backend.example");
                    Intent intent = new Intent(getActivity(), WebVedioPlayActivity.class);
                    intent.putExtra("vediourl",url);
                    startActivity(intent);
                    return  true;
                }
                // Returning false lets the WebView load links containing "a=my" in place, so
                // account pages stay in this fragment.
                if(url.indexOf("a=my")>-1){
                    return false;
                }
                WebviewIneractive api = new WebviewIneractive(getActivity());
                boolean is_normal_url = false;
                // When this fragment's own address contains one of these two hosts, every link
                // opens through goNormalWebView. Otherwise the choice depends on whether the page
                // is on the backend.
                if(mParam1.indexOf("www.bibogo.net")>-1 ||  mParam1.indexOf("c69361.818tu.com")>-1){
                    is_normal_url=true;
                }
                if(is_normal_url==false){

                 // Pages off the backend open links through goZhiboWebview. Backend pages split
                 // player links or open the rest with goHttpWebview.
                 if(  mParam1.indexOf("http://zb.backend.example/")==-1){
                     api.goZhiboWebview(url);
                 }else {
                     // "url___title" links open in the player
                     if(url.indexOf("___")>-1){
                         // For example, "a.mp4___Ep1" yields url_d "a.mp4" and title "Ep1". Any
                         // further "___" part is ignored.
                         String url_d = url.split("___")[0];
                         String title = url.split("___")[1];

                         api.goPlayWebview(url_d,title);
                     }else{
                         api.goHttpWebview(url);
                     }

                 }


                }else{
                    api.goNormalWebView(url);
                }
                return true;
            }

        });
        Log.e("open url",mParam1);
        String tk = SPUtils.getToken(getContext());
        if(tk!=null  && !tk.equals("")){
            // The token goes only on backend addresses containing "my" that don't already carry
            // one, so repeated setUrl calls append it just once. For example, with token "abc", a
            // path ending "a=my" becomes "...a=my&token=abc". mParam1 keeps the token for later
            // event reloads.
            if(mParam1.startsWith(Config.host) && mParam1.indexOf("my")>-1 && mParam1.indexOf("&token=")<0){
                mParam1= mParam1+"&token="+tk;
            }

        }
     // Pages from these two hosts are never loaded here.
     if(mParam1.indexOf("wasu.cn")>-1 || mParam1.indexOf("wx168")>-1){

     }else{
         webView.loadUrl(mParam1);
     }

    }

    private void showErrorPage() {
        View vw = view.findViewById(R.id.lt_error);
        vw.setVisibility(View.VISIBLE);
        vw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here view is the clicked overlay itself. findViewById on a view returns the view
                // when its own id matches, so this finds the overlay.
                View v = view.findViewById(R.id.lt_error);
                v.setVisibility(View.GONE);
                webView.reload();
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed fragment and still
        // deliver events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
