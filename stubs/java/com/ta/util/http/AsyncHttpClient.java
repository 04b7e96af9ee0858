// Stand-in for outside code (not rebuilt here): com.ta.util.http.AsyncHttpClient of the ThinkAndroid library.
package com.ta.util.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * HTTP client; download() fetches a URL into the handler's target file on a worker thread.
 */
public class AsyncHttpClient {
	private static final long PROGRESS_INTERVAL_MS = 200;

	/**
	 * Progress comes at least once before onSuccess(byte[]); any HTTP status but 200 or an IO
	 * error gives onFailure and deletes the partial file.
	 */
	public void download(final String url, final FileHttpResponseHandler handler) {
		new Thread("AsyncHttpClient-download") {
			@Override
			public void run() {
				File file = handler.getFile();
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					int status = conn.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP status " + status + " for " + url);
					}
					long total = conn.getContentLengthLong();
					long current = 0;
					long start = System.currentTimeMillis();
					long lastProgress = 0;
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							if (handler.isInterrupt()) {
								throw new IOException("download interrupted");
							}
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
								lastProgress = now;
								handler.sendProgress(total < 0 ? current : total, current, speed(current, start));
							}
						}
					} finally {
						out.close();
						in.close();
					}
					handler.sendProgress(current, current, speed(current, start));
					handler.sendSuccess(Files.readAllBytes(file.toPath()));
				} catch (Throwable e) {
					file.delete();
					handler.sendFailure(e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private static long speed(long bytes, long startMs) {
		long ms = Math.max(1, System.currentTimeMillis() - startMs);
		return bytes * 1000 / ms;
	}
}
