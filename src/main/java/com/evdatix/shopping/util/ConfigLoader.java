/*
 * Each call starts its own thread, reads the whole asset into memory, decodes it as UTF-8 and
 * passes the text to postSuccess; the caller returns at once.
 */
package com.evdatix.shopping.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a settings file of the app's assets on a worker thread and hands its text to a
 * ResultHandler, which brings it back to the thread that made the handler.
 */
public class ConfigLoader {
	private static final String TAG = "ConfigLoader";

	/**
	 * A file that can't be read is only logged: the handler hears nothing.
	 */
	public static void loadConfig(final Context context, final String assetName, final ResultHandler resultHandler) {
		// Calls run in parallel, so two loads may finish in either order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = context.getAssets().open(assetName)) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					FileUtils.copy(in, out);
					// Decoding only after the whole file is buffered keeps multi-byte characters
					// intact across the 8 KB reads.
					resultHandler.postSuccess(new String(out.toByteArray(), StandardCharsets.UTF_8));
				} catch (IOException e) {
					Logger.logError(TAG, "cannot read " + assetName + ": " + e.getMessage());
				}
			}
		}).start();
	}
}
