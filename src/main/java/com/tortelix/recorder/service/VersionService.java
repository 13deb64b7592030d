/*
 * Downloads an update APK from a URL given in the start intent, shows its progress in a custom
 * notification, then opens the system package installer. onStartCommand posts the notification and
 * starts a worker thread that runs download. That thread never touches views; it sends what-codes
 * to handler, which runs on the thread that created the service: 1 carries a percentage, 0 means
 * the file is complete and triggers installApk, and 2 means an I/O failure. Codes 0 and 2 both
 * cancel notification 0 and stop the service. A bound client may register an EventCallback through
 * VersionBinder to hear "finish" once the installer has been launched.
 */
package com.tortelix.recorder.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.tortelix.recorder.R;
import com.tortelix.recorder.application.MyApplication;
import com.tortelix.recorder.util.EventCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class VersionService extends Service{
	private VersionBinder  binder;
	private NotificationManager  notificationManager;
	Notification  notification;
	private Context context=this;
	/**
	 * Last percentage reported; download compares against it so a message is posted only when the
	 * whole-number percentage changes.
	 */
	private int progress=0;
	private EventCallback listener;
	/**
	 * Target of download and source for installApk, so both always use the same file.
	 */
	private final String apkDir= MyApplication.getInstance().getExternalFilesDir(null)+"/file/";
	private final String apkPath=apkDir+"XM_recorder.apk";
	
	/**
	 * Created with no looper argument, so it uses the looper of the thread building the service,
	 * which lets worker-thread messages update the notification on that thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					notificationManager.cancel(0);
					installApk();
					stopSelf();
					break;
				case 1:
					notification.defaults=0;
					int p= msg.arg1;
					// At 100 the bar is left as it is; the completion message that follows cancels
					// the notification anyway.
					if(p<100){
						notification.contentView.setTextViewText(R.id.fileName,VersionService.this.getResources().getString(R.string.downloading));
						notification.contentView.setTextViewText(R.id.progress,p+"% ");
						notification.contentView.setProgressBar(R.id.progressBar, 100,p,false);
						notificationManager.notify(0, notification);	
					}
					break;
				case 2:
					notificationManager.cancel(0);
					stopSelf();
					break;
			}
		}
	};
	private void installApk(){
		File rootFile = new File(apkDir);
		if (!rootFile.exists()) {
			rootFile.mkdir();
		}
		File  file = new File(apkPath);
		if (!file.exists()) {
			return;
		}
		Intent	intent =  new Intent(Intent.ACTION_VIEW);    
		// The installer is started from a service, not an activity, so the new-task flag is needed
		// to launch it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri  uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
		if (listener != null) {
			listener.onEvent("finish");
		}
	}

	/**
	 * Shows the download notification and downloads the apk at the intent's "url" on a worker thread.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("url");
		notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContent(new RemoteViews(getPackageName(), R.layout.notification_download)).build();
		notificationManager.notify(0, notification);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
			}
		}).start();
		// If the process is killed, the system does not recreate the service to resume the
		// download.
		return START_NOT_STICKY;
	}

	private void download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length; the percentage then stays 0, so no
			// progress message is sent and only the completion message follows.
			long length = connection.getContentLength();
			new File(apkDir).mkdirs();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apkPath)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Example: with length 2,000,000, after 30,000 bytes this gives 3,000,000 /
					// 2,000,000 = 1, so one message carrying 1 is posted.
					int p = length > 0 ? (int) (done * 100 / length) : 0;
					if (p != progress) {
						progress = p;
						handler.obtainMessage(1, p, 0).sendToTarget();
					}
				}
			}
			// Sent only after try-with-resources has closed both streams, so the file is complete
			// before the install starts.
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			// Any I/O failure, including opening the connection, ends in message 2 with no
			// install.
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		binder=new VersionBinder();
		notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	

	/**
	 * Handed out by onBind; setListener stores the callback in the service field that installApk
	 * reads.
	 */
	public class VersionBinder extends Binder {
		public void setListener(EventCallback callback) {
			listener = callback;
		}

	}
}
