/*
 * Shows and refreshes a single ongoing progress notification for one download, identified by
 * sourcePath. getInstance keeps one shared instance and cancels the old one when another path is
 * requested. The first resume() builds the channel, RemoteViews and Notification, then starts a
 * main-looper task that redraws once a second. setProgress and pause only change fields that the
 * next redraw reads. cancel stops the loop and removes the notification, so the next resume builds
 * everything again.
 */
package com.dorvador.ofdreader.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.OfdUtils;

public class DownloadNotification {

    /**
     * volatile so the double-checked locking in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile DownloadNotification instance;
    private static final String TAG = "UpdateNotifycation";
    /**
     * Incremented for each PendingIntent so each one gets its own request code; with
     * FLAG_UPDATE_CURRENT, a repeated code would update an existing intent instead.
     */
    int requestCode = 0;
    private Context context;
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private Notification notification;
    private Runnable updateTask;
    private long startTime;
    private boolean paused;
    private String sourcePath;
    private String fileName;
    private String fileType;
    private int progress = 0;
    private boolean started;
    /**
     * Bound to the main looper, so updateTask always runs on the main thread whichever thread
     * calls resume.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private static final String CHANNEL_ID = "notification_id";
    /**
     * notify and cancel both use this fixed id, so only one such notification is ever shown.
     */
    private static final int NOTIFY_ID = 3;

    public DownloadNotification(Context context, String sourcePath, String fileName, String fileType) {
        this.context = context;
        this.sourcePath = sourcePath;
        this.fileName = fileName;
        this.fileType = fileType;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static DownloadNotification getInstance(Context context, String sourcePath, String fileName, String fileType) {
        // Unlocked fast path, rechecked inside the lock. sourcePath must be non-null. Example: the
        // instance holds "a.ofd" and a call passes "b.ofd", so the old one is cancelled and
        // replaced. A second "a.ofd" call returns the existing instance and ignores its new name
        // and type.
        if (instance == null || !sourcePath.equals(instance.getSourcePath())) {
            //双重锁定
            synchronized (DownloadNotification.class) {
                if (instance == null || !sourcePath.equals(instance.getSourcePath())) {
                    if (instance != null) {
                        // Cancels the replaced instance first so its repeating task and
                        // notification do not linger.
                        instance.cancel();
                    }
                    instance = new DownloadNotification(context, sourcePath, fileName, fileType);
                }
            }
        }
        return instance;
    }

    private PendingIntent buildPendingIntent() {
        // The broadcast intent is built from path, name and type. FLAG_IMMUTABLE gives the
        // explicit mutability flag that newer Android versions require.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ++requestCode, OfdUtils.buildUpdateNotificationIntent(sourcePath, fileName, fileType), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Reached only through resume, and both methods are synchronized on this instance. It resets
     * progress to 0 and rebuilds the views each time, so state left from before a cancel is
     * discarded.
     */
    private synchronized void start() {
        started = true;
        progress = 0;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_update);
        remoteViews.setOnClickPendingIntent(R.id.notificationLayout, buildPendingIntent());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//如果SDK版本大于等于26
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("通知栏");
            // 注册通道，注册后除非卸载再安装否则不改变
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(true);
            mChannel.setBypassDnd(true);//设置绕过免打扰模式
            mChannel.canBypassDnd(); //检测是否绕过免打扰模式
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET); //锁屏界面上不显示这条通知
            notificationManager.createNotificationChannel(mChannel);

            // setOnlyAlertOnce keeps the once-a-second re-notify from sounding or vibrating each
            // time.
            notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setCustomBigContentView(remoteViews)
                    .setCustomContentView(remoteViews)
                    .setPriority(NotificationCompat.PRIORITY_HIGH).setTicker("正在下载").setOngoing(true)
                    .setChannelId(mChannel.getId())
                    .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
                    .setVibrate(new long[]{0})
                    .setSound(null)
                    .setOnlyAlertOnce(true)
                    .build();
        } else {//SDK小于26
            // Before API 26 there are no channels; the builder still takes CHANNEL_ID, but only
            // the shared settings apply.
            notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setCustomBigContentView(remoteViews)
                    .setCustomContentView(remoteViews)
                    .setPriority(NotificationCompat.PRIORITY_HIGH).setTicker("正在下载").setOngoing(true)
                    .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
                    .setVibrate(new long[]{0})
                    .setSound(null)
                    .setOnlyAlertOnce(true)
                    .build();
        }

        updateNotification();
        startTime = System.currentTimeMillis();
        // The task reposts itself every 1000 ms until cancel removes it. handler.post makes the
        // first run asynchronous.
        updateTask = new Runnable() {
            @Override
            public void run() {
                updateNotification();
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(updateTask);

    }

    public void cancel() {
        // Removes the pending loop run before clearing the notification, so no tick can post it
        // again. Resetting started makes the next resume call start().
        handler.removeCallbacks(updateTask);
        notificationManager.cancel(NOTIFY_ID);
        started = false;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * Not synchronized. The new value appears on the next tick, within about a second. It should
     * be 0–100, because the progress bar max is 100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public synchronized void resume() {
        paused = false;
        // The first call builds and starts everything. Later calls redraw at once so the running
        // icon replaces the stop icon without waiting for a tick.
        if (!started) {
            start();
        } else {
            updateNotification();
        }
    }

    public synchronized void pause() {
        // Only sets the flag. The loop keeps running, and the next tick shows the stop icon while
        // progress still updates.
        paused = true;
    }

    public void updateNotification() {
        // Any exception is printed and dropped, including a null remoteViews when this is called
        // before start().
        try {
            remoteViews.setProgressBar(R.id.progressBar, 100, progress, false);
            remoteViews.setTextViewText(R.id.txt_progress, progress + "%");
            updateTimeText();
            if (paused) {
                remoteViews.setImageViewResource(R.id.image_running, R.drawable.download_stop);
            } else {
                remoteViews.setImageViewResource(R.id.image_running, R.drawable.download_running);
            }
            // Posting the same Notification again under the same id pushes the changed RemoteViews
            // to the shade.
            notificationManager.notify(NOTIFY_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateTimeText() {
        String text = "刚刚";
        // Elapsed time is measured from startTime. Example: 150,000 ms falls in the minute range
        // and gives 2 plus the minutes suffix. Each range uses an integer quotient.
        long downloadedTime = System.currentTimeMillis() - startTime;
        if (downloadedTime < 1000 * 60) {
            text = "刚刚";
        } else if (downloadedTime >= 1000 * 60 && downloadedTime < 1000 * 60 * 60) {
            text = (int) (downloadedTime / (1000 * 60)) + "分钟前";
        } else if (downloadedTime < 1000 * 60 * 60 * 24 && downloadedTime >= 1000 * 60 * 60) {
            text = (int) (downloadedTime / (1000 * 60 * 60)) + "小时前";
        } else if (downloadedTime < 1000L * 60 * 60 * 24 * 30 && downloadedTime >= 1000 * 60 * 60 * 24) {
            text = (int) (downloadedTime / (1000 * 60 * 60 * 24)) + "天前";
        }
        remoteViews.setTextViewText(R.id.time, text);
    }


}
