/*
 * Runs the main screen: a bottom tab bar built from a LittyCityTab drives a ViewPager whose pages
 * are web fragments, except the third, which is a QiangpianFragment. onCreate must call initView
 * before initTab and initFragmentData, because both use the pager that initView finds. At startup
 * it fetches a remote config and, when the version number in it is higher than the installed
 * versionCode, offers to download an update. The download-complete receiver is registered only
 * between onResume and onPause. Public methods for login, sharing, banner links and feedback are
 * exposed to other code, and login and logout results redirect or reload the fourth page (index
 * 3).
 */
package com.peldavel.kubo.cloudlingkit.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.peldavel.kubo.HAppliactaion;
import com.peldavel.kubo.cloudlingkit.adapter.ViewPagerAdapter;
import com.peldavel.kubo.cloudlingkit.config.Config;
import com.peldavel.kubo.cloudlingkit.fragement.WebFragment;
import com.peldavel.kubo.cloudlingkit.viewhandler.TabViewHandler;
import com.peldavel.kubo.tab.LittyCityTab;
import com.peldavel.kubo.tab.Tab;
import com.peldavel.kubo.tab.TabCell;
import com.peldavel.kubo.util.DownloadAppUtils;
import com.peldavel.kubo.util.HttpUtil;
import com.peldavel.kubo.util.SPUtils;
import com.peldavel.kubo.util.UpdateAppReceiver;
import com.peldavel.rongyaoyingshi.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity {
    //底部导航
    private ViewPager viewpage;
    /**
     * Assigned in onCreate and assigned again inside initTab; initFragmentData builds its pages
     * from the instance that initTab leaves here.
     */
    Tab tab;
    private ViewPagerAdapter fragmentPagerAdapter;
    /**
     * Pages in tab order. Code below casts index 3 to WebFragment, so the fourth tab must be a web
     * page.
     */
    private List<Fragment> list;
    private TabViewHandler tvh;
    ProgressDialog dia;
    /**
     * A new instance is made in each onResume and unregistered in each onPause, so it listens only
     * while the activity is in the foreground.
     */
    private UpdateAppReceiver updateAppReceiver;


    /**
     * Receives string events from the default EventBus on the main thread. Both "logout" and
     * "refresh_my" reload the fourth page, and any other string is ignored. Registration starts in
     * onCreate and ends in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (event.equals("logout")) {
            WebFragment wf = (WebFragment) list.get(3);
            wf.reload();
        }
        if (event.equals("refresh_my")) {
            WebFragment wf = (WebFragment) list.get(3);
            wf.reload();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Making a new receiver here means the object unregistered in onPause is the same one
        // registered on this resume.
        updateAppReceiver = new UpdateAppReceiver();
        //实例化过滤器
        IntentFilter intentFilter = new IntentFilter();
        //添加过滤的Action值
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        //注册广播
        registerReceiver(updateAppReceiver, intentFilter);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //取消注册广播
        unregisterReceiver(updateAppReceiver);
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        dia = new ProgressDialog(this);
        dia.setMessage("正在登录");
        dia.setCancelable(false);
        // mutate() gives this view its own drawable state, so changing the alpha does not affect
        // other users of the same resource; 255 is fully opaque.
        findViewById(R.id.wrap).setBackgroundResource(R.drawable.base_lanuch);
        //获取背景、并设置背景的透明度
        Drawable background = findViewById(R.id.wrap).getBackground();
        background.mutate().setAlpha(255);

        tab = new LittyCityTab();
        // Must be set before the handler and the download helpers below use it.
        mActivity = this;
        // initView must run first, because initTab and initFragmentData both call methods on
        // viewpage.
        initView();
        initTab();
        initFragmentData();

        // Created on the main thread, so handleMessage runs there. HttpUtil delivers the config
        // reply to it, and only what == 1 is acted on.
        Handler hd = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Expects a JSON object whose "dic" array holds string maps: dic[0].value is
                    // the latest versionCode and dic[1].value is the download address. For
                    // example, dic[0].value "12" against an installed versionCode of 10 shows the
                    // update dialog, while 10 or lower does nothing.
                    HashMap hm = JSON.parseObject(msg.obj.toString(), new HashMap<String, String>().getClass());
                    List api = JSON.parseArray(hm.get("api").toString(), new HashMap<String, String>().getClass());
                    List dic = JSON.parseArray(hm.get("dic").toString(), new HashMap<String, String>().getClass());
                    int v = Integer.parseInt(((HashMap) dic.get(0)).get("value").toString());
                    try {
                        int version = mActivity.getApplicationContext().getPackageManager().
                                getPackageInfo(mActivity.getPackageName(), 0).versionCode;
                        if (v > version) {
                            String dp = ((HashMap) dic.get(1)).get("value").toString();
                            download(dp);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        // Sent with an empty parameter map; the reply arrives at hd.
        String url = Config.getApiUrl("index.php?m=Home&c=Index&a=get_dapian");
        HashMap<String, String> hm = new HashMap<String, String>();
        HttpUtil.getHttp(url, hm, hd);
    }

    void initView() {
        viewpage = findViewById(R.id.id_viewpager);
    }


    /**
     * Holds the address only after the user confirms the update dialog.
     */
    private String downLoadUrl = "";

    /**
     * Asks before updating. Only the positive button starts the download; the negative button just
     * closes the dialog.
     */
    private void download(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本检测");
        builder.setMessage("有新版本，更新新版本?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                downLoadUrl = url;
                downloadApk(url);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();

    }

    private void downloadApk(String url) {
        // Saved as liankan_tmp.apk. The download-complete broadcast reaches updateAppReceiver only
        // if the activity is resumed at that moment.
        DownloadAppUtils.downloadAPK(mActivity, url, "liankan_tmp.apk", "更新app");
        Toast.makeText(mActivity, "正在下载....", Toast.LENGTH_LONG).show();
    }

    void initTab() {
        tab = new LittyCityTab();
        tvh = new TabViewHandler(this, tab);
        View sc = tvh.getView();
        LinearLayout bottom = findViewById(R.id.id_bottom);
        bottom.addView(sc);
        // On a tab click, remembers the position, swaps the title bar to that cell's title view
        // and moves the pager without animation.
        tvh.setOnTabClickListener(new TabViewHandler.OnTabClickListener() {
            @Override
            public void click(int pos, TabCell tc) {
                posnum = pos;
                View vi = tc.viewInfo.getTitleView();
                LinearLayout lt = findViewById(R.id.lt_title);
                // Cleared first so at most one title view is shown. A cell whose title height is 0
                // or less leaves the bar empty.
                lt.removeAllViews();
                if (tc.viewInfo.getTitleHeight() > 0) {
                    lt.addView(vi);
                    // Relies on addView having given the title view LinearLayout params; their
                    // height is then overridden with the cell's value.
                    LinearLayout.LayoutParams ling = (LinearLayout.LayoutParams) vi.getLayoutParams();
                    ling.height = tc.viewInfo.getTitleHeight();
                }
                viewpage.setCurrentItem(pos, false);  //false:不显示平移动画
            }
        });
        // Highlights the first tab to match the pager's starting page.
        tvh.setTabHover(0);
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the page changes by swiping rather than by
                // tapping a tab.
                tvh.setTabHover(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Creates one fragment per tab cell, in the same order, so a tab position equals its page
     * index.
     */
    private void initFragmentData() {
        list = new ArrayList<Fragment>();
        List<TabCell> listview = tab.getTabView(this);
        for (int i = 0; i < listview.size(); i++) {

            // Position 2 gets a native fragment. Every other cell's html path is expanded by
            // Config into a full address for a WebFragment.
            if(i==2){
                QiangpianFragment wb = new QiangpianFragment();
                list.add(wb);
            }
            else{
                String httpUrl = Config.getHtmlUrl(listview.get(i).html);
                WebFragment wb = WebFragment.newInstance(httpUrl);
                list.add(wb);
            }

        }
        FragmentManager fm = getSupportFragmentManager();
        fragmentPagerAdapter = new ViewPagerAdapter(fm, list);
        viewpage.setAdapter(fragmentPagerAdapter);
        // Retains size minus 1 neighbouring pages, so with N cells every page stays alive and web
        // pages keep their state across tab switches.
        viewpage.setOffscreenPageLimit(listview.size() - 1);
    }

    private IWXAPI wxapi;

    /**
     * Starts WeChat login. It creates and registers the API object once, stores it on the
     * application object, sends an auth request, and then installs on the application object the
     * callback that handles the response.
     */
    public void wechat_login() {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            // 将应用的appId注册到微信
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
        }

        HAppliactaion.getInstance().setIwxapi(wxapi);
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for profile access; the state string comes back with the
        // response.
        req.scope = "snsapi_userinfo";
        req.state = "rongyaoyingshi_token";
        HAppliactaion.getInstance().iwxapi.sendReq(req);

        // 定义IWXAPIEventHandler对象
        IWXAPIEventHandler handler = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                Log.i("ss", "ss");
            }

            @Override
            public void onResp(BaseResp resp) {
                // The cast assumes every response handed to this callback is an auth response.
                SendAuth.Resp authResp = (SendAuth.Resp) resp;

                if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {

                    if (authResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                        String code = authResp.code;
                        // The one-time code from WeChat is sent to the server, which answers with
                        // a token.
                        String url = Config.getApiUrl("index.php?m=Home&c=Index&a=wechat_login");
                        HashMap<String, String> hm = new HashMap<String, String>();
                        hm.put("code", code);
                        Handler hd = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // Hides the dialog on any reply, matching dia.show() after the
                                // request. A what of 0 does nothing more, 1 means success and 2
                                // shows a failure toast.
                                dia.hide();
                                switch (msg.what) {
                                    case 0:
                                        break;
                                    case 1:
                                        Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
                                        HashMap<String, String> hm = JSON.parseObject(msg.obj.toString(), new HashMap<String, String>().getClass());
                                        String token = hm.get("token");
                                        // The token is saved under "token" in preferences and
                                        // appended to the user-page address loaded into the fourth
                                        // page.
                                        SPUtils.put(mActivity, "token", token);
                                        String myurl = Config.getApiUrl("index.php?m=Home&c=Index&a=my&token=" + token);
                                        WebFragment wb = (WebFragment) list.get(3);
                                        wb.loadUrl(myurl);
                                        break;
                                    case 2:
                                        Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show();
                                        break;

                                }
                            }
                        };
                        HttpUtil.getHttp_notoken(url, hm, hd);
                        // Shown after the request is sent; the handler above hides it.
                        dia.show();
                    }
                    if (authResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        Log.e("分享", "分享");
                    }

                } else {
                    Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // 处理微信返回给第三方的响应
        HAppliactaion.getInstance().setWxCb(handler);
    }

    public void qq_login() {


    }

    /**
     * Time of the last back press in milliseconds, used for the double-press exit.
     */
    long ts = 0;
    Activity mActivity = null;
    /**
     * Position of the last clicked tab.
     */
    private int posnum = 0;


    //banner点击事件
    public void bannerClick(String url) {
        // Opens a link in an external viewer only when the string is non-empty and contains "http"
        // somewhere; anything else is ignored. A null argument would throw here.
        if (url.length() > 0 && url.indexOf("http") > -1) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    //关注公众号
    public void focusNumber(String url) {
        UMImage image = new UMImage(this, R.drawable.shareimage);//资源文件
        UMImage thumb = new UMImage(this, R.drawable.shareimage);
        image.setThumb(thumb);

        // Shares the bundled image directly to WeChat, with results reported through
        // shareListener.
        new ShareAction(this)
                .withMedia(image)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .share();
    }

    public void feedBack() {
        //意见反馈
        FeedbackAPI.openFeedbackActivity();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //umeng
        Log.d("umeng", data + "");
        // Forwarded so the share library can complete flows that return through activity results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at 5000 ms after one at 3500 ms is
        // 1500 ms apart and exits, while a press at 6000 ms after one at 3500 ms only shows the
        // hint and resets ts.
        if (System.currentTimeMillis() - ts < 2000) {
            MainActivity.this.finish();
            System.exit(0);
        } else {
            Toast.makeText(mActivity, "再按一此退出app", Toast.LENGTH_SHORT).show();
            ts = System.currentTimeMillis();
        }
    }

    public void share() {


        UMImage image = new UMImage(this, R.mipmap.icon);//资源文件

        UMWeb web = new UMWeb("http://app.example/app.php/13");
        web.setTitle("最棒影视APP");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("让追剧不在烦恼，想看什么就看什么！！");//描述


        // Opens a chooser limited to WeChat chat and Moments, sharing a web card built from the
        // fields set above.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                )
                .setCallback(shareListener).open();
    }

    /**
     * Used by both share() and focusNumber(); it reports success, failure or cancellation with a
     * toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

}
