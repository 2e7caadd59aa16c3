/*
 * Downloads the update APK described by the UpdateInfo extra to external storage on a worker
 * thread, shows its progress in one notification and in a broadcast, and then offers installation.
 * onStartCommand sets up the files and the notification and starts updateRunnable. The runnable
 * calls downloadUpdateFile and posts one result message to updateHandler, which runs on the main
 * thread and either updates the notification or stops the service. onDestroy and the download loop
 * share the cancelled flag.
 */
package com.brinolio.web.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brinolio.web.model.UpdateInfo;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.more.FileMgrActivity;
import com.brinolio.web.util.httputil.Cons;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
    /**
     * Every stage reuses this id, so each notify replaces the earlier content instead of adding a
     * new notification.
     */
    private static final int NOTIFY_ID = 0;
    /**
     * Result codes carried in Message.what from updateRunnable to updateHandler.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    private static final int DOWNLOAD_CANCEL = 2;

    private File updateDir = null;
    private File updateFile = null;
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    private UpdateInfo updateInfo = null;
    private boolean cancelled = false;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    //在销毁Service的时候将cancelled设置为true,即取消下载过程.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The download loop reads this flag, stops after its current chunk and returns -1.
        cancelled = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Requires an extras bundle with a serializable "updateInfo"; its apk name and url are
        // used below.
        updateInfo = (UpdateInfo) intent.getExtras().getSerializable("updateInfo");
        // updateDir and updateFile are assigned only when external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateDir = new File(Environment.getExternalStorageDirectory(), Cons.DOWN_LOAD_DIR);
            updateFile = new File(updateDir.getPath(), updateInfo.getApkName());
        }

        updateNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        updateNotification = new Notification();
        //这个是指点击更新Notification后的动作
        updateIntent = new Intent(this, FileMgrActivity.class);
        // FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and replaces its extras
        // on each call.
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        updateNotification.icon = R.drawable.brinolio_logo_small;
        updateNotification.tickerText = "开始下载";
        updateNotification.setLatestEventInfo(this, "长城基金", "0%", updatePendingIntent);
        updateNotificationManager.notify(NOTIFY_ID, updateNotification); //发出Notification
        new Thread(new updateRunnable()).start();
        // START_REDELIVER_INTENT makes the system restart the service with the same intent if the
        // process is killed before stopSelf.
        return START_REDELIVER_INTENT;
    }

    /**
     * Created as a field on the thread that builds the service, so messages from the worker thread
     * are handled on the main thread.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    //安装文件
                    Uri uri = Uri.fromFile(updateFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Replaces the file-manager pending intent, so tapping the finished
                    // notification opens the package installer on the downloaded file.
                    updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);
                    updateNotification.defaults = Notification.DEFAULT_SOUND;//铃声提醒
                    updateNotification.setLatestEventInfo(UpdateService.this, "长城基金", "下载完成，点击安装。", updatePendingIntent);
                    updateNotificationManager.notify(NOTIFY_ID, updateNotification);

                    // Sends a final 100 percent broadcast, because the loop's throttled reports
                    // can stop below that value.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.MY_RECEIVER");
                    intent.putExtra("progress", 100);
                    intent.putExtra("percent", "100%");
                    sendBroadcast(intent);

                    stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    //下载失败
                    updateIntent = new Intent(UpdateService.this, MainActivity.class);
                    updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    updateNotification.setLatestEventInfo(UpdateService.this, "长城基金", "下载失败，请检查您的网络设置，稍后重试。", updatePendingIntent);
                    updateNotificationManager.notify(NOTIFY_ID, updateNotification);
                    stopSelf();
                    break;
                // Removes the notification without calling stopSelf.
                case DOWNLOAD_CANCEL:
                    updateNotificationManager.cancel(NOTIFY_ID);
                    break;
                default:
                    stopSelf();
            }
        }
    };

    class updateRunnable implements Runnable {
        /**
         * The message is obtained once, when the runnable is built; run only sets its what before
         * sending it.
         */
        Message message = updateHandler.obtainMessage();

        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }
                //下载函数
                long downloadSize = downloadUpdateFile(updateInfo.getUrl(), updateFile);
                // An empty body returns 0 and is reported as DOWNLOAD_CANCEL, the same as a
                // cancellation that returns -1.
                if (downloadSize > 0) {
                    //下载成功
                    updateHandler.sendMessage(message);
                } else {
                    message.what = DOWNLOAD_CANCEL;
                    updateHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                //下载失败
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * 下载文件
     *
     * @param downloadUrl 下载的URL
     * @param saveFile    需要保存的文件
     * @return -1：取消下载 >0:下载文件的大小
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        // Because the flag is reset here, a cancellation set before this call is discarded; only a
        // cancellation during the loop counts.
        cancelled = false;
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            httpConnection.setConnectTimeout(5000);
            httpConnection.setReadTimeout(10000);
            // getContentLength returns -1 when the length is unknown, and the updateTotalSize > 0
            // check then turns off progress reporting.
            updateTotalSize = httpConnection.getContentLength();
            if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            // Passing false truncates any existing file, so each download starts from byte zero.
            fos = new FileOutputStream(saveFile, false);
            byte[] buffer = new byte[4096];
            int readsize = 0;
            while (!cancelled && (readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                //为了防止频繁的通知导致应用吃紧，百分比增加2才通知一次
                if (updateTotalSize > 0 && ((downloadCount == 0) || (int) (totalSize * 100 / updateTotalSize) - 2 > downloadCount)) {
                    downloadCount += 2;
                    String percent = (int) (totalSize * 100 / updateTotalSize) + "%";
                    updateNotification.setLatestEventInfo(this, "正在下载", percent, updatePendingIntent);
                    updateNotificationManager.notify(NOTIFY_ID, updateNotification);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.MY_RECEIVER");
                    intent.putExtra("progress", downloadCount);
                    intent.putExtra("percent", percent);
                    sendBroadcast(intent);
                }
            }

        } finally {
            // These close even when an exception is propagating, and the exception still reaches
            // updateRunnable.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // -1 signals cancellation; otherwise the byte count is returned, which may be 0.
        return cancelled ? -1 : totalSize;
    }

}
