/*
 * Offers three choices for a head image: take a photo, pick from the local album, or cancel. Each
 * tap first dismisses the dialog. For the first two choices it then calls takePhoto or selectImg
 * on the listener if one was given, while cancel only closes.
 */
package com.evdatix.shopping.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evdatix.shopping.R;
import com.evdatix.shopping.listener.PhotoPickerListener;

/**
 * @ClassName: HeadImgSelectDialog
 * @Description: 选择头像对话框
 *
 */

public class HeadImgSelectDialog extends AlertDialog implements android.view.View.OnClickListener{

	private Context context = null;
	
	private PhotoPickerListener listener = null;
	
	public HeadImgSelectDialog(Context context,PhotoPickerListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.upload_head_img_take_photo_tv:
			// 拍照
			dismiss();
			
			// A null listener is allowed; the tap then just closes the dialog.
			if (listener != null) {
				listener.takePhoto();
			}
			
			break;
		case R.id.upload_head_img_select_img_tv:
			// 本地相册选择
			dismiss();
			
			if (listener != null) {
				listener.selectImg();
			}
			
			break;
		case R.id.upload_head_img_cancel_tv:
			// 取消
			dismiss();
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upload_head_img);
		
		// All three views share this one handler, which tells them apart by view id.
		findViewById(R.id.upload_head_img_take_photo_tv).setOnClickListener(this);
		findViewById(R.id.upload_head_img_select_img_tv).setOnClickListener(this);
		findViewById(R.id.upload_head_img_cancel_tv).setOnClickListener(this);
	}

}
