/*
 * Bound service that downloads one file, from the URL given when binding, into the app's external
 * cache and reports progress. A client binds and receives the Messenger for mHandler. A DOWNLOAD
 * message with replyTo starts a worker thread running DownFile, and CANCEL sets a flag that the
 * read loop checks on each chunk. Each chunk read is reported back to the client's Messenger and
 * to a single notification. When the file is complete, it is opened with the package installer.
 */
package com.norralix.xxjr.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norralix.xxjr.R;
import com.norralix.xxjr.activity.MainActivity2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadService extends Service {
    private String url = null;

    private static final String TAG = "MYTAG";
    /**
     * Volatile because the worker thread clears it while the main-thread handler reads it to
     * refuse a second start.
     */
    private volatile boolean isDownloading = false;
    private boolean cancel = false;

    /* 显示Notification */
    public NotificationManager mNotificationManager;
    /* 更新进度条 */
    private int DownedFileLength = 0;
    /**
     * Total size reported by the connection; URLConnection returns -1 when the length is unknown.
     */
    private int FileLength;
    public Boolean indeterminate = false;
    /**
     * Every notify call uses this one id, so each update replaces the same notification.
     */
    int notifyId = 102;
    NotificationCompat.Builder mBuilder;

    public static final int DOWNLOAD = 0;
    public static final int CANCEL = 1;
    /**
     * Created on the thread that constructs the service, normally the main thread, so messages are
     * handled there one at a time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD:
                    Log.e(TAG, "Get Message from MainActivity2.");
                    if (!isDownloading) {
                        // The sender's replyTo receives the progress messages; DownFile sends to
                        // it for every chunk, so a DOWNLOAD message must carry a replyTo.
                        cMessenger = msg.replyTo;
                        cancel = false;
                        // Reset so a new download counts from zero instead of adding to the
                        // previous total.
                        DownedFileLength = 0;
                        isDownloading = true;
                        Thread thread = new Thread() {
                            public void run() {
                                try {

                                    DownFile(url);
                                } catch (Exception e) {
                                    // A failure is logged and shown on the download notification.
                                    Log.e(TAG, "download failed", e);
                                    mBuilder.setContentTitle("下载失败");
                                    mNotificationManager.notify(notifyId, mBuilder.build());
                                } finally {
                                    isDownloading = false;
                                }
                            }
                        };
                        thread.start();

                    }
                    break;
                case CANCEL:
                    Log.i(TAG, "cancel" + Process.myPid());

                    // Only sets the flag; the worker notices it at its next chunk, deletes the
                    // partial file and returns.
                    cancel = true;

                    break;
            }

        }

    };

    private Messenger mMessenger = new Messenger(mHandler);

    private Messenger cMessenger = null;


    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "MessengerService.onBind()...");
        // The URL comes from the intent used to bind and is read only when a worker thread starts.
        url = intent.getStringExtra("URL");
        return mMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotify();
        Log.i(TAG, "MessengerService.onCreate()...pid: " + Process.myPid());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel = true;
        Log.i(TAG, "MessengerService.onDestroy()...");
    }

    private URLConnection connection;
    private InputStream inputStream;
    private OutputStream outputStream;

    private void initNotify() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder = new NotificationCompat.Builder(this);
        // Common builder setup: auto-cancel, small icon and a placeholder content intent. Later
        // calls change only the title, progress and intent on this same builder.
        mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(getDefalutIntent(0)).setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true)
                .setOngoing(false).setDefaults(Notification.FLAG_AUTO_CANCEL).setSmallIcon(R.drawable.yplogo5050);

    }

    public void showProgressNotify() {
        mBuilder.setContentTitle("等待下载").setContentText("进度:").setTicker("开始下载");


        // Indeterminate mode shows a moving bar; otherwise the bar shows bytes read out of the
        // total.
        if (indeterminate) {
            mBuilder.setProgress(0, 0, true);
        } else {
            mBuilder.setProgress(FileLength, DownedFileLength, false);

        }
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    public void setNotify(int max, int progress) {


        // 指定内容意图

        Intent resultIntent = new Intent(this, MainActivity2.class);
        // SINGLE_TOP reuses MainActivity2 if it is already on top instead of starting another
        // copy; FLAG_UPDATE_CURRENT keeps one PendingIntent and updates its extras.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        mBuilder.setProgress(max, progress, false);
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    public void setOpenAPK() {

        Intent apkIntent = new Intent();
        apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        apkIntent.setAction(Intent.ACTION_VIEW);
        // Must match the path DownFile writes to, or the installer is pointed at a missing file.
        String apk_path = getExternalCacheDir() + "/temp/pydai_temp.apk";

        Uri uri = Uri.fromFile(new File(apk_path));
        apkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer starts right away, and the same intent is also attached to the
        // notification so that tapping it opens the installer again.
        startActivity(apkIntent);

        PendingIntent contextIntent = PendingIntent.getActivity(this, 0, apkIntent, 0);

        mBuilder.setContentIntent(contextIntent);
        mNotificationManager.notify(notifyId, mBuilder.build());

    }

    public PendingIntent getDefalutIntent(int flags) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
        return pendingIntent;
    }

    private void DownFile(String urlString) {

        URL url;

        try {
            url = new URL(urlString);
            connection = url.openConnection();
            if (connection.getReadTimeout() == 5) {

                Log.i("---------->", "当前网络有问题");
            }

            inputStream = connection.getInputStream();

        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        // The temp directory is made with mkdir, which creates only the last level, so the
        // external cache directory must already exist.
        String savePAth = getExternalCacheDir() + "/temp";

        File file1 = new File(savePAth);
        if (!file1.exists()) {
            file1.mkdir();
        }
        String savePathString = getExternalCacheDir() + "/temp/pydai_temp.apk";
        File file = new File(savePathString);
        if (!file.exists()) {

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            outputStream = new FileOutputStream(file);
            // Reads in 4096-byte chunks; the loop stops when read returns -1 at the end of the
            // stream, and each chunk sends one reply message and updates the notification once.
            byte[] buffer = new byte[1024 * 4];

            int count;

            FileLength = connection.getContentLength();
            mBuilder.setContentTitle("下载中");
            isDownloading = true;
            while ((count = inputStream.read(buffer)) > 0) {
                if (cancel) {

                    file.delete();
                    outputStream.close();
                    inputStream.close();
                    isDownloading = false;
                    return;
                }
                DownedFileLength += count;
                outputStream.write(buffer, 0, count);//写进sd卡
                Log.i("-------->", DownedFileLength + "++" + cancel);
                // arg1 holds bytes read so far and arg2 the total; after three full chunks of a
                // 100000-byte file the client gets 12288 and 100000.
                Message msg = Message.obtain(null, DownLoadService.DOWNLOAD, DownedFileLength, FileLength);
                cMessenger.send(msg);
                setNotify(FileLength, DownedFileLength);

            }
            // Reached only when the stream ends without a cancel; the new title is published by
            // the notify call inside setOpenAPK.
            mBuilder.setContentTitle("下载完成");
            setOpenAPK();

            outputStream.close();
            inputStream.close();
            isDownloading = false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit from the try, including the cancel return and caught exceptions;
            // under the Closeable contract, closing an already closed stream has no effect.
            closeStreams();
        }

    }

    private void closeStreams() {
        try {
            if (outputStream != null) outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
