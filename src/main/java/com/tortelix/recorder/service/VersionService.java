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

import androidx.core.content.FileProvider;

import com.tortelix.recorder.R;
import com.tortelix.recorder.application.MyApplication;
import com.tortelix.recorder.util.EventCallback;

import java.io.File;

@SuppressLint("HandlerLeak")
public class VersionService extends Service{
	private VersionBinder  binder;
	private NotificationManager  notificationManager;
	Notification  notification;
	private Context context=this;
	private int progress=0;
	private EventCallback listener;
	private static final String apkDir= MyApplication.getInstance().getExternalFilesDir(null)+"/file/";
	private static final String apkPath=apkDir+"XM_recorder.apk";
	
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
		Intent	intent =  new Intent("android.intent.action.VIEW");    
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
	

	public class VersionBinder extends Binder {

	}
}
