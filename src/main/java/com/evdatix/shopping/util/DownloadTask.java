/*
 * Works out the target file once, in the constructor. doInBackground then fetches only urls[0],
 * with 15 s connect and 30 s read timeouts, and streams it to the file in 8 KB chunks. It reports
 * size, progress and completion to the handler in that order. A refused or failed download is only
 * logged and returns false, and the handler then gets no 103.
 */
package com.evdatix.shopping.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to saveDir/fileName (or the app's own files folder when the SD card is not
 * available) and tells the handler: 101 with the total size in bytes (Long), 102 on each new
 * percent with {downloaded bytes (Integer), percent (Integer), downloaded MB (Float)}, 103 when
 * the file is complete.
 */
public class DownloadTask extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = "DownloadTask";

	private final Handler handler;
	private final File file;

	public DownloadTask(Context context, Handler handler, boolean sdAvailable, String saveDir, String fileName) {
		this.handler = handler;
		this.file = new File(sdAvailable ? new File(saveDir) : context.getFilesDir(), fileName);
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any status other than 200 counts as a refusal, and no message reaches the handler.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.logInfo(TAG, "============ download refused: " + connection.getResponseCode());
				return false;
			}
			// getContentLength is -1 when the server sends no length, and message 101 then carries
			// that -1.
			long total = connection.getContentLength();
			handler.obtainMessage(101, total).sendToTarget();
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int downloaded = 0;
				int lastPercent = -1;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					downloaded += read;
					// 100L widens the product to long; with a total of -1 the percent stays 0. For
					// a total of 2000000 and 20000 downloaded, it is 1.
					int percent = total > 0 ? (int) (downloaded * 100L / total) : 0;
					// Sends 102 only when the whole percent changes, so at most about 101 times
					// per download.
					if (percent != lastPercent) {
						lastPercent = percent;
						handler.obtainMessage(102, new Object[] { downloaded, percent, downloaded / 1024f / 1024f })
								.sendToTarget();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			handler.obtainMessage(103).sendToTarget();
			return true;
		} catch (IOException e) {
			Logger.logInfo(TAG, "============ download failed: " + e.getMessage());
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
