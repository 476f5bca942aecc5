/*
 * Downloads an upgrade package through the system DownloadManager and opens the package installer
 * on the file once it finishes. update enqueues the request and registers a receiver on the
 * application context. The receiver compares each completion broadcast with the stored downloadId,
 * so update must run before a matching broadcast can be handled.
 */
package com.tormenix.weipeiclient.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.tormenix.weipeiClient.response.InitResponse;

/**
 * 下载新版本安装包，下载完成后打开安装界面
 */
public class UpdateAgent {
    private Activity activity;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; completion broadcasts carrying any other id are ignored.
     */
    private long downloadId;

    public UpdateAgent(Activity activity) {
        this.activity = activity;
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void update(InitResponse.UpgradeInfo upgradeInfo) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(upgradeInfo.getUrl()));
        request.setTitle("新版本安装包");
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "update.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadId = downloadManager.enqueue(request);
        // Registered on the application context, so the receiver is tied to the app's lifetime
        // rather than the activity's.
        activity.getApplicationContext().registerReceiver(new DownloadReceiver(),
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Toast.makeText(activity, "正在下载新版本", Toast.LENGTH_SHORT).show();
    }

    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            // The receiver unregisters itself on the first matching broadcast, so the installer
            // opens at most once per download.
            context.unregisterReceiver(this);
            Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
            // getUriForDownloadedFile gives null when the download did not succeed, and then no
            // installer is opened.
            if (apkUri != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        }
    }
}
