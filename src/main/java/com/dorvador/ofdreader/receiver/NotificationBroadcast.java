/*
 * Handles the download notification's broadcast by toggling the update download for the URL it
 * carries. A running download is stopped and its notification marked paused. Otherwise the
 * download starts again from the intent's version and md5 extras.
 */
package com.dorvador.ofdreader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvador.ofdreader.http.download.DownloadManager;
import com.dorvador.ofdreader.notification.DownloadNotification;
import com.dorvador.ofdreader.util.AppUpdater;

public class NotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String actionName = intent.getAction();
        // Other actions are ignored. The three extras are passed on unchecked, so they are null
        // when the sender leaves them out.
        if ("com.dorvador.ofdreader.Notification".equals(actionName)){
            String downloadUrl = intent.getStringExtra("downloadUrl");
            String versionNo = intent.getStringExtra("version");
            String md5 = intent.getStringExtra("md5");
            // 是否在下载中
            if (DownloadManager.getInstance(context).isDownloading(downloadUrl)) {
                // 停止下载
                DownloadManager.getInstance(context).stopDownload(downloadUrl);
                DownloadNotification.getInstance(context, downloadUrl, versionNo, md5).pause();
                // 更新通知
                DownloadNotification.getInstance(context, downloadUrl, versionNo, md5).updateNotification();
            } else {
                // 开始下载
                AppUpdater.downloadApk(context, versionNo, md5, downloadUrl);
            }
        }
    }
}
