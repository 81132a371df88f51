/*
 * Starts APK downloads and hands a finished download to the system installer. downloadAPK lazily
 * stores the DownloadManager in a static field and records the enqueued ID in downloadUpdateApkId.
 * installApk turns an ID into a URI through getDownloadPath and launches an ACTION_VIEW intent
 * with the APK MIME type. The lower-API branches of getDownloadPath read the static manager, so
 * downloadAPK must have run earlier in the same process.
 */
package com.peldavel.kubo.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

public class DownloadAppUtils {

    private static DownloadManager downloadManager;
    public static String downloadUpdateApkFilePath;
    /**
     * -1 until the first enqueue; each later downloadAPK call overwrites it with the newest ID.
     */
    public static long downloadUpdateApkId = -1;

    public static void downloadForWebView(Context context,String url){
        Uri uRI=Uri.parse(url);
        Intent intent=new Intent(Intent.ACTION_VIEW,uRI);
        // NEW_TASK lets this start from a non-Activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 使用系统DownloadManager下载apk
     * @param context
     * @param url
     * @param fileName
     * @param title
     */
    public static void downloadAPK(Context context, String url, String fileName,String title){
        if(downloadManager==null){
            downloadManager= (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),fileName);
        // Any earlier file with this name is deleted first, so the destination path is free for
        // the new download.
        if(apkFile.exists()){
            apkFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);

        //显示下载界面
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        //下载位置
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,fileName);


        //设置下载文件的mime类型
        request.setMimeType("application/vnd.android.package-archive");

        //将下载请求加入下载队列，返回一个下载ID
        downloadUpdateApkId = downloadManager.enqueue(request);
    }

    public Uri getDownloadPath(long downloadId, Context context) {
        Uri apkUri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            apkUri = downloadManager.getUriForDownloadedFile(downloadId);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            apkUri = Uri.fromFile(queryDownloadedApk(downloadId));
        } else {
            apkUri = FileProvider.getUriForFile(context, "com.peldavel.rongyaoyingshi.fileprovider",
                    new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "liankan_tmp.apk"));
        }
        return apkUri;
    }

    /**
     * Returns null when the ID has no row or its local URI column is empty; the cursor is closed
     * in every case.
     */
    private File queryDownloadedApk(long downloadId) {
        File targetApkFile = null;
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cur = null;
        try {
            cur = downloadManager.query(query.setFilterById(downloadId));
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return targetApkFile;
    }

    public void installApk(long downloadId, Context context) {
        Uri installUri = getDownloadPath(downloadId, context);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // On N and later the installer needs read permission on the content URI; without NEW_TASK
        // on this branch, the context should be an Activity.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        installIntent.setDataAndType(installUri, "application/vnd.android.package-archive");

        context.startActivity(installIntent);
    }
}
