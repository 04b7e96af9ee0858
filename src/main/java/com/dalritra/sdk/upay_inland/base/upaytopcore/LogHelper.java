/*
 * Prints debug lines to standard output and, through outLogToFile, appends timestamped lines to a
 * log file under the SDK folder. outLogToFile gets the folder from FileHelper and prunes old day
 * folders through deleteLog, getLogFiles and the comparator. It then appends to one file inside
 * the current day's folder. The static logTime is the only state shared across calls.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日志辅助类
 */
public class LogHelper {
	
    private static final String LOG_TAG = "LogHelper>---UQ>---";
    private static final boolean LOG_OUT_FILE = false;
    private static final boolean LOG_LOAD_SERVICE = false;
    /**
     * Set on the first file write and kept for the life of the process, so every later write
     * appends to the file named after that first write's month, day and time.
     */
    private static String logTime;

    /**
     * @param object1  打印的信息
     * @param object2   打印的信息
     */
    public static void out(Object object1, Object object2) {
    	// Prints only when the SDK-wide isDebug flag is set; outLogAll below prints regardless.
    	if(UPayGameSDK.isDebug){
    		System.out.println(LOG_TAG + object1 + object2);
    	}
    }

    /**
     * @param object1   打印的信息
     * @param object2   打印的信息
     */
	public static void outLogAll(Object object1, Object object2) {
		System.out.println(LOG_TAG + object1 + object2);
	}

    public static void outLogToFile(String logString) {

        BufferedWriter bWrite = null;
        SimpleDateFormat formatDay = null;

        try {
            Date date = new Date();
            formatDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String logDay = formatDay.format(date);

            String logPathBase = FileHelper.getAppPath();
            // A null path from FileHelper means the folder could not be made, so nothing is
            // logged.
            if (TextUtils.isEmpty(logPathBase)) {
                return;
            }
            logPathBase = logPathBase + File.separator + "Log";

            // Pruning runs on every call, before the current day's folder is made.
            deleteLog(logPathBase);

            File logDir = new File(logPathBase, logDay);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }

            // This second format serves both the file name, on the first call only, and each
            // line's timestamp.
            formatDay = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
            if (TextUtils.isEmpty(logTime)) {
                logTime = formatDay.format(date);
            }
            String logFilePath = logDir.getAbsolutePath().toString() + File.separator + logTime + ".txt";
            // Append mode makes repeated calls add lines instead of overwriting the file.
            bWrite = new BufferedWriter(new FileWriter(logFilePath, true));
            bWrite.write(LOG_TAG + formatDay.format(date) + "========>" + logString + "\n");

        } catch (Exception e) {
            // Failures are printed and swallowed, so logging never throws to the caller.
            e.printStackTrace();
        } finally {
            try {
                if (null != bWrite) {
                    bWrite.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void deleteLog(String logPath) {
        List<File> logFile = getLogFiles(logPath);
        long currentTime = System.currentTimeMillis();
        long age = 0;
        if (logFile != null && logFile.size() >= 0) {
            for (File file : logFile) {
                // Age in seconds; anything older than 604800 (seven days) is deleted, a day folder
                // after the log files in it.
                age = (currentTime - file.lastModified()) / 1000;
                if (age > 60 * 60 * 24 * 7) {
                    File[] logs = file.listFiles();
                    for (int i = 0; logs != null && i < logs.length; i++) {
                        logs[i].delete();
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns null when the Log folder is missing, and an empty list when it holds seven entries
     * or fewer. Otherwise it returns all entries sorted oldest first. So age-based deletion only
     * happens once there are eight or more day folders.
     */
    private static List<File> getLogFiles(String logPath) {
        List<File> list = null;
        try {
            File file = new File(logPath);
            if (file.exists()) {
                list = new ArrayList<File>();
                File[] files = file.listFiles();
                int maxFile = 7;
                if (files != null && files.length > maxFile) {
                    Arrays.sort(files, new CompratorByLastModified());
                    list = Arrays.asList(files);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Orders files by last-modified time, oldest first. Returning the sign of the long difference
     * avoids the overflow that casting it to int could cause.
     */
    static class CompratorByLastModified implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            long diff = f1.lastModified() - f2.lastModified();
            if (diff > 0)
                return 1;
            else if (diff == 0)
                return 0;
            else
                return -1;
        }
    }
}
