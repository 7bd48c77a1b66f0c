/*
 * Binds to DownloadingService, sends one request once connected and handles the reply.
 * startDownload and checkUpdate store the request in fields (action, updateInfo, listener,
 * autoInstall) before binding, and onServiceConnected reads them to build the message. Replies
 * arrive at ReplyHandler through replyMessenger; it reports check results to the listener, may
 * show the update dialog, installs finished downloads, and unbinds after any reply. Each call
 * overwrites the fields, so one instance holds one pending request at a time.
 */
package net.dravania.sdk.update.net;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;

import net.dravania.sdk.update.UpdateCallback;
import net.dravania.sdk.update.UpdateInfo;
import net.dravania.sdk.update.UpdateManager;

public class UpdateServiceClient {
    private UpdateInfo updateInfo;
    private Context context;
    private int action;
    private UpdateCallback listener;
    private boolean autoInstall;
    /**
     * Sent as replyTo with every request, so the service's results are delivered to ReplyHandler.
     */
    private final Messenger replyMessenger = new Messenger(new ReplyHandler());

    private class ReplyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloadingService.MSG_UPDATE_RESULT: {
                    UpdateInfo info = (UpdateInfo) msg.getData().getSerializable("updateResponse");
                    String filePath = msg.getData().getString("file");
                    if (listener != null) {
                        // The listener gets 1 when info.update is set and 2 otherwise.
                        if (info.update) {
                            listener.onResult(1, info);
                        } else {
                            listener.onResult(2, info);
                        }
                    }
                    if (autoInstall && info.update) {
                        // filePath is null when the service found no saved download for this
                        // version.
                        UpdateManager.showUpdateDialog(context, info, filePath);
                    }
                    break;
                }
                case DownloadingService.MSG_DOWNLOAD_DONE: {
                    String filePath = msg.getData().getString("file");
                    UpdateManager.installApk(context, new File(filePath));
                    break;
                }
                default:
                    break;
            }
            // Unbinds after every reply, including MSG_DOWNLOAD_FAILED and unknown codes, so each
            // bind carries exactly one request.
            unbind(context);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Messenger messager = new Messenger(service);
            Message msg = Message.obtain();
            msg.what = action;
            msg.replyTo = replyMessenger;
            // Only downloads need the bundle; if startDownload was called earlier on this instance
            // it is attached to a check too, where the service ignores it.
            if (updateInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("mUrl", updateInfo.url);
                bundle.putInt("vcode", updateInfo.versionCode);
                msg.setData(bundle);
            }
            try {
                messager.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    public void startDownload(Context context, final UpdateInfo updateInfo) {
        this.context = context;
        this.action = DownloadingService.MSG_START_DOWNLOAD;
        this.updateInfo = updateInfo;
        Intent intent = new Intent(context, DownloadingService.class);
        // Binding delivers the request, while startService keeps the service running after unbind
        // so the download can finish.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        context.startService(intent);
    }

    public void checkUpdate(Context context, boolean autoInstall, UpdateCallback listener) {
        this.context = context;
        this.listener = listener;
        this.autoInstall = autoInstall;
        this.action = DownloadingService.MSG_CHECK_UPDATE;
        Intent intent = new Intent(context, DownloadingService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        context.startService(intent);
    }

    /**
     * unbindService throws when the connection is not bound; swallowing that makes repeated unbind
     * calls harmless.
     */
    public void unbind(Context context) {
        try {
            context.unbindService(serviceConnection);
        } catch (Exception ex) {

        }
    }
}
