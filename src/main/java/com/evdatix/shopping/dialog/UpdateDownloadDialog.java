/*
 * Offers an app update and, once confirmed, downloads the APK and starts its install. The dialog
 * opens on a reminder layout with the title and message. Confirm swaps to the downloading layout
 * and runs a DownloadTask with the handler, target directory and file name. The handler is the
 * only way back from the download: it takes total size, progress and completion as messages 101,
 * 102 and 103. Title, message and updateType are read once in onCreate, so the setters must be
 * called before the first show.
 */
package com.evdatix.shopping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.contant.AppConfig;
import com.evdatix.shopping.listener.ConfirmDialogListener;
import com.evdatix.shopping.util.DownloadTask;
import com.evdatix.shopping.util.PhoneUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * @ClassName: UpdateDownloadDialog
 * @Description: app更新对话框
 *
 */

public class UpdateDownloadDialog extends Dialog {
	
	private final String tag = "DownLoadDialog";

	/**
	 * 标题
	 */
	private String title;
	
	/**
	 * 消息
	 */
	private String message;
	
	/**
	 * 更新地址
	 */
	private String url;
	
	/**
	 * 更新类型(1:强制更新)
	 */
	private Integer updateType;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 是否有SD卡
	 */
	private boolean sdcardAvailable = false;

	/**
	 * 文件保存路径
	 */
	private String savePath = "";
	
	/**
	 * apk下载后保存的名称内容
	 */
	private final String apkName = "BHope.apk";
	
	/**
	 * 文件最大空间 (单位:M)
	 */
	private float maxSizeMb = 0;
	
	/**
	 * 文件已下载空间 (单位:M)
	 */
	private float downloadedMb = 0;
	
	/**
	 * 下载文件字节数
	 */
	private long totalBytes = 0;
	
	private UpdateDownloadDialog pendingDialog = null;
	
	private ConfirmDialogListener listener = null;
	
	/**
	 * 格式化单位
	 */
	private DecimalFormat sizeFormat;
	
	/**
	 * 标题
	 */
	private TextView versionTitleText;
	
	/**
	 * 消息
	 */
	private TextView messageText;
	
	/**
	 * 进度条
	 */
	private ProgressBar progressBar;

	/**
	 * 百分比
	 */
	private TextView percentText;
	
	/**
	 * 容量
	 */
	private TextView sizeText;
	
	/**
	 * 提醒界面
	 */
	private View remindLayout;
	
	/**
	 * 下载中界面
	 */
	private View downloadingLayout;
	
	/**
	 * Created without a looper argument, so it runs on the thread that built the dialog and can
	 * safely touch the views when a background task posts to it.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// 文件总长度
			case 101:
				totalBytes = (Long) msg.obj;
				// Integer division to kilobytes comes first, then floating division to megabytes:
				// 5242880 bytes gives 5120, then 5.0. The bar's maximum is set to the raw byte
				// count, so the progress value in case 102 uses the same byte scale.
				maxSizeMb = (float)(totalBytes/1024L/1024.0);
				// 设置进度条按读取的文件长度
				progressBar.setMax(Integer.parseInt(""+totalBytes));

				break;
			// 更新进度
			case 102:
				// Expects an array of progress count, percentage and downloaded megabytes as a
				// Float, in that order; a null array leaves the views unchanged.
				Object[] objs = (Object[]) msg.obj;

				if (objs != null) {
					// 进度条
					progressBar.setProgress((Integer)objs[0]);
					// 百分比
					percentText.setText(objs[1]+"%");
					// With 2.5 downloaded out of 5.0, the size label reads 2.50M/5.00M through the
					// ##0.00 pattern.
					downloadedMb = (Float)objs[2];
					// 大小
					sizeText.setText(sizeFormat.format(downloadedMb)+"M/"+sizeFormat.format(maxSizeMb)+"M");
				}
				
				break;
			// 下载完成
			case 103:
				// The layouts are switched back before closing, so a later show opens on the
				// reminder view again, because onCreate does not rerun.
				remindLayout.setVisibility(View.VISIBLE);
				downloadingLayout.setVisibility(View.GONE);
				
				if (sdcardAvailable) {
					// 下载完成之后调用安装程序
					File file = new File(savePath+"/"+apkName);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// NEW_TASK is required when an activity is started from a context that is not
					// an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					// Without mounted storage no install is started; only a toast is shown.
					Toast.makeText(context, context.getResources().getString(R.string.sdcard_error), Toast.LENGTH_SHORT).show();
				}

				if (isShowing()) {
					dismiss();
				}

				break;
			}
		};
		
	};
	
	public UpdateDownloadDialog(Context context) {
		super(context);
		this.context = context;
		this.sdcardAvailable = PhoneUtil.isSdCardMounted();
		savePath = AppConfig.apkDir;
		// ##0.00 always prints two decimals and at least one integer digit, so 0.5 is shown as
		// 0.50.
		sizeFormat = new DecimalFormat("##0.00");
	}
	
	public UpdateDownloadDialog(Context context,String title,String message,String url,Integer updateType) {
		super(context);
		this.context = context;
		this.title = title;
		this.message = message;
		this.url = url;
		this.updateType = updateType;
		this.sdcardAvailable = PhoneUtil.isSdCardMounted();
		savePath = AppConfig.apkDir;
		sizeFormat = new DecimalFormat("##0.00");
	}
	
	public void setListener(ConfirmDialogListener listener) {
		this.listener = listener;
	}
	
	public void setUpdateType(Integer updateType) {
		this.updateType = updateType;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request has to come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dailog_update);
		
		remindLayout = findViewById(R.id.remind_update_ll);
		downloadingLayout = findViewById(R.id.downloading_ll);
		
		Button cancelBtn = (Button)findViewById(R.id.cancel_update);
		
		// Update type 1 is a forced update: the cancel button is hidden, leaving confirm as the
		// only action.
		if (updateType == 1) {
			cancelBtn.setClickable(false);
			cancelBtn.setVisibility(View.GONE);
		}
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickCancel();
				}
				
				dismiss();
			}
		});
		
		Button confirmBtn = (Button)findViewById(R.id.confirm_update);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickConfirm();
				}
				
				// Confirm does not dismiss; the dialog stays up showing progress until message 103
				// closes it.
				remindLayout.setVisibility(View.GONE);
				downloadingLayout.setVisibility(View.VISIBLE);
				
				DownloadTask task = new DownloadTask(context, handler, sdcardAvailable, savePath, apkName);
				task.execute(url);
			}
		});
		
		// These views are looked up before any download can start, so they are already assigned
		// when the handler receives messages.
		progressBar = (ProgressBar) findViewById(R.id.downloading_pb);
		percentText = (TextView) findViewById(R.id.downloading_percent);
		sizeText = (TextView) findViewById(R.id.downloading_size);
		versionTitleText = (TextView) findViewById(R.id.update_version_title_tv);
		messageText = (TextView) findViewById(R.id.update_message_tv);
		
		versionTitleText.setText(title);
		messageText.setText(message);
	}

}
