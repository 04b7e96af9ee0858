/*
 * Sends JSON log records to a server through UQUtils.doUpLoad, always on background threads.
 * upLoad reads each regular file in the UQLOG folder under the app's external data directory into
 * a string with readLogFile. It then hands the file listing and the texts to Myrunable, which
 * parses each text as one JSON object, collects them into a single array and sends it. doLoad
 * instead builds one device-info record from an action and content and sends it straight away. The
 * one shared instance keeps the Context given on the first getInstance call.
 */
package com.android.upay.log;

import android.content.Context;
import android.os.Environment;

import com.android.upay.util.UQUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUpLoad {

    /**
     * Created lazily by getInstance; later calls get this same object and their Context argument
     * is ignored.
     */
    private static LogUpLoad logUpload = null;

    private Context mContext;

    class Myrunable implements Runnable {

        File[] fileLogs;

        ArrayList<String> list;

        public Myrunable(File[] files, ArrayList<String> list) {
            this.fileLogs = files;
            this.list = list;
        }

        @Override
        public void run() {
            // A text that fails to parse as a JSON object is skipped after its stack trace is
            // printed, and the remaining entries still go into the array.
            int size = list.size();
            JSONArray array = new JSONArray();
            for (int i = 0; i < size; i++) {
                String str = list.get(i);
                JSONObject object;
                try {
                    object = new JSONObject(str);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // When no entry parsed, nothing is sent and nothing is deleted, so the files stay on
            // disk for a later upLoad call.
            if (array.length() == 0) {
                return;
            }
            // Log files are removed only after a successful upload
            if (UQUtils.doUpLoad(mContext, array.toString())) {
                // fileLogs is the whole listing from upLoad, so after a successful upload the
                // files whose text failed to parse are deleted as well.
                int length = fileLogs.length;
                for (int i = 0; i < length; i++) {
                    fileLogs[i].delete();
                }
            }
        }
    }

    private LogUpLoad(Context context) {
        this.mContext = context;
    }

    private void doUpLoad(File[] fileLogs, ArrayList<String> list) {
        // Runs Myrunable on a new thread, so the calling worker thread in upLoad returns without
        // waiting for the upload.
        Thread thread = new Thread(new Myrunable(fileLogs, list));
        thread.start();

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LogUpLoad getInstance(Context context) {
        if (null == logUpload) {
            logUpload = new LogUpLoad(context);
        }
        return logUpload;
    }

    public void doLoad(final String action, final String content) {
        Thread thread = new Thread() {
            public void run() {
                // The single device-info record is wrapped in a one-element array, the same array
                // shape that Myrunable sends; the boolean returned by doUpLoad is ignored here.
                JsonObject jsonObject = UQUtils.getDevciesInfors(mContext, action, content);
                JsonArray jsonArray = new JsonArray();
                jsonArray.add(jsonObject);
                UQUtils.doUpLoad(mContext, jsonArray.toString());
            }
        };
        thread.start();
    }

    /**
     * Returns the whole file as one string; if opening or reading fails, the bytes read so far are
     * returned, which is an empty string when none were read.
     */
    public String readLogFile(File file) {
        byte[] buffer = new byte[8192];
        int numOfputBytes;
        // The file length is used only as the initial capacity, cast to int.
        StringBuffer strBuffer = new StringBuffer((int) file.length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream inputStream = null;
        BufferedInputStream bufInputStream = null;
        try {
            inputStream = new FileInputStream(file);
            bufInputStream = new BufferedInputStream(inputStream);
            while ((numOfputBytes = bufInputStream.read(buffer)) != -1) {
                // Bytes are decoded once, after the last chunk, so a multi-byte character split
                // across 8192-byte chunks stays whole.
                bytes.write(buffer, 0, numOfputBytes);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufInputStream != null) {
                try {
                    bufInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Decodes with the platform default charset.
        strBuffer.append(bytes.toString());
        return strBuffer.toString();
    }

    public void upLoad() {
        // When external storage is unavailable, no thread is started and nothing happens.
        boolean isHas = UQUtils.isExternalStorageAvailable();
        if (isHas) {
            Thread thread = new Thread() {
                public void run() {
                    // For package com.example.app this gives <external
                    // root>//Android/data/com.example.app/UQLOG; java.io.File collapses the
                    // doubled separator.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/Android/data/"
                            + mContext.getPackageName() + File.separator + "UQLOG";
                    File dirLogs = new File(path);
                    ArrayList<String> list;
                    if (dirLogs.exists() && dirLogs.isDirectory()) {
                        File[] fileLogs = dirLogs.listFiles();
                        list = new ArrayList<String>();
                        for (File file : fileLogs) {
                            // Only regular files are read, and subdirectories contribute no text.
                            if (file.isFile()) {
                                list.add(readLogFile(file));
                            }
                        }
                        // Called even when the list is empty, in which case Myrunable returns
                        // without sending.
                        doUpLoad(fileLogs, list);
                    }

                }
            };
            thread.start();
        }
    }
}
