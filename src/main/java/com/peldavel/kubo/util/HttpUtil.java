/*
 * Sends HTTP requests through OkHttp and reports each outcome to a caller's Handler as a Message
 * whose what field encodes the result. The codes are 1 when the JSON body's code is success, 5
 * when code is error with msg invalid token, and 2 for any other code. 404 means a network
 * failure, a non-2xx status, or a body that cannot be parsed or lacks code. Each request builds
 * its own OkHttpClient and is enqueued, so messages are sent from an OkHttp worker thread and
 * handled on the Handler's looper. makeUrl and makeUrl2 build query strings; getPic and
 * onSaveBitmap fetch an image and store it as a JPEG.
 */
package com.peldavel.kubo.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.peldavel.kubo.HAppliactaion;
import com.peldavel.kubo.cloudlingkit.activity.WebActivity;
import com.peldavel.kubo.cloudlingkit.config.Config;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    public interface HttpCallBack {
        void onSuccess(String result);

        void onFailure();

        void onError(String err);
    }


    /**
     * Sends map as a url-encoded form body, with only the token in the query, because makeUrl gets
     * an empty map. Both the success and the other-code messages carry the whole response body
     * string in obj.
     */
    public static  void postHttp(String url, HashMap<String, String> map, final Handler handler) {
        String getUrl = makeUrl(url, new HashMap<>());
        final FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        for (Map.Entry<String, String> st : map.entrySet()) {
            // A null key or value throws NullPointerException here, before any request is made.
            formEncodingBuilder.add(st.getKey().toString(), st.getValue().toString());
        }
        // 日志中不输出带token的地址
        Log.i("请求url", url);
        Log.i("请求params", formEncodingBuilder.toString());
        OkHttpClient client = new OkHttpClient();
        final RequestBody formBody = formEncodingBuilder.build();
        Request.Builder builder = new Request.Builder();
        builder.url(getUrl);
        builder.post(formBody);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message m = new Message();
                m.what = 404;
                handler.sendMessage(m);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Message m = new Message();
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so this path needs no separate
                    // close.
                    final String str = response.body().string();
                    try {
                        // A body that is not a JSON object, or that has no code entry, ends in the
                        // catch below as 404.
                        HashMap<String, String> map = JSON.parseObject(str, new HashMap<String, String>().getClass());

                        if (map.get("code").equals("success")) {
                            m.what = 1;
                            m.obj = str;
                            handler.sendMessage(m);
                        } else if (map.get("code").equals("error") && map.get("msg").equals("invalid token")) {
                            //token失效
                            m.what = 5;
                            handler.sendMessage(m);
                        } else {
                            m.what = 2;
                            m.obj = str;
                            handler.sendMessage(m);
                        }

                    } catch (Exception e) {
                        // Covers parse errors and NullPointerException from a missing code, or
                        // from a missing msg when code is error.
                        m.what = 404;
                        handler.sendMessage(m);
                    }


                } else {
                    // A non-2xx body is never read, so it is closed here to release the
                    // connection.
                    response.body().close();
                    m.what = 404;
                    handler.sendMessage(m);
                }
            }
        });
    }

    /**
     * params is JSON object text whose entries become query pairs after the token; an empty string
     * means no pairs, and null throws. Unlike the other request methods, url is first resolved
     * through Config.getApiUrl. Both success and other codes put the raw body string in obj.
     */
    public static void getHttp(String url, final String params, final Handler handler) {
        HashMap<String, String> map;
        if (params.equals("")) {
            map = new HashMap<>();
        } else {
            map = JSON.parseObject(params, new HashMap<String, String>().getClass());
        }
        final String apiUrl = Config.getApiUrl(url);
        String getUrl = makeUrl(apiUrl, map);
        // 日志中不输出带token的地址
        Log.i("请求是否成功", apiUrl);
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(getUrl).build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request failedRequest, IOException e) {
                Message m = new Message();
                m.what = 404;
                handler.sendMessage(m);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Message m = new Message();
                Log.i("请求是否成功", apiUrl);
                if (response.isSuccessful()) {
                    final String str = response.body().string();

                    try {
                        HashMap<String, String> map = JSON.parseObject(str, new HashMap<String, String>().getClass());

                        if (map.get("code").equals("success")) {
                            m.what = 1;
                            m.obj = str;
                            handler.sendMessage(m);
                        } else if (map.get("code").equals("error") && map.get("msg").equals("invalid token")) {
                            //token失效
                            m.what = 5;
                            handler.sendMessage(m);
                        } else {
                            m.what = 2;
                            m.obj = str;
                            handler.sendMessage(m);
                        }

                    } catch (Exception e) {
                        m.what = 404;
                        handler.sendMessage(m);
                    }
                } else {
                    response.body().close();
                    m.what = 404;
                    handler.sendMessage(m);
                }

            }

        });
    }

    /**
     * makeUrl2 adds no token. Success puts the parsed data value in obj and any other code puts
     * msg, not the whole body.
     */
    public static void getHttp_notoken(String url, HashMap<String, String> map, final Handler handler) {
        String getUrl = makeUrl2(url, map);
        Log.i("get:",getUrl);
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(getUrl).build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request failedRequest, IOException e) {
                Message m = new Message();
                m.what = 404;
                handler.sendMessage(m);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Message m = new Message();
                if (response.isSuccessful()) {
                    final String str = response.body().string();

                    try {
                        HashMap<String, String> map = JSON.parseObject(str, new HashMap<String, String>().getClass());

                        if (map.get("code").equals("success")) {
                            m.what = 1;
                            // obj is whatever fastjson produced for data, which need not be a
                            // String when data is a nested object or array.
                            m.obj = map.get("data");
                            handler.sendMessage(m);
                        } else if (map.get("code").equals("error") && map.get("msg").equals("invalid token")) {
                            //token失效
                            m.what = 5;
                            handler.sendMessage(m);
                        } else {
                            m.what = 2;
                            m.obj = map.get("msg");
                            handler.sendMessage(m);
                        }

                    } catch (Exception e) {
                        m.what = 404;
                        handler.sendMessage(m);
                    }
                } else {
                    response.body().close();
                    m.what = 404;
                    handler.sendMessage(m);
                }

            }

        });
    }
    /**
     * Reports like getHttp_notoken, but makeUrl adds the token, and url is used as given, without
     * Config.getApiUrl.
     */
    public static void getHttp(String url, HashMap<String, String> map, final Handler handler) {
        String getUrl = makeUrl(url, map);
        // 日志中不输出带token的地址
        Log.i("getHttp11:",url);
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(getUrl).build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request failedRequest, IOException e) {
                Message m = new Message();
                m.what = 404;
                handler.sendMessage(m);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Message m = new Message();
                if (response.isSuccessful()) {
                    final String str = response.body().string();

                    try {
                        HashMap<String, String> map = JSON.parseObject(str, new HashMap<String, String>().getClass());

                        if (map.get("code").equals("success")) {
                            m.what = 1;
                            m.obj = map.get("data");
                            handler.sendMessage(m);
                        } else if (map.get("code").equals("error") && map.get("msg").equals("invalid token")) {
                            //token失效
                            m.what = 5;
                            handler.sendMessage(m);
                        } else {
                            m.what = 2;
                            m.obj = map.get("msg");
                            handler.sendMessage(m);
                        }

                    } catch (Exception e) {
                        m.what = 404;
                        handler.sendMessage(m);
                    }
                } else {
                    response.body().close();
                    m.what = 404;
                    handler.sendMessage(m);
                }

            }

        });
    }

    /**
     * Appends token after ? or &, depending on whether url already has a query, then &key=value
     * for each entry. Only values are percent-encoded, and HashMap order decides the pair order.
     * Example: url api/list, token abc and {q: "a b"} give api/list?token=abc&q=a%20b.
     */
    public static String makeUrl(String url, HashMap<String, String> mapAd){

        String token = SPUtils.getToken(HAppliactaion.getInstance());
        // An empty stored token is sent as the literal text empty, so the parameter is never
        // blank.
        if (token.equals("")) {
            token = "empty";
        }
        if (url.indexOf("?") > -1) {
            url = url + "&" + "token=" + token;
        } else {
            url = url + "?" + "token=" + token;
        }

        for (String key:mapAd.keySet()) {
            // String.valueOf turns a null value into the text null before encoding.
            url = url+ "&" + key + "=" + Uri.encode(String.valueOf(mapAd.get(key)))+"";
        }
        return url;
    }

    /**
     * Only appends &key=value pairs and adds no ? itself, so url should already contain a query:
     * x?a=1 with {b: "2"} gives x?a=1&b=2.
     */
    public static  String makeUrl2(String url, HashMap<String, String> mapAd){

        for (String key:mapAd.keySet()) {
            url = url+ "&" + key + "=" + Uri.encode(String.valueOf(mapAd.get(key)))+"";
        }
        return url;
    }
    /**
     * Blocking call: execute runs on the calling thread, which on Android must not be the main
     * thread. Returns null on an I/O error or when the bytes cannot be decoded; closing the stream
     * releases the response body.
     */
    public static Bitmap getPic(String url){
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();

            is = response.body().byteStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Writes bitmap as a quality-80 JPEG, named by the current time in milliseconds, into a dearxy
     * folder at the external storage root, then asks the media scanner to index it. Returns the
     * result of compress, or false when opening or writing the file throws.
     */
    public static boolean onSaveBitmap(Bitmap bitmap, Context mContext) {
        // 声明SD卡中相片要保存的路径变量
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "dearxy";  //定义路径

        File baseFile = new File(filePath);
        if (!baseFile.exists()) {
            // mkdir makes only this one folder; if it cannot, opening the stream below throws and
            // false is returned.
            baseFile.mkdir();
        }

        // 以当前时间作为照片文件的名称，避免重名，*.jpg是照片的格式
        String photoName = System.currentTimeMillis() + ".jpg";
        File photoFile = new File(baseFile, photoName);
        // 定义一个文件输出流photoOut，用于把图片保存到SD卡中
        FileOutputStream photoOut;
        boolean ok=false;
        try {
            // When permission is missing, mContext must be a WebActivity or the cast throws. The
            // request is asynchronous, so the write still goes ahead; without the grant, the
            // FileOutputStream constructor throws and the method returns false.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((WebActivity)mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
             photoOut = new FileOutputStream(photoFile);

            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, photoOut);

            photoOut.flush();
            photoOut.close();

            // 通知相册刷新资源
            Uri uri = Uri.fromFile(photoFile);
            // Scanning the new file makes the photo visible to gallery apps.
            mContext.sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // 判断图片是否保存成功
        if (ok) {
            return true;
        } else {
            return false;
        }
    }
}
