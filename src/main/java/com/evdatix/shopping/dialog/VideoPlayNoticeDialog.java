/*
 * Asks the user to confirm playing a video and shows a fixed notice text taken from resources.
 * Both buttons dismiss the dialog first and then report onClickCancel or onClickConfirm to the
 * listener. The listener may be null, in which case the dialog only closes.
 */
package com.evdatix.shopping.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.listener.ConfirmDialogListener;

/**
 * @ClassName: VideoPlayNoticeDialog
 * @Description: 视频播放提醒对话框
 *
 */

public class VideoPlayNoticeDialog extends AlertDialog implements android.view.View.OnClickListener{

	private Context context = null;
	
	private ConfirmDialogListener listener = null;
	
	/**
	 * 消息
	 */
	private TextView messageView = null;
	
	public VideoPlayNoticeDialog(Context context,ConfirmDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		
		// Because dismiss runs before each callback, the listener always runs with this dialog
		// already closed.
		switch (v.getId()) {
		case R.id.play_video_cancel:
			// 取消事件
			dismiss();
			
			if (listener != null) {
				listener.onClickCancel();
			}
			
			break;
		case R.id.play_video_confirm:
			// 确定事件
			dismiss();
			
			if (listener != null) {
				listener.onClickConfirm();
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailog_play_notice);
		
		messageView = (TextView)findViewById(R.id.play_video_message_tv);
		
		findViewById(R.id.play_video_cancel).setOnClickListener(this);
		findViewById(R.id.play_video_confirm).setOnClickListener(this);
		
		// The text comes only from the video_ad_play_tip_content string; callers cannot pass their
		// own message.
		messageView.setText(context.getResources().getString(R.string.video_ad_play_tip_content));
	}

}
