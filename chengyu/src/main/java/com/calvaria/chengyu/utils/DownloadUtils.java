/*
 * Starts the download as soon as an instance is built, then waits for the completion broadcast for
 * that one download before opening the installer on the finished file.
 */
package com.calvaria.chengyu.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/** Downloads an APK with the system's DownloadManager and opens the installer when it is done. */
public class DownloadUtils {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private final DownloadManager manager;
    private final long downloadId;

    public DownloadUtils(Context context, String url, String fileName) {
        // The application context is kept so the receiver stays registered after the calling
        // screen has gone.
        this.context = context.getApplicationContext();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setMimeType(APK_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes to this app's external Downloads folder under the given name.
        request.setDestinationInExternalFilesDir(this.context, Environment.DIRECTORY_DOWNLOADS, fileName);
        manager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the register call takes an export flag; the completion broadcast
            // comes from the system, outside the app.
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }
        ToastUtils.showToast(context, "开始下载");
    }

    /**
     * Field initialisers run before the constructor body, so receiver is already set when the
     * constructor registers it.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // The broadcast can concern other downloads, so only this download's id passes.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            // Unregistering here means the install step runs at most once.
            context.unregisterReceiver(this);
            // Null when the download left no file.
            Uri apk = manager.getUriForDownloadedFile(downloadId);
            if (apk != null) {
                // The read-permission flag lets the installer open the content URI, and NEW_TASK
                // is needed to start an activity from the application context.
                Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(apk, APK_TYPE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        }
    };
}
