/*
 * Receives the WeChat callback intent and passes it to the application-wide IWXAPI together with
 * whatever event handler the application holds at that moment, then closes itself at once. When no
 * handler is set, the intent is dropped and nothing is dispatched.
 */
package com.peldavel.rongyaoyingshi.wxapi;

import android.os.Bundle;

import com.peldavel.kubo.HAppliactaion;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.umeng.weixin.umengwx.b;
import com.umeng.weixin.umengwx.e;

/**
 * weixin callback
 */
public class WXEntryActivity extends WXCallbackActivity implements e {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = HAppliactaion.getInstance().iwxapi;
        IWXAPIEventHandler handler = HAppliactaion.getInstance().getWxHandler();
        // The handler can be missing when no WeChat action is waiting for a reply, so the intent
        // is passed on only when one exists.
        if(handler != null){
            api.handleIntent(this.getIntent(), handler);
        }
        finish();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void a(b baseResp) {

    }
}
