/*
 * Static helpers for the payment SDK: reading keys from the bundled "UPayinland.properties" asset
 * and from manifest meta-data, choosing debug or online mode and storing it in private
 * SharedPreferences, formatting the device time zone, hashing the app's signing signatures, and
 * tagging order notice URLs. initMode reads "TQ_debugMode" meta-data and hands the result to
 * setDebugMode. setDebugMode first runs setLogDebug to set UPayGameSDK.isDebug from "UQMODE", then
 * writes the "DebugMode" flag that getDebugMode returns later. The private HexUtil and MD5Util
 * classes serve getSignatureMD5.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.TimeZone;

public class UPayGameUtils {
    /**
     * Left-pads value with zeros to at least width digits, and a longer value is appended whole:
     * width 2 with value 5 gives "05", with value 123 gives "123".
     */
    private static void appendNumber(StringBuilder builder,
            int width, int value) {
        String str = Integer.toString(value);
        for (int i = 0; i < width - str.length(); i++) {
            builder.append('0');
        }
        builder.append(str);
    }

    /**
     * Reads the stream as UTF-8 line by line and joins the lines with no separator, so line breaks
     * are dropped. An IOException while reading is printed and the text read so far is returned,
     * and the stream is closed in the finally block once reading has started.
     */
    public static String convertStreamToString(InputStream stream)
            throws Exception {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(stream, "utf-8"));
        StringBuilder builder = new StringBuilder();
        try {
            while (true) {
                String str = reader.readLine();
                if (str == null) {
                    break;
                }
                builder.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        }
        return builder.toString();
    }

    private static String createGmtOffsetString(boolean includeGmt,
            boolean includeColon, int offsetMillis) {
        char sign = '+';
        // Integer division truncates toward zero, dropping any part below a minute before the sign
        // is split off. For -18000000 ms this gives -300, then sign '-' and 300 minutes, so hours
        // "05" and rest "00" make "GMT-05:00"; 19800000 gives 330 and "GMT+05:30".
        int minutes = offsetMillis / 60000;
        if (minutes < 0) {
            sign = '-';
            minutes = -minutes;
        }
        // Capacity 9 fits the longest result, "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, minutes / 60);
        if (includeColon) {
            builder.append(':');
        }
        appendNumber(builder, 2, minutes % 60);
        return builder.toString();
    }

    /**
     * Each properties getter reopens and parses the asset on every call; the result is null when
     * the asset is missing or unreadable or lacks the key, since the exception is printed and
     * swallowed.
     */
    public static String getCountryName(Context context) {
        Properties properties = new Properties();
        String countryName = null;
        try (InputStream in = context.getAssets().open("UPayinland.properties")) {
            properties.load(in);
            countryName = properties.getProperty("countryName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countryName;
    }

    public static String getCurrentTimeZone() {
        // getRawOffset leaves out daylight saving, so during summer time the text shows the
        // standard offset; the offset is wrapped in marker text both for the log and for the
        // return value.
        String str = "USDK**时区    "
                + createGmtOffsetString(true, true, TimeZone.getDefault()
                        .getRawOffset()) + "  USDK**时区";
        LogHelper.out("UPayGameUtils-->getCurrentTimeZone-->USDK当前时区=", str);
        return str;
    }

    public static boolean getDebugMode(Context context) {
        // Returns false until setDebugMode has stored a value in the "DebugMode" preferences.
        return context.getSharedPreferences("DebugMode", Context.MODE_PRIVATE).getBoolean(
                "DebugMode", false);
    }

    /**
     * Returns the raw meta-data object for key, or null when there is no meta-data bundle, no such
     * key or the package lookup fails; callers cast it themselves.
     */
    public static Object getMetaDataValue(Context context, String key) {
        Object value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null)
                return null;
            else
                value = appInfo.metaData.get(key);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }

    public static String getPubChannel(Context context) {
        Properties properties = new Properties();
        String pubChannel = null;
        try (InputStream in = context.getAssets().open("UPayinland.properties")) {
            properties.load(in);
            pubChannel = properties.getProperty("pubChannel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pubChannel;
    }

    public static String getPubChannelType(Context context) {
        Properties properties = new Properties();
        String pubChannelType = null;
        try (InputStream in = context.getAssets().open("UPayinland.properties")) {
            properties.load(in);
            pubChannelType = properties.getProperty("pubChannelType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pubChannelType;
    }

    /**
     * Signatures are joined in the order the package manager lists them before a single MD5 is
     * taken, so an app with several signers gets one combined hash; null comes back only when the
     * package lookup fails.
     */
    public static String getSignatureMD5(Context context) {
        String var = null;
        try {
            PackageManager pm = context.getPackageManager();
            StringBuilder sb = new StringBuilder();

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            for (Signature sig : pi.signatures) {
                sb.append(sig.toCharsString());
            }

            return MD5Util.md5Hex(sb.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return var;
    }

    public static String getSwitchAccount(Context context) {
        Properties properties = new Properties();
        String switchAccount = null;
        try (InputStream in = context.getAssets().open("UPayinland.properties")) {
            properties.load(in);
            switchAccount = properties.getProperty("switchAccountEnable");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return switchAccount;
    }

    public static void initMode(Context context) {
        // Missing "TQ_debugMode" meta-data means online mode; a value that is not a Boolean fails
        // the cast below and also falls back to online mode in the catch.
        if (UPayGameUtils.getMetaDataValue(context, "TQ_debugMode") == null) {
            LogHelper.out("UPayGameSDK>---initApplication>---zhangsan", "3>>>>>"
                    + false);
            setDebugMode(context, false);
            LogHelper.out("UPayGameSDK>---initApplication>---upay 设置debug模式",
                    "线上环境开始");
            return;
        }
        try {
            boolean debugMode = (Boolean) UPayGameUtils.getMetaDataValue(
                    context, "TQ_debugMode");
            if (debugMode) {
                LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---zhangsan", "0>>>>>"
                        + debugMode);
                setDebugMode(context, true);
                LogHelper.out("UPayGameSDK>---initApplication>---initApplication>--- 设置debug模式",
                        "测试环境开始");
            } else {
                LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---zhangsan", "1>>>>>"
                        + debugMode);
                setDebugMode(context, false);
                LogHelper.out("UPayGameSDK>---initApplication>---initApplication>--- 设置debug模式",
                        "线上环境开始");
            }
            LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---zhangsan  debugMode", debugMode + "");
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.out("UPayGameSDK>---initApplication>---zhangsan", "2>>>>>exception");
            setDebugMode(context, false);
            LogHelper.out("UPayGameSDK>---initApplication>---upay 异常设置debug模式",
                    "线上环境开始");
        }
    }

    /**
     * Prefixes "SI-" unless it is already there, so repeated calls change nothing more: "x"
     * becomes "SI-x" and stays so. The order is changed in place and returned, and a null notice
     * URL throws here.
     */
    public static UserOrder resetNoticeUrl(UserOrder order) {
        String noticeUrl = order.getNoticeUrl();
        String framWork = "SI-";
        if (!noticeUrl.startsWith(framWork)) {
            order.setNoticeUrl(framWork + noticeUrl);
        }
        return order;
    }

    private static void setDebugMode(Context context, boolean flag) {
        try {
            // Log debug state is set before the preference write on every mode choice, so
            // UPayGameSDK.isDebug follows "UQMODE" independently of the flag being stored.
            setLogDebug(context);
            LogHelper.out("UPayGameSDK>---setDebugMode>---", "SDK 游戏setDebugMode启动");
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "DebugMode", Context.MODE_PRIVATE).edit();
            editor.putBoolean("DebugMode", flag);
            // commit writes synchronously, so getDebugMode sees the new value as soon as this
            // returns.
            editor.commit();
            LogHelper.out("UPayGameSDK>---setDebugMode>---UPay debugMode===",
                    flag);
            // Only logs the endpoint for the chosen mode; nothing here stores or switches it.
            if (!flag) {
                LogHelper.out(
                        "UPayGameSDK>---setDebugMode>---setDebugMode(Context context, boolean flag)>---usdkOnline===",
                        UPayGameChannelHelper.getUsdkUrlOnline(context));
            } else {
                LogHelper
                        .out("UPayGameSDK>---setDebugMode>---setDebugMode(Context context, boolean flag)>---usdkTest===",
                                UPayGameChannelHelper.getUsdkUrlTest(context));
            }
            LogHelper.out("UPayGameSDK>---setDebugMode>--- 设置debug模式", "结束");
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.out("UPayGameSDK>---setDebugMode>--- 设置debug模式",
                    "结束：出现异常");
        }
    }

    /**
     * Debug logging is on only when "UQMODE" meta-data is the Integer 0; absence, any other
     * integer, or a non-integer value (its ClassCastException is caught) turns it off. The result
     * goes both to UPayGameSDK.isDebug and to the "LogDebugMode" preference.
     */
    private static void setLogDebug(Context context) {
        Object object = UPayGameUtils.getMetaDataValue(context, "UQMODE");
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
                "LogDebugMode", Context.MODE_PRIVATE).edit();
        if (object == null) {
            UPayGameSDK.isDebug = false;
            prefsEditor.putBoolean("LogDebugMode", false);
        } else {
            try {
                int meta = (Integer) object;
                if (meta == 0) {
                    UPayGameSDK.isDebug = true;
                    prefsEditor.putBoolean("LogDebugMode", true);
                } else {
                    UPayGameSDK.isDebug = false;
                    prefsEditor.putBoolean("LogDebugMode", false);
                }

            } catch (Exception e) {
                e.printStackTrace();
                UPayGameSDK.isDebug = false;
                prefsEditor.putBoolean("LogDebugMode", false);
            }
        }
        // One commit after all branches, so the preference is written whichever branch ran.
        prefsEditor.commit();
    }

    private static class HexUtil {
        private static final String HEX_CHARS = "0123456789abcdef";

        /**
         * Reads two hex characters per byte, high nibble first, so "0a" gives 10; an odd trailing
         * character is ignored because the length is halved.
         */
        public static byte[] toByteArray(String hexString) {
            byte[] bytes = new byte[hexString.length() / 2];
            int j = 0;

            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) ((Character.digit(hexString.charAt(j++), 16) << 4)
                        | Character.digit(hexString.charAt(j++), 16));
            }

            return bytes;
        }

        public static String toHexString(byte[] bytes) {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < bytes.length; i++) {
                // The unsigned shift and the mask turn a negative byte into two proper digits:
                // byte -1 gives 15 and 15, so "ff", not a sign-extended value.
                sb.append(HEX_CHARS.charAt((bytes[i] >>> 4) & 0xf)).append(
                        HEX_CHARS.charAt(bytes[i] & 0xf));
            }

            return sb.toString();
        }
    }

    private static class MD5Util {
        /**
         * A new MessageDigest is made per call, so no digest state is shared between callers; a
         * missing MD5 provider is rethrown unchecked.
         */
        static MessageDigest getDigest() {
            try {
                return MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }

        public static byte[] md5(String data) {
            // getBytes uses the platform default charset; the signature strings hashed here are
            // hex text, so any ASCII-compatible charset gives the same bytes.
            return md5(data.getBytes());
        }

        public static byte[] md5(byte[] data) {
            return getDigest().digest(data);
        }

        public static String md5Hex(String data) {
            return HexUtil.toHexString(md5(data));
        }

        public static String md5Hex(byte[] data) {
            return HexUtil.toHexString(md5(data));
        }
    }
}
