/*
 * Opens the app's web-page screens by packing values into a Bundle and starting an activity by
 * explicit class. Most calls go to WebActivity; goZhiboWebview goes to ZhiboActivity and
 * goNormalWebView to NormalWebActivity. Page paths go under the html key and full URLs under
 * httpUrl. No FLAG_ACTIVITY_NEW_TASK is set, so the context given to the constructor should be an
 * Activity.
 */
package com.peldavel.kubo.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldavel.kubo.cloudlingkit.activity.NormalWebActivity;
import com.peldavel.kubo.cloudlingkit.activity.WebActivity;
import com.peldavel.kubo.cloudlingkit.activity.ZhiboActivity;

public class WebviewIneractive {

    private Context context;

    public WebviewIneractive(Context context){
        this.context = context;
    }
    public void goWebview(String url, String hParam, String extra){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("html", url);
        bundle.putString("extra", extra);
        // hParam is left out only when it is exactly empty; a null hParam is still put, holding
        // null.
        if (!"".equals(hParam)) {
            bundle.putString("hParam", hParam);
        }
        intent.putExtras(bundle);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }

    /**
     * Adds creatType, is_private and id to the three-argument form's keys; each is put even when
     * null.
     */
    public void goWebview(String url, String hParam, String extra,String creatType,String is_private,String id){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("html", url);
        bundle.putString("extra", extra);
        bundle.putString("creatType",creatType);
        bundle.putString("is_private",is_private);
        bundle.putString("id",id);
        if (!"".equals(hParam)) {
            bundle.putString("hParam", hParam);
        }
        intent.putExtras(bundle);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }

    public void goWebview(String url, String hParam){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("html", url);
        if (!"".equals(hParam)) {
            bundle.putString("hParam", hParam);
        }
        intent.putExtras(bundle);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes a full URL under httpUrl instead of a page path under html, to the same WebActivity.
     */
    public void goHttpWebview(String urlStr){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("httpUrl",urlStr);
        intent.putExtras(bundle);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }

    public void goZhiboWebview(String urlStr){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("httpUrl",urlStr);
        intent.putExtras(bundle);
        intent.setClass(context, ZhiboActivity.class);
        context.startActivity(intent);
    }

    /**
     * Like goHttpWebview, plus the title under the key ct.
     */
    public void goPlayWebview(String urlStr, String title){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("httpUrl",urlStr);
        bundle.putString("ct",title);
        intent.putExtras(bundle);
        intent.setClass(context,WebActivity.class);
        context.startActivity(intent);
    }

    public void goNormalWebView(String httpUrl) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("httpUrl", httpUrl);
        intent.putExtras(bundle);
        intent.setClass(context, NormalWebActivity.class);
        context.startActivity(intent);
    }
}
