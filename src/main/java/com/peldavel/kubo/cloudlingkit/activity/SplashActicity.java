/*
 * Shows a full-screen splash with a launch image and a skip label that counts down once per
 * second, then opens MainActivity. At creation it starts an ad GET request, and the response body
 * comes back to the main-thread handler as message 3. That handler swaps in the ad image and keeps
 * its link in webUrl. Tapping the image opens MainActivity and, if the link contains "http", a
 * viewer for it; tapping the label just skips. Both click paths remove pending countdown ticks,
 * and onDestroy clears the handler and cancels the request.
 */
package com.peldavel.kubo.cloudlingkit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.peldavel.kubo.cloudlingkit.config.Config;
import com.peldavel.rongyaoyingshi.R;
import com.xcy8.ads.view.FullScreenAdView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashActicity extends AppCompatActivity {

    private FullScreenAdView mFullScreenView;
    private ImageView imageView;
    private TextView tempView;
    /**
     * Seconds left. getCount decrements before display, so starting at 3 the label reads 2, 1, 0
     * at one-second steps, and the third tick leaves for MainActivity.
     */
    private int count = 3;
    /**
     * Ad click target. It stays empty until an ad response is parsed, and the image click opens it
     * only when it is non-empty and contains "http".
     */
    private String webUrl = "";
    /**
     * Kept so onDestroy can cancel the ad request if it is still in flight.
     */
    private Callback.Cancelable adRequest;
    /**
     * Created on the main thread, so it drives the screen by message code: 0 is a countdown tick,
     * 1 ends the splash at once, and 3 carries the ad JSON.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                tempView.setText(getCount() + "秒跳过");
                // Reschedules only while time remains. At zero, getCount has already started
                // MainActivity, so the chain stops.
                if (count > 0) handler.sendEmptyMessageDelayed(0, 1000);

            }
            if (message.what == 1) {
                // Forcing count to 1 makes getCount drop it to 0, which opens MainActivity
                // immediately and shows "0秒跳过".
                count = 1;
                tempView.setText(getCount() + "秒跳过");
                if (count > 0) handler.sendEmptyMessageDelayed(0, 1000);
            }
            // Ad response from requestAd; image path and link are read from the nested
            // "data" object, and a JSONException leaves the default image and an empty link.
            if(message.what == 3){
                try {
                    JSONObject jsonObject =new JSONObject(message.obj.toString());
                    JSONObject j1=jsonObject.getJSONObject("data");
                    Glide.with(SplashActicity.this).load(j1.getString("imgpath")).into(imageView);
                    webUrl = j1.getString("link");
                }catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }
    };
    private static final String FULL_SCREEN_AD_ID = "36423";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_acticity);
        imageView = findViewById(R.id.launch_ad_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops pending ticks so the countdown does not start MainActivity again after
                // this click.
                handler.removeMessages(0);
                Intent intent = new Intent(SplashActicity.this, MainActivity.class);
                // MainActivity is started before the link viewer, so the viewer lands on top and
                // going back returns to MainActivity.
                startActivity(intent);
                if (webUrl.length() > 0 && webUrl.indexOf("http") > -1) {
                    Uri uri = Uri.parse(webUrl); //指定网址
                    Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intentWeb);

                }

                finish();
            }
        });
        tempView = findViewById(R.id.temp_btn);
        tempView.setVisibility(View.VISIBLE);
        tempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeMessages(0);
                Intent intent = new Intent(SplashActicity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The request runs alongside the countdown. If no response arrives within about three
        // seconds, the splash ends with the default image.
        requestAd();   //拿到广告图
        handler.sendEmptyMessageDelayed(0, 1000);

    }
    /**
     * Parses a flat map holding imgpath and link. Code 1 shows the image with the launch drawable
     * as placeholder. A parse failure or a missing key throws, which schedules message 1 so the
     * splash closes a second later. Codes 404 and 2 only show toasts.
     */
    final Handler ad_data = new Handler() {
        @Override
        public void handleMessage(Message message) {
            //通过what的不同进行不同的显示
            switch (message.what) {
                case 1:
                    try {
                        HashMap map = JSON.parseObject(message.obj.toString(), HashMap.class);
                        tempView.setVisibility(View.VISIBLE);
                        RequestOptions options = new RequestOptions().placeholder(R.drawable.lanuch).priority(Priority.HIGH);
                        Glide.with(SplashActicity.this).load(map.get("imgpath").toString()).apply(options).into(imageView);
                        webUrl = map.get("link").toString();
                        Log.i("图片地址",map.get("imgpath").toString());
                    }catch (Exception e){
                        handler.sendEmptyMessageDelayed(1, 1000);
                        tempView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 404 :
                    Toast.makeText(SplashActicity.this,"网络链接失败",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SplashActicity.this,message.obj.toString(),Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    };
    /*获取点击图片跳转的Url地址*/
    private void requestAd(){
        // The endpoint is resolved through Config.getApiUrl. Errors are only logged, so the
        // countdown proceeds with the default image.
        RequestParams params = new RequestParams(Config.getApiUrl("index.php?m=Home&c=Index&a=getAds"));
        adRequest = x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onCancelled(CancelledException cancelledException) {

            }
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Log.i("获取跳转失败",throwable.toString());
            }
            @Override
            public void onFinished() {

            }
            @Override
            public void onSuccess(String result) {
                Log.i("获取跳转成功",result );
                //获取返回的数据
                Message message = new Message();
                message.obj = result;
                message.what = 3;
                handler.sendMessage(message);
            }
            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing all messages stops a pending tick from starting MainActivity after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        if (adRequest != null) adRequest.cancel();
    }


    /**
     * Decrements before returning, so callers show the new value. Reaching exactly zero starts
     * MainActivity and finishes.
     */
    private int getCount() {
        count--;
        if (count == 0) {
            startActivity(new Intent(SplashActicity.this, MainActivity.class));
            finish();
        }
        return count;
    }

}
