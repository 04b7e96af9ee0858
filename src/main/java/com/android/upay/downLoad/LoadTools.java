/*
 * Downloads an APK from a URL into the disk cache directory under a timestamped name, shows a
 * horizontal progress dialog while bytes arrive, and on success waits briefly, closes the dialog,
 * notifies the listener and opens the package installer on the saved file. One shared instance
 * holds the current activity, target path, dialog, size and listener. LoadApk sets the path that
 * installApk reads, so the installer only gets a finished file when it runs from the download's
 * success callback.
 */
package com.android.upay.downLoad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;

import com.android.upay.listener.CusLoadListener;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;
import com.ta.util.TALogger;
import com.ta.util.cache.TAExternalOverFroyoUtils;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.FileHttpResponseHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoadTools {

	/**
	 * Shared instance; getInstance replaces its activity on every call, so dialogs, tips and the
	 * installer use the activity passed most recently.
	 */
	public static LoadTools loadTools;

	private ProgressDialog prodialog;

	private String filePath;

	private Activity activity;

	/**
	 * Total size from the latest progress callback, used to fill the bar once the download
	 * succeeds.
	 */
	private int fileSize;

	private String fileName;

	private CusLoadListener downLoadListener;

	private LoadTools(Activity activity) {
		this.activity = activity;
	}

	public static synchronized LoadTools getInstance(Activity activity) {
		if (loadTools == null) {
			loadTools = new LoadTools(activity);
		}
		loadTools.activity = activity;
		return loadTools;
	}

	/**
	 * Each call overwrites fileName and filePath, so installApk always targets the file of the
	 * most recent call.
	 */
	public void LoadApk(boolean interrupt, String url) {
		final AsyncHttpClient client = new AsyncHttpClient();
		DateFormat form = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
		// The name has one-second resolution: two calls within the same second get the same name,
		// such as yyyy-MM-dd-HHmmss.apk formatted from the same instant.
		fileName = form.format(new Date()) + ".apk";
		filePath = TAExternalOverFroyoUtils.getDiskCacheDir(activity, fileName).getAbsolutePath();
		TALogger.d(getClass(), "filePath: " + filePath);
		FileHttpResponseHandler handler = new MyFileHttpResponseHandler(filePath);
		TALogger.d(getClass(), "url: " + url);
		client.download(url, handler);
		handler.setInterrupt(interrupt);
	}

	public void cancelProgressDialog() {
		if (prodialog != null) {
			prodialog.cancel();
			prodialog = null;
		}
	}

	public void installApk() {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + filePath);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");

		activity.startActivity(intent);

	}

	public void setDownLoadListener(CusLoadListener downLoadListener) {
		this.downLoadListener = downLoadListener;
	}

	/**
	 * The dialog is built once, with its max taken from the first total seen; later calls only
	 * move the progress. It cannot be cancelled by back or an outside touch.
	 */
	public void showProgressDialog(int progress, int total) {
		if (prodialog == null) {
			prodialog = new ProgressDialog(activity);
			prodialog.setCancelable(false);
			prodialog.setCanceledOnTouchOutside(false);
			prodialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			prodialog.setMax(total);
			prodialog.setOwnerActivity(activity);
			prodialog.setTitle(CusRes.getInstance(activity).getResStringId("uq_txt_loading"));
		}

		if (!prodialog.isShowing()) {
			prodialog.setProgress(0);
			prodialog.show();
			// setProgressNumberFormat exists from API 11; passing null hides the current/max
			// number label and keeps the bar and percentage.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				prodialog.setProgressNumberFormat(null);
			}
		}

		prodialog.setProgress(progress);
	}

	class MyFileHttpResponseHandler extends FileHttpResponseHandler {

		public MyFileHttpResponseHandler(String targetFilePath) {
			super(targetFilePath);
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			cancelProgressDialog();
			UQUtils.showTips(activity, "uq__txt_load_fail");
			if (downLoadListener != null) {
				downLoadListener.loadFail();
			}
		}

		@Override
		public void onProgress(long totalSize, long currentSize, long speed) {
			super.onProgress(totalSize, currentSize, speed);
			// Sizes arrive as long and are narrowed to int for the dialog.
			LoadTools.this.fileSize = (int) totalSize;
			showProgressDialog((int) currentSize, (int) totalSize);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
		}

		@Override
		public void onSuccess(byte[] binaryData) {
			super.onSuccess(binaryData);
			// Forces the bar to full, since the last progress callback may come short of the
			// total.
			prodialog.setProgress(fileSize);
			// A 500 ms timer with an empty onTick acts only as a delay, so the full bar stays
			// visible before the dialog closes and the installer starts.
			new CountDownTimer(500, 250) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					cancelProgressDialog();
					UQUtils.showTips(activity, "uq__txt_load_success");
					if (downLoadListener != null) {
						downLoadListener.loadSuccess();
					}
					installApk();
				}
			}.start();

		}

	}

}
