/*
 * Background service that downloads one ad's file at a time. onStartCommand stores the ad, its
 * type and a started flag. A worker thread started in onCreate polls that flag every second, picks
 * the target folder by type and starts a DownloadTask with the main-thread handler. The handler
 * turns messages 101 to 103 into notification progress, then either launches the APK installer or,
 * for video ads (type 1), records the local path in the database.
 */
package com.evdatix.shopping.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.contant.AppConfig;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.util.DownloadTask;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.NotificationHelper;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.database.DatabaseManager;

import java.io.File;
import java.text.DecimalFormat;

public class DownLoadService extends Service {
	private final String tag="DownLoadService";
	/** 广告信息*/
	private LocalAdInfoModel adInfo = null;
	/** 广告类型：1 为视频广告*/
	private Integer type = 0;
	/** sdcard 是否可用 */
	private boolean sdCardAvailable = false;
	/** 下载地址 */
	private String detailUrl = "";
	/** 保存本地路径 */
	private String saveDir = "";
	/** 文件名 */
	private String fileName = "";
	/**
	 * Keeps the polling thread alive; onDestroy clears it, and the loop exits after its current
	 * sleep.
	 */
	private volatile boolean running = true;
	/** 有新的下载请求，等待 worker 处理 */
	private volatile boolean started = false;
	private DecimalFormat decimalFormat;
	private float totalMb = 0;
	private float downloadedMb = 0;
	private long totalBytes = 0;
	
	/**
	 * Created on the thread that builds the service, so the messages it handles are processed on
	 * that thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// 进度
				totalBytes = (Long) msg.obj;
				// The first division is long division, so the size truncates to whole KB:
				// 5,243,000 bytes gives 5120 KB, then 5120 / 1024.00 = 5.0 MB.
				totalMb = (float) (totalBytes / 1024 / 1024.00);
				break;
			case 102:
				// 下载中
				if(type!=1){
					Object[] pms = (Object[]) msg.obj;
					if (pms != null) {
						// Judging by the casts, the progress message carries an Integer at index 1
						// and a Float downloaded-MB value at index 2.
						downloadedMb = (Float) pms[2];

						NotificationHelper.getInstance().showDownloadProgress(
								DownLoadService.this,
								adInfo.getAdId(), adInfo.getAdTitle(), true,
								totalBytes, (Integer) pms[1], downloadedMb);
					}
				}
				break;
			case 103:
				// 下载完毕
				Logger.logInfo(tag,"============ 通知栏 下载完毕");
				if(type!=1){
					NotificationHelper.getInstance().showDownloadComplete(
							DownLoadService.this,
							adInfo.getAdId(), adInfo.getAdTitle(), true);

					if (sdCardAvailable) {
						// 安装
						File appFile = new File(saveDir + "/" + fileName);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(appFile),
								"application/vnd.android.package-archive");
						// 在服务中开启activity必须设置flag
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						DownLoadService.this.startActivity(intent);
					} else {
						String info = DownLoadService.this.getResources()
								.getString(R.string.sdcard_error);
						Toast.makeText(DownLoadService.this, info,
								Toast.LENGTH_SHORT).show();
					}
				}else{
					Logger.logInfo(tag,"============ 通知栏 下载完毕:"+saveDir + "/" + fileName);
					// Video ads are not installed; their local file path is stored against the ad
					// id.
					DatabaseManager.getInstance(DownLoadService.this).
					updateLocalDetailUrl(adInfo.getAdId(), saveDir + "/" + fileName);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logInfo(tag,"============= service onCreate");
		sdCardAvailable = PhoneUtil.isSdCardMounted();
		decimalFormat = new DecimalFormat("##0.00");

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (running) {
						// The flag is cleared before any work, so a request that arrives while
						// this one is being set up raises it again and is picked up on a later
						// pass.
						if (adInfo != null && started) {
							started = false;
							detailUrl = adInfo.getDetailUrl();
							// With an empty URL the request is dropped; continue skips the sleep,
							// and the next pass then waits because started is false.
							if(TextUtils.isEmpty(detailUrl)){
								continue;
							}
							if(type!=1){
								saveDir = AppConfig.apkDir;
								NotificationHelper.getInstance()
								.showPrepareNotification(DownLoadService.this,
										adInfo.getAdId(), adInfo.getAdTitle(),
										true);
							}else{
								saveDir = AppConfig.videoDir;
							}
							// The file name is the last path segment, e.g. "files/pkg/app.apk"
							// gives "app.apk"; a URL with no slash keeps the whole string.
							fileName = detailUrl.substring(
									detailUrl.lastIndexOf("/") + 1,
									detailUrl.length());
							new DownloadTask(DownLoadService.this, handler,
									sdCardAvailable, saveDir, fileName)
									.execute(detailUrl);
						}
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		// The flag is only cleared, not interrupted, so the worker can still start a pending
		// download before it sees the flag on its next check.
		running = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logInfo(tag,"============= service onStartCommand");
		// 进程被杀后系统重启服务时 intent 为 null，没有要下载的广告
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// Each start replaces adInfo and type, so two starts within one polling second leave only
		// the later request to be downloaded.
		adInfo = (LocalAdInfoModel) intent.getSerializableExtra("obj");
		type = intent.getIntExtra("type", 0);
		started = true;
		return super.onStartCommand(intent, flags, startId);
	}
}
