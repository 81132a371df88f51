/*
 * Holds a single process-wide controller around HpplayLinkControl for finding cast devices and
 * playing a URL on one of them. The control object, the context, the chosen device and the playing
 * flag are static. getInstance must therefore run first, because the static search and push
 * methods use what the constructor sets up. searchDevice discovers devices and takes the first one
 * found as the default. push connects to the chosen device and starts playback, then follows the
 * playback state to report stop or error to the caller. stopPush ends playback only while the
 * controller believes something is playing.
 */
package com.peldavel.tv;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.bean.MediaStateInfo;
import com.hpplay.callback.AuthorizationCodeCallBack;
import com.hpplay.callback.CastDeviceCallback;
import com.hpplay.callback.CastDeviceServiceCallback;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.callback.HpplayWindowPlayCallBack;
import com.hpplay.callback.ScreenCodeCallBack;
import com.hpplay.callback.TransportCallBack;
import com.hpplay.link.HpplayLinkControl;

import java.util.List;

public class TVController implements ScreenCodeCallBack, TransportCallBack {


    String TAG = "TV";
    private static boolean bAutoSendClickFlag;

     static String key = "YOUR_HPPLAY_APP_KEY";
     static Context context;
     private static HpplayWindowPlayCallBack mHpplayWindowPlayCallBack;
     private static HpplayLinkControl mHpplayLinkControl;
     /**
      * Time of the last accepted search start, used to throttle searches. 0 means no search has
      * run yet.
      */
     private static long mPrevCastStopTimeStamp;

    static TVController instance;
    static CastDeviceInfo deviceInfo;

    /**
     * Instance fields set through the constructor's parameter land in static fields, so only the
     * context from the first getInstance call is kept.
     */
    boolean isTVOn = false;
    private TVController(Context context){
        this.context = context;
        mHpplayLinkControl = HpplayLinkControl.getInstance(this);
        mHpplayLinkControl.initHpplayLink(context, key);
        mHpplayLinkControl.setDebug(false);
        mHpplayLinkControl.setTransportCallBack(this);
    }

    /**
     * Set when playback starts successfully. Cleared on a stopped or error state and after
     * stopPush.
     */
    static boolean is_playing = false;

    public static boolean isTVPlay(){
        return is_playing;
    }

    @Override
    public void onAuthorizationCode(AuthorizationCodeCallBack authorizationCodeCallBack) {
        Log.e(TAG,"-------onAuthorizationCode---------");
    }

    @Override
    public void onConnectRefuse(int i) {
        //投屏连接失败
        Log.e(TAG,"-------onConnectRefuse---------" + i);

    }

    @Override
    public void onTransportData(Object o) {
        //投屏返回大屏信息
        String str = (String)o;
        Log.e(TAG,"------" + str);
    }


    public static TVController getInstance(Context context){
        // Lazily created and never replaced. Later calls ignore their context argument.
        if(instance == null){
            instance = new TVController(context);
        }

        return instance;
    }



    static List<CastDeviceInfo> deviceInfos;
    public static void searchDevice(final OnSearchDevice onSearchDevice){
        bAutoSendClickFlag = false;
        // Searches less than 3000 ms apart are refused with a toast. For example, a search at
        // t=10000 followed by one at t=12000 gives 2000 < 3000, so the second call returns early
        // and onStartSearch is never called.
        if( 0 !=  mPrevCastStopTimeStamp && System.currentTimeMillis() - mPrevCastStopTimeStamp < 3000){
            Toast.makeText(context, "投屏点击太频繁,请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        mPrevCastStopTimeStamp = System.currentTimeMillis();
        onSearchDevice.onStartSearch();
        mHpplayLinkControl.castServiceDiscovery(context, new CastDeviceServiceCallback() {
            @Override
            public void onNoneCastDeviceService() {
                //搜索失败
                onSearchDevice.onNoSearch();
                mHpplayLinkControl.castServiceStopDiscovery();
            }

            @Override
            public void onCastDeviceServiceAvailable(List<CastDeviceInfo> list) {
                //搜索到设备，第一台设备作为默认设备
                //停止搜索设备
                deviceInfos = list;
                // The first device found becomes the default target for push calls that do not
                // name a device.
                deviceInfo = list.get(0);
                mHpplayLinkControl.castServiceStopDiscovery();
                onSearchDevice.onSeach(list);
            }
        });
    }

    public static void push(CastDeviceInfo deviceInfo,final String url,final int position, final ConnectListener connectListener) {
        // The given device is stored as the default, so later pushes without a device go to it
        // too.
        TVController.deviceInfo = deviceInfo;
        push(url,position,connectListener);

    }
     static void push(final String url,final int position, final ConnectListener connectListener){


        // Connects to the stored default device, then starts playback of the URL from the given
        // position. The result arrives later through the callback.
        mHpplayLinkControl.castConnectDevice(deviceInfo, null);

            mHpplayLinkControl.castStartMediaPlay(new ExecuteResultCallBack() {
                @Override
                public void onResultDate(Object o, int i) {
                    boolean result = (boolean) o;
                    //投屏结果
                    if(result){
                        connectListener.onSuccessPlay();
                        is_playing = true;
                        // Only after a successful start does the controller follow the device's
                        // playback state. The states "stoped" and "error" both clear the playing
                        // flag, and any other state is ignored.
                        mHpplayLinkControl.castDeviceCallback(new CastDeviceCallback() {
                            @Override
                            public void onDeviceCallback(Object obj) {
                                MediaStateInfo info = (MediaStateInfo) obj;
                                String state = info.getState();
                                if (state.equals("stoped")) {
                                    is_playing = false;
                                    connectListener.onStop();
                                } else if (state.equals("error")) {
                                    is_playing = false;
                                    connectListener.onErrorPlay();
                                }
                            }
                        });
                    }else{
                        connectListener.onErrorPlay();
                    }
                }
            }, 1, url, 4, position);

    }

    public static void push( final String url, final int position,OnSearchDevice onSearchDevice, final ConnectListener connectListener){
        // With no device chosen yet, this only starts a search and does not play. The caller has
        // to push again once a device is picked.
        if(deviceInfo == null){
            searchDevice(onSearchDevice);
            return;
        }
        push(url, position,connectListener);
    }

    public static void stopPush(final OnStopListener onStopListener) {
        // When nothing is playing, the listener is never called.
        if(is_playing) {
            mHpplayLinkControl.stopPlay(new ExecuteResultCallBack() {
                @Override
                public void onResultDate(Object result, int errorCode) {
                    // The flag is cleared and the listener told whatever the result or error code
                    // is.
                    is_playing = false;
                    onStopListener.onStop();
                }
            }, 1);
        }
    }

    public interface OnSearchDevice{
        void onStartSearch();
        void onSeach(List<CastDeviceInfo> data);
        void onNoSearch();
    }

    public interface ConnectListener{
        void onSuccessPlay();
        void onErrorPlay();
        void onStop();
    }

    public interface OnStopListener{
        void onStop();
    }
}
