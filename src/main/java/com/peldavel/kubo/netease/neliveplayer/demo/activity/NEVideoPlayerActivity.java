/*
 * Plays a video in a full-screen player: either a live stream path passed in directly, or an
 * on-demand item whose playable address must first be resolved. For on-demand items the activity
 * asks the server for a list of source lines, loads the chosen line's page in a hidden WebView,
 * and waits for the page or an injected script to report a stream URL through the Api bridge; that
 * URL then feeds the NEVideoView player. A ten-second timer and a background polling thread move
 * to the next line when nothing starts, and player errors do the same. Touch gestures change
 * volume, brightness and position. An episode dialog relaunches this activity for another episode,
 * and TVController can push the resolved path to a cast device instead of playing locally.
 */
package com.peldavel.kubo.netease.neliveplayer.demo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.peldavel.kubo.cloudlingkit.config.Config;
import com.peldavel.kubo.cloudlingkit.webapi.Api;
import com.peldavel.kubo.database.HisotryData;
import com.peldavel.kubo.database.TbHisotry;
import com.peldavel.kubo.netease.neliveplayer.demo.adapter.BaseRecyclerAdapter;
import com.peldavel.kubo.netease.neliveplayer.demo.hodler.BaseRecyclerHolder;
import com.peldavel.kubo.netease.neliveplayer.demo.media.NEMediaController;
import com.peldavel.kubo.netease.neliveplayer.demo.media.NEVideoView;
import com.peldavel.kubo.netease.neliveplayer.demo.receiver.NEPhoneCallStateObserver;
import com.peldavel.kubo.netease.neliveplayer.demo.receiver.NEScreenStateObserver;
import com.peldavel.kubo.netease.neliveplayer.demo.receiver.Observer;
import com.peldavel.kubo.util.HttpUtil;
import com.peldavel.kubo.util.SPUtils;
import com.peldavel.tv.TVController;
import com.peldavel.tv.TVDialog;
import com.hpplay.bean.CastDeviceInfo;
import com.netease.neliveplayer.sdk.NELivePlayer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NEVideoPlayerActivity extends Activity {
    public static final String TAG = NEVideoPlayerActivity.class.getSimpleName();
    /**
     * Static so other classes can reach the episode grid; each opening of the selection dialog
     * reassigns it to a fresh view.
     */
    public static RecyclerView rv_anthology;
    public static RecyclerView rv_anthologyzong;
    ImageView iv_tv;
    /**
     * True only when the intent's media_type is "livestream". That case skips line lookup, history
     * and seek saving.
     */
    boolean is_zhibo;

    private boolean mHardware = true;                   //是否硬件解码
    private String mMediaType;                          //视频点播或直播（测试用）

    private String mDecodeType;                         //硬解或者软解标识

    private boolean mBackPressed;                       //是否是主动返回

    private GestureDetector mGestureDetector;            //定义手势检测器实例
    private int mMaxVolume;
    /**
     * Volume at the start of the current drag, or -1 when no drag is active. endGesture resets it
     * so each drag starts from the live stream volume.
     */
    private int mVolume = -1;                            //当前声音
    /**
     * Window brightness at the start of the current drag, or -1 when none. Like mVolume, it is
     * reset by endGesture.
     */
    private float mBrightness = -1f;
    public NEVideoView mVideoView;
    //视频试图控制界面
    private NEMediaController mMediaController;
    private LinearLayout mPlayToolbar;
    private ImageView mPlayBack;
    private AudioManager mAudioManager;


    private View mVolumeBrightnessLayout;
    private ImageView mOperationBg;
    private ImageView mOperationPercent;
    private View mBuffer;
    private TextView mFileName;
    private String mVideoPath;
    private String mTitle;
    private boolean isBackground;
    private boolean mEnableBackgroundPlay = false;
    private boolean isScreenOff;
    private NEScreenStateObserver mScreenStateObserver;
    LinearLayout lt_loading;
    LinearLayout lt_xl;
    TextView tv_xl;
    WebView play_webView;
    /**
     * Tracks whether the line list lt_xl is open, so a tap on tv_xl toggles it and hiding the
     * controller closes it.
     */
    boolean is_show_xls = false;
    /**
     * Copied from the intent. The value 100 means surl is already a direct address, so the line
     * list is not built and page URLs are handed to the bridge unchanged.
     */
    int isLindLoad = 0;
    private String surl;
    /**
     * Set while a page load or a found stream URL is still waiting to start. timeRun only switches
     * lines when this is still true after its delay.
     */
    boolean is_loading = false;
    /**
     * "1" makes initVideoView push to a cast device instead of playing locally. It is read from
     * SPUtils at start, set on a successful cast and cleared by exitTv.
     */
    String global_tv_play = "0";//全局不投屏
    boolean is_tv_playing = false;
    /**
     * Horizontal drag distance added up by onSeek during one gesture, as a fraction of screen
     * width times 0.5. endGesture turns it into a seek and then zeroes it.
     */
    float seek_value = 0;
    LinearLayout tv_playing;
    String name = "";


    /**
     * Episode or variety entries parsed by anthologyJson. Each map holds "shuzi" (the label) and
     * "lianjie" (the address), and variety entries also hold "nei". The dialog adapter shares this
     * list.
     */
    private List<Map<String, String>> selectionList = new ArrayList<>();
    private Dialog dialog = null;
    private BaseRecyclerAdapter<Map<String, String>> adapter = null;
    /**
     * 0 before any data arrives, 1 when selectionList holds numbered episodes, 2 when it holds
     * variety entries. It decides which RecyclerView the dialog shows.
     */
    private int shizong = 0;
    //投屏
    TVController tvController;
    TVDialog tvDialog;
    private TextView loadView;
    /**
     * Index into jxs of the line in use. Automatic switches wrap it back to 0 past the end.
     */
    private int ct = 0;//初始化第几条线路
    /**
     * Number of automatic line switches made by timeRun or the error listener. timeRun stops
     * trying once it reaches 10.
     */
    int changeResoursCount = 0;
    Api api;
    /**
     * Becomes true at the end of a full initVideoView build. Later calls then switch the player's
     * URL instead of rebuilding it, and gestures and the cleanup in onDestroy depend on it.
     */
    boolean is_init = false;
    Handler timeHandler = new Handler(); //定时器
    /**
     * Source lines from the get_resource response, each a map with at least "url" and "s_name". It
     * stays null for live streams.
     */
    private List<HashMap<String, String>> jxs;
    /**
     * Read by loadTimeoutThread, hence volatile. True from create or restart until the player is
     * prepared or the activity stops, and only while it is true does the thread check for a
     * stalled load.
     */
    private volatile boolean stop = true;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 播放界面的dialog填充数据
            switch (msg.what) {
                case 1:
                    anthologyJson(msg.obj.toString());
                case 2:
                    break;
                default:
                    break;
            }
        }
    };
    Activity mActivity;

    /**
     * Posts the show name cut from mTitle to the episode endpoint. A title with "集" sends the part
     * before the first "第", trimmed, so "X 第03集" sends "X". Otherwise a title with "季" sends the
     * part before the last "季" plus "季" again. A title with neither sends no name parameter.
     */
    private void anthologyxutils() {
        final RequestParams params = new RequestParams("http://video.example/index.php?m=Home&c=Index&a=getvideourl");
        if (mTitle != null && !mTitle.equals("") && mTitle.contains("季")) {
            Log.i("选择的名称", mTitle.substring(0, mTitle.lastIndexOf("季")) + "----");
        }

        if (mTitle != null && !mTitle.equals("") && mTitle.contains("集")) {
            Log.i("选择的名称", mTitle.substring(0, mTitle.indexOf("第")) + "----");
        }
        if (mTitle.contains("集")) {
            params.addBodyParameter("name", mTitle.substring(0, mTitle.indexOf("第")).trim());
        } else if (mTitle.contains("季")) {
            params.addBodyParameter("name", mTitle.substring(0, mTitle.lastIndexOf("季")).trim() + "季");
        }
        // The raw body is handed to the handler as message 1 instead of being parsed here, so
        // anthologyJson and its view changes run on the handler's looper. Returning false from
        // onCache asks xUtils not to use a cached body in place of the network result.
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("选片获取成功", result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("选片获取失败", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });
    }

    /**
     * Fills selectionList from the episode response and shows or hides the controller's selection
     * button to match. A missing "name" throws JSONException, which is caught and ends the whole
     * parse with the list unchanged.
     */
    private void anthologyJson(String arrJson) {
        try {
            JSONObject json = new JSONObject(arrJson);
            if (json.getString("name") != null) {
                name = json.getString("name");
            }
            Log.i("名字", name);
            JSONArray arr = null;
            // 判断是集数还是综艺
            if (arrJson.contains("arr")) {
                if ((arr = json.getJSONArray("arr")) != null) {

                }
            }
            //对综艺的判断
            JSONArray zongyi = null;
            if (arrJson.contains("zongyi") && !arrJson.contains("\"zongyi\":null")) {
                if ((zongyi = json.getJSONArray("zongyi")) != null) {
                }
            }
            //arr为集数
            if (arr != null && arr.length() > 0) {
                shizong = 1;
                JSONObject intime = arr.getJSONObject(0).getJSONObject("0");
                selectionList.clear();
                for (Iterator iterator = intime.keys(); iterator.hasNext(); ) {
                    JSONObject lib = intime.getJSONObject("" + iterator.next());
                    Map<String, String> map = new HashMap<>();
                    String shuzi = "" + lib.get("shuzi");
                    String lianjie = "" + lib.get("lianjie");
                    map.put("shuzi", shuzi);
                    map.put("lianjie", lianjie);
                    selectionList.add(map);
                }
            }
            //综艺
            else if (zongyi != null && zongyi.length() > 0) {
                shizong = 2;
                selectionList.clear();
                for (int i = 0; i < zongyi.length(); i++) {
                    JSONObject lib = zongyi.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    String shuzi = "" + lib.get("qishu");
                    String lianjie = "" + lib.get("lianjie");
                    String nei = "" + lib.get("nei");
                    map.put("shuzi", shuzi);
                    map.put("lianjie", lianjie);
                    map.put("nei", nei);
                    selectionList.add(map);
                }
            }
            //集数不为空，显示
            if (selectionList.size() > 0 && NEMediaController.seleji != null) {
                NEMediaController.seleji.setVisibility(View.VISIBLE);
            } else if (NEMediaController.seleji != null) {
                NEMediaController.seleji.setVisibility(View.GONE);
            }
            Log.i("集数", selectionList.toString());
            Log.i("选集的数据", selectionList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //正则表达式用于找到第01集的01用于将选集改变
    public static String getSubUtilSimple(String soap, String rgex) {
        Pattern pattern = Pattern.compile(rgex);// 匹配的模式
        Matcher m = pattern.matcher(soap);
        while (m.find()) {
            return m.group(1);
        }
        return "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "on create");
        stop = true;
        // 隐藏标题栏
        Window window = getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(com.peldavel.rongyaoyingshi.R.layout.activity_player);

        tv_playing = findViewById(com.peldavel.rongyaoyingshi.R.id.tv_playing);
        if (SPUtils.contains(mActivity, "global_tv_play")) {
            global_tv_play = SPUtils.get(mActivity, "global_tv_play", "");
        }
        tv_playing.findViewById(com.peldavel.rongyaoyingshi.R.id.exit_playing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitTv();
            }
        });

        //保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        //屏幕锁屏相关
        NEPhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, true);
        mScreenStateObserver = new NEScreenStateObserver(this);
        mScreenStateObserver.observeScreenStateObserver(screenStateObserver, true);
        //初始化获取数据
        mMediaType = getIntent().getStringExtra("media_type");
        mDecodeType = getIntent().getStringExtra("decode_type");
        mTitle = getIntent().getStringExtra("title");
        isLindLoad = getIntent().getIntExtra("isLindLoad", 0);

        if (!mMediaType.equals("livestream")) {
            ct = Integer.parseInt(getIntent().getStringExtra("ct"));
            surl = getIntent().getStringExtra("surl");
        } else {
            is_zhibo = true;
            mVideoPath = getIntent().getStringExtra("videoPath");
        }
        Log.i(TAG, "ct = " + ct);
        Log.i(TAG, "surl = " + surl);
        Log.i(TAG, "playType = " + mMediaType);
        Log.i(TAG, "decodeType = " + mDecodeType);
        Log.i(TAG, "isLindLoad = " + isLindLoad);
        Log.i(TAG, "videoPath = " + mVideoPath);
        Log.i(TAG, "mTitle = " + mTitle);
        // Local audio is always decoded in software, whatever decode_type said.
        if (mMediaType.equals("localaudio")) {
            mDecodeType = "software";
        }


        //xutils解析
        if (mTitle.contains("第")) {
            anthologyxutils();
        }
        else if(NEMediaController.seleji!=null){
            NEMediaController.seleji.setVisibility(View.GONE);
        }
        //声音增长
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        Intent intent = getIntent();
        String intentAction = intent.getAction();

        // An ACTION_VIEW intent replaces mVideoPath with its data URI, for live and on-demand
        // types alike.
        if (!TextUtils.isEmpty(intentAction) && intentAction.equals("android.intent.action.VIEW")) {
            mVideoPath = intent.getDataString();
            Log.i(TAG, "videoPath = " + mVideoPath);
        }

        // A decode_type other than these two values leaves mHardware at its default of true.
        if (mDecodeType.equals("hardware")) {
            mHardware = true;
        } else if (mDecodeType.equals("software")) {
            mHardware = false;
        }
//                返回
        mPlayBack = findViewById(com.peldavel.rongyaoyingshi.R.id.player_exit);
        iv_tv = findViewById(com.peldavel.rongyaoyingshi.R.id.iv_tv);
        mFileName = findViewById(com.peldavel.rongyaoyingshi.R.id.file_name);
        setFileName();

        mVolumeBrightnessLayout = findViewById(com.peldavel.rongyaoyingshi.R.id.operation_volume_brightness);
        mOperationBg = findViewById(com.peldavel.rongyaoyingshi.R.id.operation_bg);
        mOperationPercent = findViewById(com.peldavel.rongyaoyingshi.R.id.operation_percent);
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        lt_loading = findViewById(com.peldavel.rongyaoyingshi.R.id.lt_loading);
        tv_xl = findViewById(com.peldavel.rongyaoyingshi.R.id.tv_xl);
        lt_xl = findViewById(com.peldavel.rongyaoyingshi.R.id.lt_xl);


        mPlayToolbar = findViewById(com.peldavel.rongyaoyingshi.R.id.play_toolbar);
        mPlayToolbar.setVisibility(View.VISIBLE);
        mBuffer = findViewById(com.peldavel.rongyaoyingshi.R.id.buffering_prompt);
        tvDialog = new TVDialog(this);


        mPlayBack.setOnClickListener(mOnClickEvent);
        // While casting, the TV button asks before leaving casting. Otherwise it pauses local
        // playback and pushes the current mVideoPath from position 0. Nothing happens before a
        // path has been resolved.
        iv_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_tv_playing) {
                    //弹出确定对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setIcon(com.peldavel.rongyaoyingshi.R.drawable.ic_launcher).setTitle("确认对话框")
                            .setMessage("您真的要退出投屏吗？").setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    global_tv_play = "0";
                                    exitTv();
                                }
                            });
                    builder.show();
                } else {
                    //设置默认投屏
                    if (tvController == null) {
                        tvController = TVController.getInstance(mActivity);
                    }
                    if (mVideoPath != null) {
                        if (mVideoView != null && mVideoView.isPlaying()) {
                            mVideoView.pause();
                        }
                        TVController.push(mVideoPath, 0, onSearchDevice, connectListener);
                    }
                }

            }
        });
        loadView = findViewById(com.peldavel.rongyaoyingshi.R.id.loadView);
        loadView.setText("正在获取资源");
        // Live streams already have a path, so the player is built after the next layout pass via
        // post. On-demand items start line resolution instead.
        if (is_zhibo) {
            loadView.post(new Runnable() {
                @Override
                public void run() {
                    initVideoView();
                }
            });
        } else {
            getRousource();
        }


    }

    /**
     * Leaves cast mode. If the cast started before the local player was ever built (initVideoView
     * returns early in cast mode) and a path exists, the player is built now. Otherwise the hidden
     * controller is shown again.
     */
    void exitTv() {
        global_tv_play = "0";
        if (is_tv_playing) {
            TVController.stopPush(new TVController.OnStopListener() {
                @Override
                public void onStop() {

                }
            });
        }
        findViewById(com.peldavel.rongyaoyingshi.R.id.tv_playing).setVisibility(View.GONE);
        if (is_init == false && mVideoPath != null && !mVideoPath.equals("")) {
            initVideoView();
        } else if (mMediaController != null) {
            mMediaController.setVisibility(View.VISIBLE);
        }
        is_tv_playing = false;
    }


    //线路初始化获取数据
    void getRousource() {
        Handler rHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        jxs = (List) JSON.parseArray(msg.obj.toString(), (new HashMap<String, String>()).getClass());
                        //判断如果是投屏过来的资源，不用获取线路
                        HashMap<String, String> xl = jxs.get(ct);
                        if (isLindLoad == 100) {
                            initPlayWebView(surl);  //初始化wev
                        } else {
                            initPlayWebView(xl.get("url").toString());  //初始化wev
                            initXl(xl.get("s_name"));
                        }
                        break;
                    case 404:
                        Toast.makeText(mActivity, "网络链接失败", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 2:
                        Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    default:

                        break;
                }

            }
        };
        HashMap<String, String> params = new HashMap<>();
        String s = "";
        try {
            s = Base64.encodeToString(surl.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("url", s);
        Log.i("与服务器后台申请数据", params.toString() + "   ----");
        HttpUtil.getHttp(Config.getApiUrl("index.php?m=Home&c=Index&a=get_resource"), params, rHandler);
    }

    //获取线路信息
    void initXl(String xl_name) {
        // Adds one row per entry of jxs to lt_xl. Tapping the row of the current line does
        // nothing, and any other row sets ct and calls changexl. The list starts hidden and tv_xl
        // toggles it.
        tv_xl.setVisibility(View.VISIBLE);
        tv_xl.setText(xl_name);
        for (int i = 0; i < jxs.size(); i++) {
            View v = LayoutInflater.from(mActivity).inflate(com.peldavel.rongyaoyingshi.R.layout.item_xl, null);
            ((TextView) v.findViewById(com.peldavel.rongyaoyingshi.R.id.tv_item_xl)).setText(jxs.get(i).get("s_name"));
            final int pos = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pos == ct) return;
                    ct = pos;
                    changexl();
                }
            });
            lt_xl.addView(v);
        }
        lt_xl.setVisibility(View.GONE);
        //点击线路
        tv_xl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_show_xls) {
                    lt_xl.setVisibility(View.GONE);
                    is_show_xls = false;
                } else {
                    lt_xl.setVisibility(View.VISIBLE);
                    is_show_xls = true;
                }

            }
        });
    }

    /**
     * Runs on the main looper 10 seconds after each line load, and also when posted by
     * loadTimeoutThread. If loading has not finished, it clears is_loading, moves ct to the next
     * line with wraparound (ct 2 of 3 lines becomes 3, then 0) and reloads. After ten switches it
     * hides the loading view, blanks the WebView and cancels itself instead.
     */
    Runnable timeRun = new Runnable() {    //定时器
        @Override
        public void run() {
            Log.i("无法获取资源，正在为您切换线路", "   ----");
            if (is_loading) {
                is_loading = false;
                Toast.makeText(mActivity, "无法获取资源，正在为您切换线路", Toast.LENGTH_SHORT).show();
                changeResoursCount++;
                Log.i("jxs---", jxs.size() + "----");
                Log.i("jxs---", jxs.toString() + "----");

                ct++;//获取下一条线路；
                if (ct >= jxs.size()) ct = 0;
                if (changeResoursCount < 10) changexl();
                if (changeResoursCount >= 10) {
                    lt_loading.setVisibility(View.GONE);
                    play_webView.loadUrl("about:blank");
                    timeHandler.removeCallbacks(timeRun);
                }
            }
        }
    };

    //线路切换
    void changexl() {
        lt_loading.setVisibility(View.VISIBLE);
        loadView.setText("正在切换资源");
        lt_xl.setVisibility(View.GONE);
        is_show_xls = false;
        if (is_init && mVideoView.isPlaying()) mVideoView.getmLivePlayer().stop();
        Log.i("线路", ct + "----------");
        //线路序号不能为负
        if (ct < 0) ct = Integer.parseInt(("" + ct).replace("-", ""));
        tv_xl.setText(jxs.get(ct).get("s_name"));
        Message msg = new Message();
        msg.obj = jxs.get(ct).get("url");
        Log.i("jx_url", msg.obj.toString());
        playHandler.sendMessage(msg);
    }

    //通过wev获取视频地址
    Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("web到的地对的地址", msg + "   ----");
            String url = "";
            if (msg.obj != null) url = msg.obj.toString();
            if (play_webView == null) {
                play_webView = new WebView(mActivity);
                ((FrameLayout) findViewById(com.peldavel.rongyaoyingshi.R.id.wrap)).addView(play_webView);
                FrameLayout.LayoutParams wvLP = (FrameLayout.LayoutParams) play_webView.getLayoutParams();
                wvLP.width = 0;
                wvLP.height = 0;
                WebSettings webSettings = play_webView.getSettings();
                webSettings.setJavaScriptEnabled(true);    //设置WebView属性，能够执行Javascript脚本
                webSettings.setDomStorageEnabled(true);
                webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
                webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
                webSettings.setDatabaseEnabled(true);
                webSettings.setDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
                webSettings.setDomStorageEnabled(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setDefaultTextEncodingName("UTF-8");
                webSettings.setJavaScriptEnabled(true);
                api = new Api(mActivity, play_webView);
                play_webView.addJavascriptInterface(api, "Android");
                final Handler sHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.i("进入等待播放", msg + "-----------");
                        loadView.setText("等待播放");
                        is_loading = true;
                        String vd_url = msg.obj.toString().replace("https", "http");
                        if (vd_url.indexOf("http:") != 0) vd_url = "http:" + vd_url;
                        mVideoPath = vd_url;
                        initVideoView();
                    }
                };

                api.setVideoPlay(new Api.VideoPlay() {

                    @Override
                    public void onGetVideo(int cont) {

                    }

                    @Override
                    public void onPlay() {

                    }

                    // A reported start counts as success. It clears is_loading and cancels the
                    // pending line switch, then sends the URL through sHandler so initVideoView
                    // runs on the main looper whatever thread the bridge calls from.
                    @Override
                    public void onStart(String vd_url) {
                        is_loading = false;
                        try {
                            timeHandler.removeCallbacks(timeRun);
                        } catch (Exception e) {

                        }
                        Message message = new Message();
                        message.obj = vd_url;
                        sHandler.sendMessage(message);
                    }
                });
                play_webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(final WebView view, final String url) {
                        play_webView.refreshDrawableState();
                        // For normal lines, a finished page whose URL contains "m3u8" goes
                        // straight to the bridge. Every finished page also gets a script that
                        // polls every 300 ms for a video element, searches iframes, opens a
                        // cross-origin iframe's source after 2 seconds, and reports the first
                        // video src once through window.Android.toplay before blanking the page.
                        if (isLindLoad != 100) {
                            if (url.indexOf("m3u8") > -1) {
                                Log.i("web到的地对的地址", url + "   ----");
                                api.toplay(url);
                            }
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    play_webView.loadUrl("javascript:(function(w){w['dd_is_get']=false;var lis=setInterval(function(){searchVideos(w)},300);function searchVideos(win,src){var src=src||false;if(!src||src.indexOf(window.location.host)>0){var vd=win.document.getElementsByTagName('video');console.log('www:search_vd')}else{setTimeout(function(){clearInterval(lis);toUrl(src);},2000);return}if(vd.length>0){var url=vd[0].getAttribute('src');if(url.indexOf('http')!=0){url=window.location.protocol+\"//\"+win.location.host+url}setUrl(url);clearInterval(lis);return}var ifs=win.document.getElementsByTagName('iframe');if(ifs.length>0){console.log('iframe src:'+ifs[0].src+':'+ifs.length);setTimeout(function(){for(var i=0;i<ifs.length;i++){searchVideos(win.frames[i],ifs[i].src);}},500)}}function toUrl(src){console.log('www:to_url:'+src);window.location.href=src}function setUrl(v){if(w['dd_is_get'])return;w['dd_is_get']=true;if(window['Android']){var api=window['Android'];api.toplay(v)}else if(window['webkit']&&window.webkit['messageHandlers']){api=window.webkit.messageHandlers.AppModel;api.postMessage({'method':'toplay','params':v})}else{alert('www:get_vd'+v)}window.location.href='about:blank'}})(window);");
                                }
                            });
                        } else {
                            // With isLindLoad 100 the finished page URL itself is treated as the
                            // stream address.
                            api.toplay(url);
                        }
                    }
                });
            }
            Log.i("web到的地对的搜索址", url + "   ----");
            play_webView.loadUrl(url);
            // Any earlier timer is removed before posting, so only one pending timeRun exists per
            // load.
            is_loading = true;
            try {
                timeHandler.removeCallbacks(timeRun);
            } catch (Exception e) {
            }
            timeHandler.postDelayed(timeRun, 10000);
        }
    };

    /**
     * Routes the first line URL through playHandler so WebView creation and loading happen on its
     * looper, the same path changexl uses.
     */
    public void initPlayWebView(String xl_url) {
        Message msg = new Message();
        msg.obj = xl_url;
        playHandler.sendMessage(msg);
    }

    //初次点击手势判断
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event)) return true;
        // 处理手势结束
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            endGesture();
        }
        return super.onTouchEvent(event);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float moveX, float moveY) {
            float mOldX = e1.getX(), mOldY = e1.getY();
            int y = (int) e2.getRawY();
            Display disp = getWindowManager().getDefaultDisplay();
            int windowWidth = disp.getWidth();
            int windowHeight = disp.getHeight();
            float percent = moveX / windowWidth;
            Log.i("moveX", moveX + "");
            Log.i("moveY", moveY + "");
            if (is_init && (moveX > 20 || moveX < -20)) is_kuaijin = true;
            if (is_kuaijin) {
                onSeek(percent);
            } else {
                if (mOldX > windowWidth * 0.5) {
                    if (moveY > 2 || moveY < -2) onVolumeSlide((mOldY - y) / windowHeight);
                } else if (mOldX < windowWidth * 0.5) {
                    if (moveY > 2 || moveY < -2) onBrightnessSlide((mOldY - y) / windowHeight);
                }
            }
            return super.onScroll(e1, e2, moveX, moveY);
        }
    }

    /**
     * Set by the first large horizontal step of a drag and cleared in endGesture, so one drag
     * never mixes seeking with volume or brightness changes.
     */
    boolean is_kuaijin = false;
    //手势结束后隐藏滑滩

    private void endGesture() {
        //快进视频位置调控
        if (is_kuaijin) {
            is_kuaijin = false;
            if (mVideoView.isPlaying()) {
                int current = mVideoView.getCurrentPosition();
                int duration = mVideoView.getDuration();
                current -= (int) (duration * seek_value * 0.5);
                if (current < 0) current = 0;
                if (current > duration) current = duration;
                mVideoView.seekTo(current);
            }
            seek_value = 0;
        }

        mVolume = -1;
        mBrightness = -1f;
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 500);
    }

    //对快进速度的判断
    @SuppressLint("WrongViewCast")
    private void onSeek(float percent) {
        if (is_init) {
            seek_value += percent * 0.5;
            Log.i("seek", "" + seek_value);
            int img_src = com.peldavel.rongyaoyingshi.R.drawable.video_pre_bg;
            if (percent < 0) {
                img_src = com.peldavel.rongyaoyingshi.R.drawable.video_next_bg;
            }
            mOperationBg.setImageResource(img_src);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
            int current = mVideoView.getCurrentPosition();
            int duration = mVideoView.getDuration();
            current -= (int) (duration * seek_value * 0.5);
            if (current < 0) current = 0;
            if (current > duration) current = duration;
            LinearLayout lt_dur = findViewById(com.peldavel.rongyaoyingshi.R.id.ft_dur);
            lt_dur.setVisibility(View.VISIBLE);
            TextView tv_cur = findViewById(com.peldavel.rongyaoyingshi.R.id.tv_cur);
            TextView tv_all = findViewById(com.peldavel.rongyaoyingshi.R.id.tv_all);
            tv_cur.setText(getTime(current));
            tv_all.setText(getTime(duration));
            ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
            lp.width = duration == 0 ? 0 : findViewById(com.peldavel.rongyaoyingshi.R.id.operation_full).getLayoutParams().width * current / duration;
            mOperationPercent.setLayoutParams(lp);
        }

    }

    /**
     * Formats milliseconds as minutes:seconds with two-digit seconds. Minutes are not wrapped at
     * 60, so 125000 becomes "2:05" and 3725000 becomes "62:05".
     */
    String getTime(int current) {
        int second = current / 1000;
        int show_s = second % 60;
        int show_m = second / 60;
        String secondShow = show_s < 10 ? "0" + show_s : show_s + "";
        return show_m + ":" + secondShow;
    }

    /**
     * Hides the volume/brightness/seek overlay and the time row when the delayed message from
     * endGesture arrives.
     */
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            mVolumeBrightnessLayout.setVisibility(View.GONE);
            findViewById(com.peldavel.rongyaoyingshi.R.id.ft_dur).setVisibility(View.GONE);
        }
    };

    // 对声音进行计算
    @SuppressLint("WrongViewCast")
    private void onVolumeSlide(float percent) {
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
        }
        mOperationBg.setImageResource(com.peldavel.rongyaoyingshi.R.drawable.video_volumn_bg);
        mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        lp.width = findViewById(com.peldavel.rongyaoyingshi.R.id.operation_full).getLayoutParams().width * index / mMaxVolume;
        mOperationPercent.setLayoutParams(lp);
    }

    @SuppressLint("WrongViewCast")
    private void onBrightnessSlide(float percent) {
        // A stored brightness of zero or below, which includes the window default of following the
        // system, starts the drag at 0.5. The result is start plus percent, clamped to 0.01..1.0,
        // so 0.5 with a 0.3 upward drag gives 0.8.
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            else if (mBrightness < 0.01f)
                mBrightness = 0.01f;
        }
        mOperationBg.setImageResource(com.peldavel.rongyaoyingshi.R.drawable.video_brightness_bg);
        mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        lp.width = (int) (findViewById(com.peldavel.rongyaoyingshi.R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
        mOperationPercent.setLayoutParams(lp);
    }

    //加载超时检测
    Thread loadTimeoutThread = new Thread() {
        public void run() {
            while (!loadTimeoutThread.isInterrupted()) {
                if (stop && !mVideoView.isPlaying()) {
                    try {
                        Thread.sleep(7000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    Log.i("睡眠", "----");
                    if (lt_loading.getVisibility() == View.VISIBLE && !mVideoView.isPlaying() && stop && !mVideoView.isPlaying()) {
                        timeHandler.postDelayed(timeRun, 10000);
                    }
                }
            }
            System.out.println("The thread is interrupted!");
        }
    };


    /**
     * Has three outcomes. In cast mode it pushes mVideoPath to the TV and returns. After the first
     * full build it only switches the player to the new mVideoPath. Otherwise it builds the
     * controller and player, registers listeners, starts loadTimeoutThread and sets is_init last.
     */
    void initVideoView() {
        if (global_tv_play.equals("1")) {
            lt_loading.setVisibility(View.GONE);
            //是否投屏
            if (tvController == null) {
                tvController = TVController.getInstance(mActivity);
            }
            if (mVideoPath != null) {
                if (is_init && mVideoView.isPlaying()) {
                    mVideoView.getmLivePlayer().pause();
                }
                TVController.push(mVideoPath, 0, onSearchDevice, connectListener);
            }
            return;
        }
        if (is_init != false && mVideoView != null && mVideoPath != null) {
            mVideoView.getmLivePlayer().switchContentUrl(mVideoPath);
            return;
        }
        mMediaController = new NEMediaController(this);
        NEMediaController.seleji.setVisibility(selectionList.size() > 0 ? View.VISIBLE : View.GONE);
        mVideoView = findViewById(com.peldavel.rongyaoyingshi.R.id.video_view);

        // Live streams use buffer strategy 1 and all other types use 3.
        if (mMediaType.equals("livestream")) {
            mVideoView.setBufferStrategy(1);
        } else {
            mVideoView.setBufferStrategy(3);
        }

        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferingIndicator(mBuffer);
        mVideoView.setMediaType(mMediaType);
        mVideoView.setHardwareDecoder(mHardware);
        mVideoView.setEnableBackgroundPlay(mEnableBackgroundPlay);

        mVideoView.setVideoPath(mVideoPath);

        mVideoView.requestFocus();
        mVideoView.start();
        Log.i("mVideoView-----", mVideoPath);
        mVideoView.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {       //视频加载后执行
            @Override
            public void onPrepared(NELivePlayer mp) {
                findViewById(com.peldavel.rongyaoyingshi.R.id.lt_loading).setVisibility(View.GONE);
                stop = false;
                if (!is_zhibo) {
                    SPUtils.addHistory(mTitle, surl, mp.getDuration());
                }
                TbHisotry tbhistory = HisotryData.getBean(SPUtils.md5(surl));
                mMediaController.show();
                if (tbhistory != null && tbhistory.seek > 0) {
                    mVideoView.seekTo(tbhistory.seek);
                }
            }
        });

        // 弹出dialog
        if (NEMediaController.seleji != null) {
            NEMediaController.seleji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Nevideo", "--------");
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            });
        }
        //记录播放位置
        mVideoView.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NELivePlayer nELivePlayer) {
                HisotryData.seek(SPUtils.md5(surl), nELivePlayer.getCurrentPosition());
            }
        });

        mVideoView.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer player, int what, int extra) {
                if (jxs == null) return false;
                changeResoursCount++;
                ct++;//获取下一条线路；
                if (ct >= jxs.size()) ct = 0;
                Log.i("ct播放错误", ct + "----");
                changexl();
                return false;
            }
        });


        loadTimeoutThread.start();

        mMediaController.setOnShownListener(mOnShowListener);

        mMediaController.setOnHiddenListener(mOnHiddenListener);
        //集数dialog
        if (NEMediaController.seleji != null) {
            // Replaces the listener set above. Each tap builds a new dialog, showing a 4-column
            // grid for episodes (shizong 1) or a single column for variety entries. One adapter
            // over selectionList is created on the first tap and reused afterwards.
            NEMediaController.seleji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(NEVideoPlayerActivity.this).inflate(
                            com.peldavel.rongyaoyingshi.R.layout.activity_recycle_dialog, null);
                    final Dialog dialog = new android.app.AlertDialog.Builder(NEVideoPlayerActivity.this).create();
                    dialog.show();
                    dialog.getWindow().setContentView(layout);
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCanceledOnTouchOutside(true);

                    rv_anthology = layout.findViewById(com.peldavel.rongyaoyingshi.R.id.rv_anthology);
                    rv_anthology.setLayoutManager(new GridLayoutManager(NEVideoPlayerActivity.this, 4));
                    rv_anthology.setItemAnimator(new DefaultItemAnimator());
                    rv_anthologyzong = layout.findViewById(com.peldavel.rongyaoyingshi.R.id.rv_anthologyzong);
                    rv_anthologyzong.setLayoutManager(new LinearLayoutManager(NEVideoPlayerActivity.this));
                    rv_anthologyzong.setItemAnimator(new DefaultItemAnimator());

                    if (shizong == 1) {//集数

                        rv_anthology.setVisibility(View.VISIBLE);
                        rv_anthologyzong.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new BaseRecyclerAdapter<Map<String, String>>(NEVideoPlayerActivity.this,
                                    selectionList, com.peldavel.rongyaoyingshi.R.layout.activity_authology
                            ) {
                                @Override
                                public void convert(final BaseRecyclerHolder holder, Map<String, String> item, int position, boolean isScrolling) {
                                    if (shizong == 1) {
                                        holder.setText(com.peldavel.rongyaoyingshi.R.id.authology_tv, item.get("shuzi"));
                                    }
                                    Log.i("集数" + position, item.get("shuzi") + "---");
                                }
                            };
                        }
                        rv_anthology.setAdapter(adapter);
                        //对集数的监听
                        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RecyclerView parentView, View view, int position) {
                                Log.i("adaptermVideoPath,", mVideoPath);
                                play_webView.loadUrl(mVideoPath);//清除之前的路径
                                ct = 0;
                                String qishuzi = selectionList.get(position).get("shuzi");
                                String oneqishu = getSubUtilSimple(mTitle, "第(.*?)集");//当前集数
                                String diyiqi = getSubUtilSimple(qishuzi, "第(.*?)集");//这是选中的集数第一集
                                Log.i("当前的集数", oneqishu + "----");
                                Log.i("转换的集数", diyiqi + "----");
                                mTitle = mTitle.replace("第" + oneqishu + "集", "第" + diyiqi + "集");//标题第几集替换
                                Log.i("转换的标题", mTitle + "----");
                                dialog.dismiss();
                                play_webView.destroy();
                                finish();
                                Intent intent = new Intent(mActivity, NEVideoPlayerActivity.class);
                                intent.putExtra("media_type", "videoondemand");
                                intent.putExtra("decode_type", "software");
                                intent.putExtra("surl", selectionList.get(position).get("lianjie"));
                                intent.putExtra("title", mTitle);
                                intent.putExtra("ct", ct + "");
                                startActivity(intent);
                            }
                        });

                    } else {  //综艺
                        rv_anthology.setVisibility(View.GONE);
                        rv_anthologyzong.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new BaseRecyclerAdapter<Map<String, String>>(NEVideoPlayerActivity.this,
                                    selectionList, com.peldavel.rongyaoyingshi.R.layout.activity_authology
                            ) {
                                @Override
                                public void convert(final BaseRecyclerHolder holder, Map<String, String> item, int position, boolean isScrolling) {
                                    holder.setText(com.peldavel.rongyaoyingshi.R.id.authology_tv, item.get("shuzi"));//对集数的修改，shuzi就是第几集
                                    Log.i("集数" + position, item.get("shuzi") + "---");
                                }
                            };
                        }
                        rv_anthologyzong.setAdapter(adapter);
                        //对集数的监听
                        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RecyclerView parentView, View view, int position) {
                                Log.i("adaptermVideoPath,", mVideoPath);
                                play_webView.loadUrl(mVideoPath);//清除之前的路径
                                ct = 0;
                                String qishuzi = selectionList.get(position).get("shuzi");
                                String oneqishu = selectionList.get(position).get("nei");
                                Log.i("当前的集数", qishuzi + "----");
                                Log.i("转换的集数", oneqishu + "----");
                                dialog.dismiss();
                                finish();
                                Intent intent = new Intent(mActivity, NEVideoPlayerActivity.class);
                                intent.putExtra("media_type", "videoondemand");
                                intent.putExtra("decode_type", "software");
                                intent.putExtra("surl", selectionList.get(position).get("lianjie"));
                                intent.putExtra("title", name + qishuzi + oneqishu);
                                intent.putExtra("ct", ct + "");
                                startActivity(intent);
                            }
                        });


                    }
                }
            });
        }

        //监听全屏 监听
        mMediaController.setFullListner(new NEMediaController.FullListner() {
            @Override
            public void onClick(boolean is_full) {

                if (is_full) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                }
            }
        });
        // Set last, so a failure during the build leaves later calls on the full build path.
        is_init = true;
    }

    public void setFileName() {
        if (mFileName != null) mFileName.setText(mTitle);
    }

    /**
     * Keeps the top toolbar in step with the media controller: shown together with it and hidden
     * when it hides.
     */
    NEMediaController.OnShownListener mOnShowListener = new NEMediaController.OnShownListener() {
        @Override
        public void onShown() {
            mPlayToolbar.setVisibility(View.VISIBLE);
            mPlayToolbar.requestLayout();
            mVideoView.invalidate();
            mPlayToolbar.postInvalidate();
        }
    };

    NEMediaController.OnHiddenListener mOnHiddenListener = new NEMediaController.OnHiddenListener() {
        @Override
        public void onHidden() {

            is_show_xls = false;
            lt_xl.setVisibility(View.GONE);

            mPlayToolbar.setVisibility(View.INVISIBLE);
        }
    };

    View.OnClickListener mOnClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // In full screen the exit button first leaves full screen. Only outside it does the
            // button close the player, marking the exit as deliberate for onStop.
            if (v.getId() == com.peldavel.rongyaoyingshi.R.id.player_exit) {
                if (mMediaController != null && mMediaController.is_full) {
                    mMediaController.switchFull();
                } else {
                    Log.i(TAG, "player_exit");
                    mBackPressed = true;
                    finish();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        // Marking the exit as deliberate keeps onStop from putting the player into background mode
        // while the activity closes.
        mBackPressed = true;
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "NEVideoPlayerActivity onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "NEVideoPlayerActivity onDestroy");
        NEPhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, false);
        mScreenStateObserver.observeScreenStateObserver(screenStateObserver, false);
        if (is_init == true && mVideoView != null) {
            if (lt_loading != null) lt_loading.setVisibility(View.GONE);
            if (mMediaController != null) mMediaController.destroy();
            timeHandler.removeCallbacks(timeRun);
            // stop is cleared before the interrupt so the timeout thread stops checking the player
            // before it is destroyed.
            stop = false;
            loadTimeoutThread.interrupt();
            if (mVideoView != null && is_init && !is_zhibo) {
                SPUtils.setSeek(surl, mVideoView.getCurrentPosition());
            }
            if (timeHandler != null && timeRun != null) timeHandler.removeCallbacks(timeRun);

            mVideoView.destroy();

            if (play_webView != null) play_webView.destroy();
            super.onDestroy();
            mScreenStateObserver = null;
            if (is_tv_playing) {
                TVController.stopPush(new TVController.OnStopListener() {
                    @Override
                    public void onStop() {

                    }
                });
            }
        } else {
            if (play_webView != null) play_webView.destroy();
            super.onDestroy();
        }

    }

    @Override
    protected void onStart() {
        Log.i(TAG, "NEVideoPlayerActivity onStart");
        super.onStart();
    }


    @Override
    protected void onResume() {
        Log.i(TAG, "NEVideoPlayerActivity onResume");
        super.onResume();

        // isBackground is cleared only on a return from background mode that was not caused by the
        // screen turning off or a deliberate exit.
        if (mBackPressed || isScreenOff || !isBackground) {

        } else {
            isBackground = false;

        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "NEVideoPlayerActivity onStop");
        super.onStop();
        // Clearing stop pauses the timeout thread's checks, and the pending line switch is
        // cancelled. Unless the user is leaving or the screen is off, the player is moved to
        // background mode and isBackground records that.
        stop = false;
        // 停止定时器
        if (timeHandler != null && timeRun != null) timeHandler.removeCallbacks(timeRun);

        if (mBackPressed || isScreenOff) {

        } else {
            if (null != mVideoView) {
                mVideoView.stopPlayWithBackground();
                isBackground = true;
            }

        }
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "NEVideoPlayerActivity onRestart");
        // Re-arms the timeout thread's checks when the activity comes back.
        stop = true;
        super.onRestart();
    }


    /**
     * Phone state 0 resumes the player after a call and state 1 stops it for one. Other states are
     * only logged, and events before the player exists are ignored.
     */
    Observer<Integer> localPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer state) {
            if (mVideoView == null) return;
            if (state == 0) {
                mVideoView.restorePlayWithCall();
            } else if (state == 1) {
                mVideoView.stopPlayWithCall();
            } else {
                Log.i(TAG, "localPhoneObserver onEvent " + state);
            }
        }
    };

    /**
     * Screen-off stops playback unless onStop has already backgrounded it. Screen-on resumes only
     * when a screen-off stop happened first. Other states are only logged.
     */
    Observer<NEScreenStateObserver.ScreenStateEnum> screenStateObserver = new Observer<NEScreenStateObserver.ScreenStateEnum>() {
        @Override
        public void onEvent(NEScreenStateObserver.ScreenStateEnum screenState) {
            if (screenState == NEScreenStateObserver.ScreenStateEnum.SCREEN_ON) {
                Log.i(TAG, "onScreenOn ");
                if (isScreenOff && mVideoView != null) {
                    mVideoView.restorePlayWithForeground();
                }
                isScreenOff = false;
            } else if (screenState == NEScreenStateObserver.ScreenStateEnum.SCREEN_OFF) {
                Log.i(TAG, "onScreenOff ");
                isScreenOff = true;
                if (!isBackground && mVideoView != null) {
                    mVideoView.stopPlayWithBackground();
                }
            } else {
                Log.i(TAG, "onUserPresent ");
            }
        }
    };
    /**
     * Shows device search progress and results in tvDialog. Choosing a device pauses local
     * playback and pushes mVideoPath from position 0. With no devices the dialog gets an empty
     * list.
     */
    TVController.OnSearchDevice onSearchDevice = new TVController.OnSearchDevice() {
        @Override
        public void onStartSearch() {
            tvDialog.startSearch();
        }

        @Override
        public void onSeach(List<CastDeviceInfo> deviceInfos) {
            tvDialog.setData(deviceInfos, new TVDialog.OnItemClickListener() {
                @Override
                public void onClick(CastDeviceInfo info) {
                    if (is_init && mVideoView.isPlaying()) mVideoView.getmLivePlayer().pause();
                    TVController.push(info, mVideoPath, 0, connectListener);
                }
            });

        }

        @Override
        public void onNoSearch() {
            tvDialog.setData(new ArrayList<CastDeviceInfo>(), null);
        }
    };

    TVController.ConnectListener connectListener = new TVController.ConnectListener() {
        // A successful cast hides the device dialog, shows the casting overlay and hides the local
        // controller. It sets global_tv_play so that later initVideoView calls push to the TV
        // instead of playing locally.
        @Override
        public void onSuccessPlay() {
            if (tvDialog.isShowing()) {
                tvDialog.hide();
            }
            tv_playing.setVisibility(View.VISIBLE);
            if (mMediaController != null) {
                mMediaController.setVisibility(View.GONE);
            }

            global_tv_play = "1";
            is_tv_playing = true;
        }

        @Override
        public void onErrorPlay() {
            Toast.makeText(mActivity, "播放错误", Toast.LENGTH_SHORT).show();
            exitTv();
        }

        @Override
        public void onStop() {
            Toast.makeText(mActivity, "播放完毕", Toast.LENGTH_SHORT).show();
            exitTv();
        }
    };
}
