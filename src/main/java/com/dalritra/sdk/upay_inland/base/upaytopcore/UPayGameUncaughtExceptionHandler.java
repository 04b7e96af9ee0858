package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UPayGameUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * SimpleDateFormat is not thread-safe; simultaneous crashes on several threads share this
     * instance, so it is used only while holding its lock.
     */
    private SimpleDateFormat mFormater = new SimpleDateFormat("yyyy.MM.dd_HH-mm-ss", Locale.getDefault());

    Thread.UncaughtExceptionHandler mDefaultHandler;

    public UPayGameUncaughtExceptionHandler(Context ctx) {
        // Stores the handler that was installed before this one, so crashes can be passed on to
        // it; the context is not used.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        Date date = new Date(System.currentTimeMillis());
        String fn;
        synchronized (mFormater) {
            fn = mFormater.format(date);
        }

        String exPathBase = FileHelper.getAppPath();
        if (TextUtils.isEmpty(exPathBase)) {
            // No directory is available: nothing is written, but the crash is still passed on.
            mDefaultHandler.uncaughtException(thread, ex);
            return;
        }

        exPathBase = exPathBase + File.separator + "Unhandled";
        // The file name holds the time to the second, e.g. Ex.2024.03.05_14-30-59.txt; two crashes
        // in the same second write to the same file.
        String filePath = exPathBase + File.separator + "Ex." + fn + ".txt";

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        String msg = sw.toString();
        pw.close();

        //本地写
        try {
            File dirFile = new File(exPathBase);
            if (!dirFile.exists() && !dirFile.mkdirs()) {
                // If the folder cannot be created, nothing is written; the crash is still passed on.
                mDefaultHandler.uncaughtException(thread, ex);
                return;
            }
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
                writer.write(msg);
                writer.flush();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // Throws a NullPointerException if no handler was installed before this one.
        mDefaultHandler.uncaughtException(thread, ex);

    }

}
