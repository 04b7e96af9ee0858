// Stand-in for outside code (not rebuilt here): com.ta.util.cache.TAExternalOverFroyoUtils of the ThinkAndroid library.
package com.ta.util.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Cache locations: the app's external cache dir when external storage is mounted, else its
 * internal cache dir.
 */
public class TAExternalOverFroyoUtils {

	/** The file or folder uniqueName inside the app's disk cache dir. */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, uniqueName);
	}
}
