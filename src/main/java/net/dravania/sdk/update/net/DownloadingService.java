/*
 * Runs update checks and package downloads for bound clients, talking to them only through a
 * Messenger. A client sends MSG_CHECK_UPDATE or MSG_START_DOWNLOAD with a replyTo messenger. The
 * service stores that reply target and runs CheckVersionTask or DownloadTask off the main thread.
 * Each task posts its outcome back into the same IncomingHandler as MSG_UPDATE_RESULT,
 * MSG_DOWNLOAD_DONE or MSG_DOWNLOAD_FAILED, which forwards it to the stored reply messenger.
 * Downloads are saved under downloadPath, named by app key and version code; the check step
 * reports a matching saved file and deletes other files with that key. One notification with id 1
 * tracks progress and outcome, and storage or transfer problems are shown as toasts through
 * toastHandler.
 */
package net.dravania.sdk.update.net;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;

import util.AppInfo;

import net.dravania.sdk.update.UpdateInfo;
import net.dravania.sdk.update.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadingService extends Service {
    /**
     * Codes 0 to 4 form the protocol with clients; DONE, FAILED and UPDATE_RESULT are also sent
     * internally by the tasks to handler, which then relays them to replyMessenger.
     */
    public static final int MSG_START_DOWNLOAD = 0;
    public static final int MSG_DOWNLOAD_DONE = 1;
    public static final int MSG_DOWNLOAD_FAILED = 2;

    public static final int MSG_CHECK_UPDATE = 3;
    public static final int MSG_UPDATE_RESULT = 4;

    /**
     * Toast codes for toastHandler only; they share numbers with the public codes but never reach
     * IncomingHandler, so they do not clash.
     */
    private static final int MSG_NO_EXTERNAL_STORAGE = 1;
    private static final int MSG_STORAGE_FULL = 2;
    private static final int MSG_DOWNLOAD_ERROR = 3;

    private final IncomingHandler handler = new IncomingHandler();
    private final Messenger messenger = new Messenger(handler);
    private NotificationManager notificationManager = null;
    /**
     * Reply target of the most recent MSG_START_DOWNLOAD or MSG_CHECK_UPDATE; a later request
     * overwrites it, so a running task's result goes to whichever client asked last.
     */
    private Messenger replyMessenger = null;

    /**
     * Created anew in each DownloadTask.onPreExecute and reused for that download's progress and
     * final notifications.
     */
    private Notification.Builder notificationBuilder;

    private String downloadDirName = "/dravania/";
    /**
     * Field initializer runs once per service instance, so the storage path is fixed for the
     * service's lifetime.
     */
    private String downloadPath = getStoragePath() + downloadDirName;


    @SuppressLint("HandlerLeak")
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_EXTERNAL_STORAGE:
                    Toast.makeText(DownloadingService.this, "没有外置卡", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_STORAGE_FULL:
                    Toast.makeText(DownloadingService.this, "外置卡空间不足", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DOWNLOAD_ERROR:
                    Toast.makeText(DownloadingService.this, "下载升级包出现错误", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // All client traffic arrives through this binder and is handled by IncomingHandler on the
        // main thread.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // DownloadTask uses notificationManager from onPreExecute onward, so it is set here before
        // any request can arrive.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取存储路径
     */
    private String getStoragePath() {
        // Yields the external storage root only when it is mounted and has at least 100 free
        // blocks, otherwise null; with 4096-byte blocks that threshold is about 400 KB.
        String absolutePath = null;
        if (isExternalStorageMounted()) {
            absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs statFs = new StatFs(absolutePath);
            if (statFs.getAvailableBlocks() < 100) {
                absolutePath = null;
            }
        }
        return absolutePath;
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /***
     * Handler:跟客户端交互
     */
    private class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_DOWNLOAD:
                    // replyTo is saved before the task starts so that the later DONE or FAILED
                    // reply reaches this client; the keys "mUrl" and "vcode" must match those
                    // UpdateServiceClient puts, and a missing vcode reads as 0.
                    replyMessenger = msg.replyTo;
                    Bundle bundle = msg.getData();
                    String mUrl = bundle.getString("mUrl");
                    int vcode = bundle.getInt("vcode");
                    new DownloadTask().execute(mUrl, String.valueOf(vcode));
                    break;
                // Comes from onDownloadResult with the path in obj; it is repacked into a Bundle
                // because obj must be Parcelable to cross a process boundary.
                case MSG_DOWNLOAD_DONE:
                    Message replyDone = Message.obtain();
                    replyDone.what = MSG_DOWNLOAD_DONE;
                    Bundle data = new Bundle();
                    data.putString("file", (String) msg.obj);
                    replyDone.setData(data);
                    try {
                        replyMessenger.send(replyDone);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_DOWNLOAD_FAILED:
                    Message replyFailed = Message.obtain();
                    replyFailed.what = MSG_DOWNLOAD_FAILED;
                    try {
                        replyMessenger.send(replyFailed);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_CHECK_UPDATE:
                    replyMessenger = msg.replyTo;
                    new CheckVersionTask().execute();
                    break;
                case MSG_UPDATE_RESULT:
                    Message replyUpdateResult = Message.obtain();
                    replyUpdateResult.what = MSG_UPDATE_RESULT;
                    // The Bundle built by handleUpdateInfo is passed on unchanged:
                    // "updateResponse" always, and "file" when a matching download exists.
                    replyUpdateResult.setData(msg.getData());
                    try {
                        replyMessenger.send(replyUpdateResult);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Takes the URL and the version code as strings and yields the absolute path of the completed
     * file, or null on any failure.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private long contentLength; //下载文件的大小

        private int downloadedBytes; //已经下载的字节数

        /**
         * Counts progress callbacks since the last notification refresh, used for throttling.
         */
        private int updateCount = 0;
        private NumberFormat percentFormat = NumberFormat.getInstance();

        public DownloadTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            return download(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgressNotification(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Zero fraction digits make the formatted percent an integer string parseInt can read,
            // for example 37.6 becomes "38".
            percentFormat.setMaximumFractionDigits(0);
            notificationBuilder = new Notification.Builder(DownloadingService.this);

            notificationBuilder.setSmallIcon(AppInfo.getAppIcon(DownloadingService.this));
            notificationBuilder.setContentTitle(AppInfo.getAppName(DownloadingService.this));
            final Intent emptyIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(DownloadingService.this, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setProgress(100, 0, false);
            // Id 1 is shared by all download notifications, so progress and final states replace
            // each other instead of stacking.
            notificationManager.notify(1,
                    notificationBuilder.build());
        }

        protected String download(String... params) {
            // Any exception from downloadFile is only logged and becomes null, which
            // onDownloadResult treats as failure.
            if (params != null) {
                try {
                    return downloadFile(params[0], params[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        private String downloadFile(String mUrl, String vcode) {
            String filePath = null;
            InputStream inStream = null;
            FileOutputStream fileStream = null;
            File outFile = null;
            try {
                // Final name is the app key, an underscore and the version code, the same pattern
                // handleUpdateInfo matches when it looks for an existing download.
                String targetFileName = AppInfo.getAppKey(DownloadingService.this) + "_" + vcode;
                URL url = new URL(mUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                contentLength = connection.getContentLength();

                inStream = connection.getInputStream();

                // A length of -1 (unknown) or 0 is rejected because both the free-space check and
                // the percent calculation need the real size.
                if (contentLength <= 0) {
                    toastHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
                    return null;
                }

                if (inStream == null) {
                    toastHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
                    return null;
                }

                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    toastHandler.sendEmptyMessage(MSG_NO_EXTERNAL_STORAGE);
                    return null;
                }

                // check free space in bytes
                File sdDir = Environment.getExternalStorageDirectory();
                StatFs sdStatFs = new StatFs(sdDir.getPath());
                long blockSize = sdStatFs.getBlockSizeLong();
                long availableBlocks = sdStatFs.getAvailableBlocksLong();

                // Example: 4096-byte blocks with 10000 available give 40,960,000 bytes, so a
                // 50,000,000-byte package is refused with the storage-full toast.
                if (contentLength > availableBlocks * blockSize) {
                    toastHandler.sendEmptyMessage(MSG_STORAGE_FULL);
                    return null;
                }

                File dir = new File(downloadPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // 先写入.part文件，下载完整后才改为以版本命名，中断的下载不会被当作已下载的升级包
                outFile = new File(downloadPath + targetFileName + ".part");
                // A leftover .part from an interrupted run is removed so writing always starts
                // from byte zero; there is no resume.
                if (outFile.exists()) {
                    outFile.delete();
                }
                if (!outFile.exists()) {
                    outFile.createNewFile();
                }
                fileStream = new FileOutputStream(outFile);

                byte[] bytes = new byte[1024];
                int read = 0;
                downloadedBytes = 0;
                while ((read = inStream.read(bytes)) != -1) {
                    fileStream.write(bytes, 0, read);
                    downloadedBytes += read;
                    // Example: 512 of 2048 bytes gives 25.0, formatted "25", parsed 25; a value is
                    // published after every read.
                    int percent = Integer.parseInt(percentFormat.format(downloadedBytes * 100.0 / contentLength));
                    publishProgress(new Integer[]{percent});
                }
                // A stream that ends short of the announced length throws, so the catch below
                // deletes the partial file.
                if (downloadedBytes < contentLength) {
                    throw new IOException("download broken off at " + downloadedBytes + " of " + contentLength + " bytes");
                }
                File doneFile = new File(downloadPath + targetFileName);
                // renameTo reports failure by returning false rather than throwing, so it is
                // checked explicitly.
                if (!outFile.renameTo(doneFile)) {
                    throw new IOException("cannot rename " + outFile);
                }
                // Pointing outFile at the renamed file makes the path returned below the final
                // name.
                outFile = doneFile;
            } catch (Exception e) {
                e.printStackTrace();
                // 下载失败：删除不完整的文件，返回null
                if (outFile != null) {
                    outFile.delete();
                    outFile = null;
                }
            } finally {
                // Both streams are closed on every path, including the early returns inside the
                // try.
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (fileStream != null) {
                        fileStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // outFile is null only after a failure, so null is returned in that case.
            if (outFile != null) {
                filePath = outFile.getAbsolutePath();
            }
            return filePath;
        }

        /**
         * Runs on the main thread; it finishes notification 1 and then posts to handler, which
         * relays the outcome to the client.
         */
        protected void onDownloadResult(String result) {
            if (result != null) {
                // Full bar plus FLAG_AUTO_CANCEL, so tapping the notification dismisses it.
                notificationBuilder.setProgress(100, 100, false);
                notificationBuilder.setContentText("下载完成");
                Notification notifyDownloadCompleted = notificationBuilder.build();
                notifyDownloadCompleted.flags = Notification.FLAG_AUTO_CANCEL;
                notifyDownloadCompleted.defaults = Notification.DEFAULT_SOUND;
                notificationManager.notify(1, notifyDownloadCompleted);

                Message successMsg = Message.obtain();
                successMsg.what = DownloadingService.MSG_DOWNLOAD_DONE;
                successMsg.obj = result;
                handler.sendMessage(successMsg);
            } else {
                // A max and progress of 0 remove the progress bar from the failure notification.
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setContentText("下载失败");
                Notification notifyDownloadComplted = notificationBuilder.build();
                notifyDownloadComplted.flags = Notification.FLAG_AUTO_CANCEL;
                notifyDownloadComplted.defaults = Notification.DEFAULT_SOUND;
                notificationManager.notify(1, notifyDownloadComplted);

                Message failedMsg = Message.obtain();
                failedMsg.what = MSG_DOWNLOAD_FAILED;
                handler.sendMessage(failedMsg);
            }
        }

        protected void updateProgressNotification(Integer... values) {
            int percent = values[0];
            updateCount++;
            // Refreshes only on every 1024th callback or at 100 percent; with 1024-byte reads a 10
            // MB file produces about 10240 callbacks, so roughly ten refreshes plus the final one.
            if (updateCount >= 1024 || percent == 100) {
                updateCount = 0;
                notificationBuilder.setContentText("下载进度：" + percent + "%");
                notificationBuilder.setProgress(100, percent, false);
                Notification notifyUpdate = notificationBuilder.build();
                // FLAG_NO_CLEAR keeps the in-progress notification from being cleared by the user.
                notifyUpdate.flags = Notification.FLAG_NO_CLEAR;
                notificationManager.notify(1, notifyUpdate); // 发出通知
            }
            super.onProgressUpdate(values);
        }
    }

    /**
     * Ignores its params and yields an UpdateInfo or null; a null result sends nothing back to the
     * client.
     */
    private class CheckVersionTask extends AsyncTask<String, UpdateInfo, UpdateInfo> {

        @Override
        protected UpdateInfo doInBackground(String... params) {
            return checkUpdate(params);
        }

        @Override
        protected void onPostExecute(final UpdateInfo result) {
            handleUpdateInfo(result);
        }

        protected UpdateInfo checkUpdate(String... params) {
            String id = AppInfo.getAppKey(DownloadingService.this);
            // With an empty app key no request is made and null is returned.
            if (!TextUtils.isEmpty(id)) {
                UpdateInfo ui = null;
                InputStream is = null;
                try {
                    // The query carries the app key and the installed version name.
                    URL url = new URL("http://203.0.113.10:50009/app/update/ajax/api.php?key=" + id + "&version=" + AppInfo.getVersionName(DownloadingService.this));
                    if (UpdateManager.DEBUG) {
                        Log.d("UpdateAgent", "Check new version:" + url.toString());
                    }
                    HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                    httpConnection.connect();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    is = httpConnection.getInputStream();
                    byte[] bytes = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(bytes)) != -1) {
                        buffer.write(bytes, 0, byteCount);
                    }
                    // A parse failure is only logged; json stays null and is still handed to
                    // UpdateInfo.
                    JSONObject json = null;
                    try {
                        json = new JSONObject(buffer.toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    if (UpdateManager.DEBUG) {
                        Log.d("UpdateAgent", "Check new version resp:" + json);
                    }
                    ui = new UpdateInfo(json);
                    // Overrides the server's flag: no update when the installed version code is at
                    // least the offered one, for example 12 installed and 12 offered gives update
                    // false.
                    if (AppInfo.getVersionCode(DownloadingService.this) >= ui.versionCode) {
                        ui.update = false;
                    }
                    return ui;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Adds the path of an earlier complete download for result.versionCode to the reply and
         * deletes stale files with the same key.
         */
        protected void handleUpdateInfo(final UpdateInfo result) {
            if (result != null) {
                String id = AppInfo.getAppKey(DownloadingService.this);
                Message checkUpdateResult = Message.obtain();
                checkUpdateResult.what = DownloadingService.MSG_UPDATE_RESULT;
                Bundle data = new Bundle();
                data.putSerializable("updateResponse", result);

                File dir = new File(downloadPath);
                if (dir.exists() && dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    for (File file : files) {
                        // Example with key K and versionCode 12: "K_12" is reported and ends the
                        // loop, while "K_11" or "K_12.part" met earlier are deleted; files after
                        // the match remain until the next check.
                        if (id != null && file.getName().startsWith(id)) {
                            if (file.getName().endsWith("_" + result.versionCode)) {
                                data.putString("file", file.getAbsolutePath());
                                break;
                            } else {
                                file.delete();
                            }
                        }
                    }
                }
                checkUpdateResult.setData(data);
                // Goes to handler, which forwards it as MSG_UPDATE_RESULT.
                handler.sendMessage(checkUpdateResult);
            }
        }
    }
}
