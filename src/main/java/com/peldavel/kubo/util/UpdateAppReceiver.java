/*
 * Download-complete receiver that installs the update package when the finished download's ID
 * matches the one DownloadAppUtils recorded.
 */
package com.peldavel.kubo.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载完成后安装更新包
 */
public class UpdateAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the default when the extra is missing, and such intents are ignored.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // 只安装本应用的更新下载
        if (downloadId != -1 && downloadId == DownloadAppUtils.downloadUpdateApkId) {
            new DownloadAppUtils().installApk(downloadId, context);
        }
    }
}
