/*
 * Resolves the UPSDK folder that the log and crash writers use. The folder sits under external
 * storage when that is mounted, and under the system root directory otherwise. It is created if
 * absent, and null is returned when creation fails.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.os.Environment;

import java.io.File;

/**
 * 
 * FileHelper 文件操作辅助类
 *
 */
public class FileHelper {

    private static final String APP_DIR = "UPSDK";

    /**
     * 获取 SDK 目录，不存在时创建，创建失败返回 null
     */
    public static String getAppPath() {

        File f = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            File dir = Environment.getExternalStorageDirectory();
            f = new File(dir.getAbsolutePath() + "/" + APP_DIR);

        } else {

            File dir = Environment.getRootDirectory();
            f = new File(dir.getAbsolutePath() + "/" + APP_DIR);
        }

        boolean ok = true;
        if (!f.exists()) {
            ok = f.mkdirs();
        }

        return ok ? f.getAbsolutePath() : null;

    }

}
