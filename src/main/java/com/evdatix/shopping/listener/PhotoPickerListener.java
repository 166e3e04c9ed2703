/*
 * Lets a photo chooser ask its owner to open the camera or the album.
 */
package com.evdatix.shopping.listener;

public interface PhotoPickerListener {
	/**
	 * 调用摄像头拍照
	 */
	public void takePhoto ();
	
	/**
	 * 从系统相册选择图片
	 */
	public void selectImg ();
}
