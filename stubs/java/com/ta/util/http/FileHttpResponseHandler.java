// Stand-in for outside code (not rebuilt here): com.ta.util.http.FileHttpResponseHandler of the ThinkAndroid library.
package com.ta.util.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Receives a download into a target file. AsyncHttpClient.download calls the callbacks on the
 * main looper; subclasses override them and call super.
 */
public class FileHttpResponseHandler {
	private final File mFile;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile boolean mInterrupt = false;

	public FileHttpResponseHandler(String targetFilePath) {
		mFile = new File(targetFilePath);
	}

	/** true stops the download; no further callback comes after the stop. */
	public void setInterrupt(boolean interrupt) {
		mInterrupt = interrupt;
	}

	boolean isInterrupt() {
		return mInterrupt;
	}

	File getFile() {
		return mFile;
	}

	public void onFailure(Throwable error) {
	}

	/** @param speed bytes per second so far */
	public void onProgress(long totalSize, long currentSize, long speed) {
	}

	public void onSuccess(String content) {
	}

	/** @param binaryData the downloaded file's bytes */
	public void onSuccess(byte[] binaryData) {
	}

	void sendProgress(final long total, final long current, final long speed) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mInterrupt) {
					onProgress(total, current, speed);
				}
			}
		});
	}

	void sendSuccess(final byte[] data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mInterrupt) {
					onSuccess(data);
				}
			}
		});
	}

	void sendFailure(final Throwable error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mInterrupt) {
					onFailure(error);
				}
			}
		});
	}
}
