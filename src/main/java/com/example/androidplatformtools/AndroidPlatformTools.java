/*
 * Static device queries for a Unity game: external storage space, mobile carrier, network type, a
 * network interface's hardware address, a root check and an app restart. The carrier, network type
 * and restart methods reach system services through UnityPlayer.currentActivity, so they need a
 * current activity. The storage methods all build a StatFs through GetStats, and GetUsedSpace is
 * derived as total minus free.
 */
package com.example.androidplatformtools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class AndroidPlatformTools {
    private static final String TAG = "AndroidPlatformTools";
    /**
     * 获取存储卡剩余可用空间(字节)
     */
    public static long GetFreeSpace() {
        StatFs stats = GetStats();
        // Both factors are cast to long before multiplying so the product cannot wrap as an int:
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000, above the int limit of 2,147,483,647.
        return (long)stats.getAvailableBlocks() * (long)stats.getBlockSize();
    }

    /**
     * 获取当前网络运营商
     */
    public static String GetCurNetBusiness(){
        TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer
            .currentActivity.getSystemService(Context.TELEPHONY_SERVICE);

        // A null or empty subscriber id gives the unknown result; otherwise the first prefix group
        // that matches decides the name.
        String imsi = telephonyManager.getSubscriberId();
        if (imsi != null && imsi.length() != 0) {
            if (imsi.startsWith("46000")
                    || imsi.startsWith("46002")
                    || imsi.startsWith("46007")) {
                return "China Mobile";
            } else if (imsi.startsWith("46001")
                    || imsi.startsWith("46006")) {
                return "China Unicom";
            } else if (imsi.startsWith("46003")
                    || imsi.startsWith("46005")) {
                return "China Tietong";
            }
        }
        return "unknown net business";
    }

    /**
     * 获取当前已联网类型
     * 无网络 Unknown Net Type
     * 4G     4G网络
     * 3G     3G网络
     * 2G     2G网络
     * Wifi   WIFI
     *
     */
    public static String GetCurNetType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) UnityPlayer.currentActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; a connected type other than Wi-Fi or mobile
        // also ends as unknown.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String unknown = "Unknown Net Type";
        if (networkInfo == null) {
            return unknown;
        }
        else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi";
        }
        else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only the listed subtypes are mapped; other mobile subtypes, such as HSPA or HSUPA,
            // fall through to unknown.
            int subType = networkInfo.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                return "2G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                return "3G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                return "4G";
            }
        }
        return unknown;
    }

    /**
     * 获取第一次获得的非空网卡的Mac地址
     */
    public static String GetMacAddress() {
        // Stays null when wlan0 cannot be read, so eth0 is tried next; the placeholder below is
        // returned when neither gives an address or on any exception.
        String strMacAddr = null;
        try {
            if (new File("sys/class/net/wlan0/address").exists()){
                InputStream input = new FileInputStream("sys/class/net/wlan0/address");
                byte[] buffer = new byte[8192];
                // One read of up to 8192 bytes is taken as the whole file content.
                int byteCount = input.read(buffer);
                if (byteCount > 0)
                    strMacAddr = new String(buffer, 0, byteCount, "utf-8");
                input.close();
            }
            if (strMacAddr == null || strMacAddr.length() == 0){
                // No existence check here: if this file is missing, the constructor throws and the
                // catch returns the fallback string.
                InputStream input = new FileInputStream("sys/class/net/eth0/address");
                byte[] buffer = new byte[8192];
                int byteCount = input.read(buffer);
                if (byteCount > 0)
                    strMacAddr = new String(buffer, 0, byteCount, "utf-8");
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "2f 00 00 00 00 00";
        }
        // trim strips surrounding whitespace, such as a trailing newline in the interface file.
        return strMacAddr != null && strMacAddr.length() != 0 ?  strMacAddr.trim() : "2f 00 00 00 00 00";
    }

    /**
     * 获取sdcard的统计数据
     */
    private static StatFs GetStats() {
        // Every storage figure is measured on the external storage root, not internal storage.
        String path = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
        return new StatFs(path);
    }

    /**
     * 获取sdcard总容量(字节)
     */
    public static long GetTotalSpace() {
        StatFs stats = GetStats();
        return (long)stats.getBlockCount() * (long)stats.getBlockSize();
    }
    /**
     * 获取sdcard已用容量(字节)
     */
    public static long GetUsedSpace() {
        // Each call builds two fresh StatFs objects, so the figure reflects the moment of the
        // call.
        return GetTotalSpace() - GetFreeSpace();
    }

    /**
     * 重启App
     */

    public static void Restart() {
        Context activity = UnityPlayer.currentActivity;
        // The launcher intent of this package gets CLEAR_TOP so the launch activity comes back on
        // top of its task; request code 1000 and flags 0 identify the PendingIntent.
        PendingIntent restartIntent = PendingIntent.getActivity(activity, 1000, activity.getPackageManager()
            .getLaunchIntentForPackage(activity.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires one second later in wall-clock time without waking the device; this
        // method only schedules the launch and does not end the current process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
    }

    public static boolean isRoot()
    {
        boolean rooted = false;
        try
        {
            // Rooted means an su binary exists at either checked path; if a check throws, the
            // result stays false.
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())){
                rooted = false;
            } else {
                rooted = true;
            }
            Log.d(TAG, "bool = " + rooted);
        }
        catch (Exception e)
        {
        }
        return rooted;
    }
    private static final long MEGA_BYTE = 1048576;
}
