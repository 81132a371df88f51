/*
 * Process-wide Application that initialises xUtils at startup and exposes itself through a static
 * accessor, along with a shared IWXAPI handle and a WeChat login callback that other code sets and
 * reads.
 */
package com.peldavel.kubo;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.xutils.x;

public class HAppliactaion extends Application {
    private static HAppliactaion instance;
    public IWXAPI iwxapi;
    private IWXAPIEventHandler wxHandler;

    public static HAppliactaion getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs getInstance() returns null; SQLiteHelperOrm and NEPhoneCallStateObserver
        // use its result as their Context.
        instance = this;
        x.Ext.init(this);
    }

    public void setIwxapi(IWXAPI iwxapi) {
        this.iwxapi = iwxapi;
    }

    //微信登录的回调
    public void setWxCb(IWXAPIEventHandler handler) {
        this.wxHandler = handler;
    }

    public IWXAPIEventHandler getWxHandler() {
        return wxHandler;
    }
}
