/*
 * Bridge object that web views expose to page JavaScript. Its @JavascriptInterface methods let a
 * page show toasts, open screens, start playback, read and store the login token, and call the
 * backend over HTTP. Results go back to the page by loading a "javascript:" address that calls a
 * function named by the page, and each such load is posted to the WebView's thread. context is the
 * hosting activity or the fragment's activity, and several methods cast it to Activity,
 * FragmentActivity or MainActivity. Video events and address queries are forwarded to the optional
 * VideoPlay and GetUrl callbacks that Java code sets.
 */
package com.peldavel.kubo.cloudlingkit.webapi;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baoyz.actionsheet.ActionSheet;
import com.baoyz.actionsheet.R;
import com.peldavel.kubo.cloudlingkit.activity.LoginActivity;
import com.peldavel.kubo.cloudlingkit.activity.MainActivity;
import com.peldavel.kubo.cloudlingkit.config.Config;
import com.peldavel.kubo.database.HisotryData;
import com.peldavel.kubo.netease.neliveplayer.demo.activity.NEVideoPlayerActivity;
import com.peldavel.kubo.util.HttpUtil;
import com.peldavel.kubo.util.SPUtils;
import com.peldavel.kubo.util.WebviewIneractive;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public  class Api {
    public Context context;
    public WebView webView;
    public Fragment fragment;
    /**
     * Receives the page's tosrc, play() and toplay calls. While it is unset, those calls do
     * nothing.
     */
    public interface  VideoPlay{
        void onGetVideo(int index);
        void onPlay();
        void onStart(String url);
    }
    public interface GetUrl{
        void  onGetUrl(String url);
    }
    public GetUrl getUrl;
    public  void  setVideoPlay(VideoPlay videoPlay){
        this.videoPlay = videoPlay;
    }
    public VideoPlay videoPlay;
    public Api(Context context,WebView webView){
        this.context = context;
        this.webView = webView;
    }
    /**
     * The context is read from the fragment at construction, so the fragment must already be
     * attached to an activity.
     */
    public Api(Fragment fragment,WebView webView){
        this.fragment = fragment;
        this.webView = webView;
        this.context = fragment.getActivity();
    }

    @JavascriptInterface
    public  void toast(String content){
        Toast.makeText(context,content,Toast.LENGTH_SHORT).show();
    }
    @JavascriptInterface
    public void finish(){
        Activity activity = (Activity) context;
        // The event is posted before the activity closes, so any WebFragment whose address
        // contains "refresh_my" reloads.
        EventBus.getDefault().post("refresh_my");
        activity.finish();

    }
    @JavascriptInterface
    public void  logout(){
        SPUtils.clear(context);
    }

    @JavascriptInterface
    public void tosrc(String index){

        if(videoPlay!=null){
           // index must be a decimal integer string; anything else makes parseInt throw
           // NumberFormatException.
           videoPlay.onGetVideo(Integer.parseInt(index));
        }
    }

    @JavascriptInterface
    public void play(){

        if(videoPlay!=null){
            videoPlay.onPlay();
        }
    }



    @JavascriptInterface
    public void toplay(String arg){

        if(videoPlay!=null){
            videoPlay.onStart(arg);
        }
    }


    @JavascriptInterface
    public void sopen(String json){

        WebviewIneractive web_tool = new WebviewIneractive(context);
        web_tool.goZhiboWebview(json);


    }

    /**
     * Pages see both play() and play(surl, title). This one starts the on-demand player directly
     * with software decoding and the given source and title.
     */
    @JavascriptInterface
    public void play(String surl, String title){
        Intent intent = new Intent(context, NEVideoPlayerActivity.class);
        intent.putExtra("media_type",  "videoondemand");
        intent.putExtra("decode_type", "software");
        intent.putExtra("surl", surl);
        intent.putExtra("title", title);
        intent.putExtra("ct", "0");
        intent.putExtra("isLindLoad", 100);
        context.startActivity(intent);
    }


    @JavascriptInterface
    public void qq_login(){
        // This method and the next five cast context to MainActivity, so they work only when the
        // bridge is hosted there; any other host throws ClassCastException.
        MainActivity mainActivity =(MainActivity)context;
        mainActivity.qq_login();
    }

    @JavascriptInterface
    public void  wechat_login(){
        MainActivity mainActivity =(MainActivity)context;
        mainActivity.wechat_login();
    }@JavascriptInterface
    public void  do_share(){
        MainActivity mainActivity =(MainActivity)context;
        mainActivity.share();
    }

    @JavascriptInterface
    public void feedback(){
        MainActivity mainActivity =(MainActivity)context;
        mainActivity.feedBack();
    }

    @JavascriptInterface
    public void  bannerClick(String url){
        MainActivity mainActivity =(MainActivity)context;
        mainActivity.bannerClick(url);
    }
    @JavascriptInterface
    public void  focusNumber(String number){
        MainActivity mainActivity =(MainActivity)context;
        mainActivity.focusNumber(number);
    }

    @JavascriptInterface
    public void get_token(String function){
        String token = SPUtils.getToken(context);
        // An empty stored token is sent as "empty", so the page always gets a non-empty string.
        // For example, function "onToken" with token "abc" loads javascript:onToken('abc').
        if(token.equals("")){
            token="empty";
        }
        final String str = "javascript:"+function+"('"+token+"')";
         // Bridge methods run off the UI thread, and the WebView must be driven from its own
         // thread, hence post.
         webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(str);
            }
        });

    }

    @JavascriptInterface
    public void get_history(String function){



        // The history list is serialised with fastjson and inlined as a literal argument, so the
        // callback receives a JavaScript array or object.
        final String str = "javascript:"+function+"("+JSON.toJSONString(HisotryData.getAll())+")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(str);
            }
        });
    }

    @JavascriptInterface
    public void clear_cache(){
        HisotryData.clearAll();
        Toast.makeText(context,"清除成功",Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void publish( String data){
        // Every EventBus String subscriber receives data; a WebFragment reloads when data occurs
        // in its address.
        EventBus.getDefault().post(data);
        Log.i("publish",data);
    }

    @JavascriptInterface
    public void toget(  String json){
        if(getUrl!=null){
            getUrl.onGetUrl(json);
        }
    }
    /**
     * The callback is stored before the script runs, so toget can deliver the answer later on the
     * bridge thread. A second call replaces the first callback.
     */
    public  void  onGetUrl(GetUrl getUrl){
        this.getUrl = getUrl;
        // the page reports its current address back through toget()
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:var host =window.location.href;Android.toget(host);");
            }
        });

    }


    @JavascriptInterface
    public void save_token(String token){
        SPUtils.put(context,"token",token);
    }


    @JavascriptInterface
    public void post(String url,String params_json,final String cb){
        // Handles HttpUtil's reply codes: 1 passes the response to cb, 2 shows it as a toast and
        // also passes it to cb, 404 shows a network-failure toast, and 5 opens LoginActivity and
        // closes the current activity. Any other code is ignored.
        Handler httphandler= new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        final  String res = msg.obj.toString();

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // res is inserted unquoted, so it must be a valid expression such
                                // as JSON. For example, cb "done" with res {"code":1} loads
                                // javascript:done({"code":1}).
                                String str = "javascript:"+cb+"("+res+")";
                                webView.loadUrl(str);
                            }
                        });
                        break;
                    case 2:
                        final String res2 = msg.obj.toString();
                        Toast.makeText(context,res2,Toast.LENGTH_SHORT).show();
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:"+cb+"("+res2+")");
                            }
                        });
                        break;
                    case 404:
                        Toast.makeText(context,"网络链接失败",Toast.LENGTH_SHORT).show();
                        break;
                    case 5: // 需要登录
                        Activity activity = (Activity)context;
                        Intent intent = new Intent(activity,LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();

                        break;
                }
            }
        };


        HashMap<String,String> params = new HashMap<>();
        // params_json becomes the form fields. url is a path relative to host through getApiUrl,
        // unlike get, which uses its url as given.
        params =JSON.parseObject(params_json,params.getClass());
        HttpUtil.postHttp(Config.getApiUrl(url),
                params
                ,httphandler);

    }


    @JavascriptInterface
    public void open(String url){
        // A relative path such as "index.php?a=x" becomes host followed by that path before a new
        // web screen opens.
        if(url.indexOf("http")<=-1){
            url = Config.getHtmlUrl(url);
        }

        WebviewIneractive webviewIneractive = new  WebviewIneractive(context);
        webviewIneractive.goHttpWebview(url);
    }

    @JavascriptInterface
    public  void  action_sheet(String names,final String cb){
        FragmentActivity activity = (FragmentActivity) context;
        // Titles are comma-separated, so "Copy,Share" gives two buttons.
        String[] lisintro= names.split(",");

        activity.setTheme(R.style.ActionSheetStyleiOS7);

        ActionSheet.createBuilder(context,activity.getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(lisintro)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // the page expects a 1-based choice
                        final int index_ = index+1;
                        // For example, tapping the second title, library index 1, calls cb(2).
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:"+cb+"("+index_+")");
                            }
                        });
                    }
                }).show();
    }

    @JavascriptInterface
    public  void exit(){
        Activity activity  = (Activity) context;
        activity.finish();
        System.exit(0);
    }


    @JavascriptInterface
    public void get( String url, String querys, final String _cb){

        Handler httphandler= new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        final  String res = msg.obj.toString();

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                String str = "javascript:"+_cb+"("+res+")";
                                webView.loadUrl(str);
                            }
                        });
                        break;
                    case 2:
                        final String res2 = msg.obj.toString();
                        Toast.makeText(context,res2,Toast.LENGTH_SHORT).show();
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:"+_cb+"("+res2+")");
                            }
                        });
                        break;
                    case 404:
                        Toast.makeText(context,"网络链接失败",Toast.LENGTH_SHORT).show();
                        break;
                    case 5: // 需要登录
                        Activity activity = (Activity)context;
                        Intent intent = new Intent(activity,LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();

                        break;
                }
            }
        };
        // url and querys are passed to HttpUtil unchanged. Replies are handled exactly as in post.
        HttpUtil.getHttp(url,querys,httphandler);


    }



    @JavascriptInterface
    public void navDownImg(String url) {
        // The image is fetched within the bridge call. A null bitmap produces no toast at all.
        Bitmap bitmap = HttpUtil.getPic(url);
        if(bitmap!=null){
            if(HttpUtil.onSaveBitmap(bitmap,context)){
                Toast.makeText(context,"已保存到相册",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(context,"保存失败",Toast.LENGTH_LONG).show();
            }

        }
    }





    @JavascriptInterface
    public void navCopy( String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "text"; it replaces whatever the clipboard held.
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_LONG).show();
    }
}
