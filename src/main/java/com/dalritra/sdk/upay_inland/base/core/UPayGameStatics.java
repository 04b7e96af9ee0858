/*
 * Defines the reporting contract that a statistics implementation fills in: init, activation,
 * payment and lifecycle event records, order upload, id generation, device information getters and
 * signing. It also nests four helper classes, which as members of an interface are implicitly
 * public and static. EventSQLiteOpenHelper keeps one row per event, holding user, token and device
 * fields, in its own database file, and UserIdSQLiteOpenHelper keeps user ids in another file.
 * MD5Util digests text or bytes and passes the digest to HexUtil.toHexString to get lowercase hex.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * SDK数据统计，以接口形式来定义数据统计项
 * 
 */
public interface UPayGameStatics {

    /**
     * Buffers event rows in the local database file named by DB_NAME at schema version 1; every
     * column besides the autoincrement _id is varchar(200), so times and ids are stored as text.
     */
    static class EventSQLiteOpenHelper extends SQLiteOpenHelper {

        private final static String DB_NAME = "tempdata.db";
        private final static String TBL_NAME = "TempDataTB";
        /**
         * The table is created only by onCreate, when the database file is first created; since
         * onUpgrade does nothing and the version stays 1, editing this schema leaves an existing
         * file unchanged.
         */
        private final static String CREATE_TBL = " create table  " + TBL_NAME
                + "(" + "_id integer primary key autoincrement," + "userId varchar(200) ," + "token varchar(200) ," + "eventId varchar(200) ," + "Resolution varchar(200) ,"
                + "Imei varchar(200) ," + "Imsi varchar(200) ," + "deviceId varchar(200),"
                + "Mac varchar(200)," + "osVersion varchar(200)," + "Model varchar(200) ,"
                + "Ip varchar(200) ," + "time varchar(200) " + ")";

        /**
         * Set only by onCreate or by del; close() closes it, then the database the parent
         * opened.
         */
        private SQLiteDatabase db;

        /**
         * Nothing is opened yet; SQLiteOpenHelper defers creating or opening the file until the
         * first getReadableDatabase or getWritableDatabase call.
         */
        public EventSQLiteOpenHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Keeping this handle lets del and close use it without asking the parent for another.
            this.db = db;
            db.execSQL(CREATE_TBL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Returns an open cursor over all rows and columns; the caller must close it, as delAll
         * does.
         */
        public Cursor queryAll() {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from " + TBL_NAME, null);
            return cursor;
        }

        public void insert(String userId, String token, String eventId, String Resolution, String Imei,
                String Imsi, String deviceId,String Mac,String osVersion,
                String Model, String Ip, String time) {
            // This local shadows the db field, so the handle obtained here is not stored in it.
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            values.put("token", token);
            values.put("eventId", eventId);
            values.put("Resolution", Resolution);
            values.put("Imei", Imei);
            values.put("Imsi", Imsi);
            values.put("deviceId", deviceId);
            values.put("Mac", Mac);
            values.put("osVersion", osVersion);
            values.put("Model", Model);
            values.put("Ip", Ip);
            values.put("time", time);
            // A failed insert is not reported, because SQLiteDatabase.insert returns -1 instead of
            // throwing.
            db.insert(TBL_NAME, "NULL", values);
        }

        /**
         * Deletes the row whose _id equals id, passed as a bound argument; an id that matches no
         * row deletes nothing and raises no error.
         */
        public void del(String id) {
            if (db == null)
                db = getWritableDatabase();
            db.delete(TBL_NAME, "_id=?", new String[] {
                id
            });
        }

        /**
         * Deletes rows one at a time through del, so n rows cost n delete statements; on an empty
         * table only the cursor is opened and closed.
         */
        public void delAll() {
            Cursor cursor = queryAll();
            while (cursor.moveToNext())
                del(cursor.getString(cursor.getColumnIndex("_id")));
            cursor.close();
        }

        public void close() {
            if (db != null)
                db.close();
            super.close();
        }
    }

    
    /**
     * 用来本地存放登录生成的UserId
     *
     */
    static class UserIdSQLiteOpenHelper extends SQLiteOpenHelper {

        private final static String DB_NAME = "tempdataUserId.db";
        private final static String TBL_NAME = "TempDataTBUserId";
        /**
         * Single-column table of user ids; as with the event table, onUpgrade is empty and the
         * version is 1, so this runs only when the file does not yet exist.
         */
        private final static String CREATE_TBL = " create table  " + TBL_NAME
                + "(" + "_id integer primary key autoincrement," 
                + "userId varchar(200) )";

        /**
         * Set by onCreate or del and closed by close; insert and queryAll use their own local
         * handles instead.
         */
        private SQLiteDatabase db;

        public UserIdSQLiteOpenHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            this.db = db;
            db.execSQL(CREATE_TBL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public Cursor queryAll() {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from " + TBL_NAME, null);
            return cursor;
        }

        /**
         * Adds a row on each call with no uniqueness check, so inserting the same user id twice
         * keeps two rows with different _id values.
         */
        public void insert(String userId) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            db.insert(TBL_NAME, "NULL", values);
        }

        public void del(String id) {
            if (db == null)
                db = getWritableDatabase();
            db.delete(TBL_NAME, "_id=?", new String[] {
                id
            });
        }

        public void delAll() {
            Cursor cursor = queryAll();
            while (cursor.moveToNext())
                del(cursor.getString(cursor.getColumnIndex("_id")));
            cursor.close();
        }

        public void close() {
            if (db != null)
                db.close();
            super.close();
        }
    }

    /**
     * Converts between byte arrays and lowercase hexadecimal text, two characters per byte with
     * the high nibble first.
     */
    static class HexUtil {
        private HexUtil() {
        }

        private static final String HEX_CHARS = "0123456789abcdef";

        public static byte[] toByteArray(String hexString) {
            // Integer division halves the length, so an odd-length input ignores its last
            // character; for example, "1f2" yields one byte.
            final byte[] byteArray = new byte[hexString.length() / 2];
            int k = 0;
            for (int i = 0; i < byteArray.length; i++) {
                // 因为是16进制，最多只会占用4位，转换成字节需要两个16进制的字符，高位在先
                byte high = (byte) (Character.digit(hexString.charAt(k),
                        16) & 0xff);
                byte low = (byte) (Character.digit(
                        hexString.charAt(k + 1), 16) & 0xff);
                // The high digit is shifted left four bits and ORed with the low digit; for
                // example, "1f" gives high 1 and low 15, so 0x10 | 0x0F = 0x1F, or 31.
                byteArray[i] = (byte) (high << 4 | low);
                k += 2;
            }
            return byteArray;
        }

        public static String toHexString(byte[] byteArray) {
            final StringBuffer buf = new StringBuffer();
            for (int i = 0; i < byteArray.length; i++) {
                // The byte widens to a sign-extended int, so the & 0x0f after >>> 4 keeps the
                // index within 0..15; for byte -1 (0xFF), both nibbles come out as 15, giving
                // "ff".
                buf.append(HEX_CHARS.charAt((byteArray[i] >>> 4) & 0x0f))
                        .append(HEX_CHARS.charAt(byteArray[i] & 0x0f));
            }
            return buf.toString();
        }
    }

    static class MD5Util {
        private MD5Util() {
        }

        /**
         * MessageDigest.getInstance returns a fresh digest on each call, so callers share no
         * digest state; a missing MD5 provider surfaces as an unchecked RuntimeException wrapping
         * the original.
         */
        static MessageDigest getDigest() {
            try {
                return MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }

        public static void main(String[] args) {
        }

        public static byte[] md5(String str) {
            // String.getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            return md5(str.getBytes());
        }

        public static byte[] md5(byte[] data) {
            return getDigest().digest(data);
        }

        public static String md5Hex(String str) {
            // The 16-byte digest becomes a 32-character lowercase hex string.
            return HexUtil.toHexString(md5(str));
        }

        public static String md5Hex(byte[] data) {
            return HexUtil.toHexString(md5(data));
        }
    }

    /**
     * 初始化
     * @param context
     */
    public void initReport(Context context);
    /**
     * 上报用户信息
     * @param context
     */
    public void reportUserInfo(Context context);

    /**
     * 激活
     * @param context
     */
    public void reportActivation(Context context);

    /**
     * 充值
     */
    public void reportPayInfo(UserOrder po,Activity activity);
    
    /**
     * 注册 统计
     */
    public void recordRegister(String token,String userId,String eventId,Activity activity);
    
    /**
     * 登陆统计
     */
    public void recordLogin(String token,String userId,String eventId,Activity activity);
    
    /**
     * 游戏重新开始统计
     */
    public void recordGameOnRestart(String token,String userId,String eventId,String num,Activity activity);
    /**
     * 退出统计
     */
    public void recordGameOnDestory(String token,String userId,String eventId,String num,Activity activity);
    /**
     * 游戏暂停统计
     */
    public void recordGameOnPause(String token,String userId,String eventId,String num,Activity activity);
    /**
     * 游戏停止统计
     */
    public void recordGameOnStop(String token,String userId,String eventId,String num,Activity activity);
    /**
     * 注销统计
     */
    public void recordGameOnLogout(String token,String userId,String eventId,String num,Activity activity);
    
    
    /**
     * 保存交易信息
     * @param params
     * @param orderNo
     * @param version
     * @param path
     * @param url
     * @return
     */
    public boolean upLoadOrderForCn_mobile(Map<String,String> params,String orderNo,String version,String path,String url);
    /**
     * 上传交易信息
     * @param po
     * @param userToken
     * @param context
     * @return
     */
    public boolean upLoadOrder(UserOrder po,String userToken,Context context);
    /**
     * 生成 userid
     * @param context
     * @return
     */
    public String getUserid(Context context);
    /**
     * 生成 transId
     * @param po
     * @param context
     * @return
     */
    public String getTransId(UserOrder po,Context context);
    
    /**
     * 提供获取时间
     * @return
     */
    public String getTime();
    
    /**
     * 提供返回验证数据
     * @return
     */
    public String getOutTradeNumber(); 
    
    
    /** 
     * 获取厂商名称 
     * @param context 
     */  
    public String getModel(Context context); 
    
    /** 
     * 返回当前手机分辨率 
     * @param activity 
     */  
    public String getResolution(Activity activity);
    
    /** 
     * 获取国际移动用户识别码 
     * @param context 
     */  
    public String getImsi(Context context); 
    
    /** 
     * 返回手机当前操作系统版本
     */  
    public String getOsVersion(); 
    
    /** 
     * 返回手机当前系统 
     */  
    public String getOs(Context context);

    /** 
     * 获取手机IP地址 
     *  
     * @param context 
     */  
    public String getIp(Context context);

    /** 
     * 获取手机MAC地址 
     *  
     * @param context 
     */  
    public String getMac(Context context);

    /** 
     * 获取手机IMEI识别码 
     *  
     * @param context 
     */  
    public String getImei(Context context); 
    
    /** 
     * 返回手机设备号 
     * @param context 
     */
    public String getDeviceId(Context context); 
    
    public String getId(Map<String,String> params,String uchannelid,String userid);
    
    public String sign(String path,String str);
    
    public String encrypt(byte[] key, String str);
    
    public String convertStreamToString(InputStream is);

}
