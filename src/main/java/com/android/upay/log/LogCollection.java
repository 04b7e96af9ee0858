/*
 * A lazily created singleton writes each record from its own thread. init() stores the context and
 * then starts a thread that calls collect(). collect() returns without writing when external
 * storage is unavailable or the directory cannot be made. Otherwise it writes the device-info JSON
 * built by UQUtils into a new file named after the current time in milliseconds.
 */
package com.android.upay.log;

import android.content.Context;
import android.os.Environment;

import com.android.upay.util.UQUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Collects the SDK's log records, one JSON object per file under
 * <external>/Android/data/<package>/UQLOG, where LogUpLoad.upLoad() picks them up.
 */
public class LogCollection {

    private static LogCollection logCollection = null;

    private Context mContext;

    private LogCollection() {
    }

    /**
     * Synchronized so that two first callers cannot create two instances.
     */
    public static synchronized LogCollection getInstance() {
        if (null == logCollection) {
            logCollection = new LogCollection();
        }
        return logCollection;
    }

    /**
     * Records the app start in the background.
     */
    public void init(Context appContext) {
        // Set before start(), so the worker thread sees this context in collect().
        this.mContext = appContext;
        Thread thread = new Thread() {
            public void run() {
                collect("init", "app start");
            }
        };
        thread.start();
    }

    private void collect(String action, String content) {
        if (!UQUtils.isExternalStorageAvailable()) {
            return;
        }
        // The same directory LogUpLoad.upLoad() reads.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/Android/data/"
                + mContext.getPackageName() + File.separator + "UQLOG";
        File dirLogs = new File(path);
        if (!dirLogs.exists() && !dirLogs.mkdirs()) {
            return;
        }
        String record = UQUtils.getDevciesInfors(mContext, action, content).toString();
        try (FileOutputStream outputStream = new FileOutputStream(
                new File(dirLogs, System.currentTimeMillis() + ".log"))) {
            outputStream.write(record.getBytes("UTF-8"));
        } catch (IOException e) {
            // A write failure is only printed; the record is lost and the caller is not told.
            e.printStackTrace();
        }
    }
}
