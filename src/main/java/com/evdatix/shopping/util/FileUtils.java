/*
 * Holds small file helpers built on java.io.File, a blocking multipart upload over
 * HttpURLConnection, and copy, which both the upload and ConfigLoader use to drain a stream.
 * uploadFile writes every param as its own part between boundary lines and then sends the closing
 * boundary. It reads the reply only when the status is 200, and it disconnects the connection on
 * every path.
 */
package com.evdatix.shopping.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * A null path gives false rather than an exception.
	 */
	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/**
	 * Posts a multipart form to url: each param whose value names an existing file is sent as
	 * that file, any other as a text field. Blocks; returns the reply's body, or null on failure.
	 */
	public static String uploadFile(String url, Map<String, String> headers, Map<String, String> params) {
		// The boundary carries the current time, so it differs from call to call.
		String boundary = "----BHope" + System.currentTimeMillis();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			for (Map.Entry<String, String> param : params.entrySet()) {
				File file = new File(param.getValue());
				out.writeBytes("--" + boundary + "\r\n");
				// isFile is false for directories and missing paths, so those values are sent as
				// text fields.
				if (file.isFile()) {
					out.writeBytes("Content-Disposition: form-data; name=\"" + param.getKey() + "\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					copy(new FileInputStream(file), out);
				} else {
					// A text part: key nick with value Ann gives this name header, an empty line,
					// then Ann, then the CRLF written below.
					out.writeBytes("Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n");
					// writeBytes keeps only one byte per char, so values go through getBytes UTF-8
					// to keep non-ASCII text whole.
					out.write(param.getValue().getBytes("UTF-8"));
				}
				out.writeBytes("\r\n");
			}
			// The boundary followed by -- ends the form; the stream is closed before the status is
			// read.
			out.writeBytes("--" + boundary + "--\r\n");
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(connection.getInputStream(), body);
			return body.toString("UTF-8");
		} catch (IOException e) {
			Logger.logInfo(TAG, "============ upload failed: " + e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Copies all of in to out, and closes in. */
	static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
	}
}
