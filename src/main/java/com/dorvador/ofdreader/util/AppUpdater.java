/*
 * Offers and performs an app update. showUpdateDialog shows the update prompt and either installs
 * a cached APK whose MD5 matches or calls downloadApk. downloadApk then fetches the APK into the
 * external cache while a DownloadNotification shows progress. A finished APK is installed at once,
 * or only stored as a pending path when the application reports isFirstStartDone. Both methods
 * read and write the same updateApk/dorvador.apk location, and updateHandler carries failure
 * reports back to the looper that loaded the class.
 */
package com.dorvador.ofdreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.MD5;
import com.dorvador.commonlibs.utils.NetworkUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.http.download.DownloadCallback;
import com.dorvador.ofdreader.http.download.DownloadManager;
import com.dorvador.ofdreader.notification.DownloadNotification;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class AppUpdater {

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that first loads
     * AppUpdater. Message what 1 shows the server-timeout toast there, which lets a download
     * callback post a failure from any thread.
     */
    public static Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    ToastUtil.customShow("服务器连接超时，请稍后尝试");
                    break;
            }
        }
    };

    /**
     * 下载APK安装包
     */
    public static void downloadApk(final Context context,final String version,final String md5,String url) {
        // Without a network the method returns after a toast, so no download and no notification
        // is started.
        boolean netWorkJudge=NetworkUtils.netWorkJudge();
        if(!netWorkJudge){
            ToastUtil.customShow("网络异常，请尝试设置网络");
            return;
        }
        // Request headers send the user id as uid and the account name as token, both read from
        // ReaderConstants.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("uid", ReaderConstants.USER_ID);
        headers.put("token", ReaderConstants.ACCOUNT_NAME);
        String downloadUrl;
        // A null or empty url selects the default endpoint: the server base plus version,
        // versionType from OS_NAME and productName from DEVICE_TYPE as query parameters.
        if(TextUtils.isEmpty(url)){
            downloadUrl = ReaderConstants.server("https://update.vendor.example" + "/client/api/version/download?") +
                    "version=" + version+"&versionType="+ ReaderConstants.OS_NAME+"&productName="+
                    ReaderConstants.DEVICE_TYPE;
        }else{
            downloadUrl=url;
        }
        // showUpdateDialog checks this same updateApk/dorvador.apk path to decide whether to offer
        // "安装".
        String savePath = context.getExternalCacheDir().getAbsolutePath() + "/updateApk/";
        String fileName = "dorvador.apk";


        // Each callback looks up the notification through getInstance with the same URL, version
        // and hash, so every stage of the download updates the same notification.
        DownloadManager.getInstance(context).startDownload(downloadUrl, savePath, fileName,md5, headers, new DownloadCallback() {

            @Override
            public void onStart() {
                DownloadNotification.getInstance(context,downloadUrl,version,md5).resume();
            }
            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
                // Percent by integer division after multiplying in long: 512 of 2048 bytes gives
                // 51200 / 2048 = 25.
                int progress = (int) (downloadedBytes * 100 / totalBytes);
                DownloadNotification.getInstance(context,downloadUrl,version,md5).setProgress(progress);
            }

            @Override
            public void onSuccess(String filePath,String fileMd5) {
                DownloadNotification.getInstance(context,downloadUrl,version,fileMd5).cancel();
                // If isFirstStartDone is true, the path is only stored through
                // setPendingInstallPath and no install starts now. Otherwise the install starts at
                // once through the fileProvider authority.
                if(OfdReaderApplication.getInstance().isFirstStartDone()){
                    OfdReaderApplication.getInstance().setPendingInstallPath(filePath);
                }else{
                    DeviceUtils.ApkInstall(context, filePath, "com.dorvador.ofdreader.fileProvider");
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failure whose message is the "downloading, please wait" text only shows that
                // text and leaves the notification running. Any other failure cancels the
                // notification and posts what 1, so updateHandler shows the timeout toast.
                if("正在下载，请耐心等待".equals(throwable.getMessage())){
                    ToastUtil.customShow(throwable.getMessage());
                }else{
                    DownloadNotification.getInstance(context,downloadUrl,version,md5).cancel();
                    updateHandler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 弹出更新提示框
     */
    public static void showUpdateDialog(Context context,String version,String md5, int size, String content, boolean isNowForce, String url) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
        // The dialog is not cancelable, so back presses and outside taps don't close it; only the
        // two buttons dismiss it.
        AlertDialog dialog=new AlertDialog.Builder(context, R.style.Translucent_NoTitle).setView(dialogView).create();
        dialog.setCancelable(false);
        dialog.show();
        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final TextView version_id = dialogView.findViewById(R.id.dialog_version);
        final TextView confirm_id = dialogView.findViewById(R.id.dialog_confirm);
        final TextView content_id = dialogView.findViewById(R.id.dialog_content);
        final ImageView cancle_id = dialogView.findViewById(R.id.dialog_cancel);
        final TextView size_id = dialogView.findViewById(R.id.dialog_size);
        final TextView hint_id = dialogView.findViewById(R.id.dialog_hint);
        // Built from the application's external cache directory, whereas downloadApk saves under
        // the passed context's external cache directory.
        final String updateApkPath = OfdReaderApplication.getInstance().getExternalCacheDir().getAbsolutePath() + "/updateApk";
        final File file = new File(updateApkPath, "dorvador.apk");
        // The confirm label changes to "安装" only when a non-empty md5 matches the cached file's
        // hash, ignoring case. onClick later branches on that label text, so the label is the only
        // record of which action to take.
        if(!TextUtils.isEmpty(md5)){
            if(md5.equalsIgnoreCase(MD5.getFileMD5(file))){
                confirm_id.setText("安装");
                confirm_id.setBackgroundResource(R.drawable.install_confirm_bg);
            }
        }
        //文本过多滚动条显示
        content_id.setMovementMethod(ScrollingMovementMethod.getInstance());
        content_id.setText(content);
        // The hint stays visible unless Wi-Fi is connected.
        if(OfdUtils.isWifiConnected(context)){
            hint_id.setVisibility(View.GONE);
        }
        // For a forced update the cancel button is hidden, so confirm is the only way to close the
        // dialog.
        if(isNowForce){
            cancle_id.setVisibility(View.GONE);
        }
        size_id.setText("更新大小：" + FileSizeUtil.formatFileSize(size));
        version_id.setText("V" + version);
        // One listener serves both buttons. Any click dismisses the dialog and restores
        // orientation, but only the confirm id installs or downloads.
        final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                //立即更新
                if (v.getId() == R.id.dialog_confirm) {
                    //确认更新
                    if("安装".equals(confirm_id.getText().toString())){
                        // Same rule as the download's onSuccess: the cached APK is deferred as a
                        // pending path, or installed now when isFirstStartDone is false.
                        if(OfdReaderApplication.getInstance().isFirstStartDone()){
                            OfdReaderApplication.getInstance().setPendingInstallPath(file.getAbsolutePath());
                        }else{
                            DeviceUtils.ApkInstall(context, file.getAbsolutePath(), "com.dorvador.ofdreader.fileProvider");
                        }

                    }else{
                        downloadApk(context,version,md5,url);
                    }

                }
                dialog.dismiss();
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        };
        //取消更新
        cancle_id.setOnClickListener(mOnClickListener);

        //确认更新
        confirm_id.setOnClickListener(mOnClickListener);

    }

}
