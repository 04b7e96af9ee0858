/*
 * Holds process-wide values as public statics. These are key names for intent extras and for HTTP
 * request and response fields, activity request and result codes, payment failure codes paired
 * with flag strings, and a few mutable fields (the current order, top-up count, permission and
 * checkbox flags) that other classes share. Apart from UPAY_NAME, sendConfirmUrl and the members
 * of UPay, no field is final. An assignment anywhere therefore changes the value for every reader,
 * and nothing here synchronizes access.
 */
package com.android.upay.util;

import com.android.upay.bean.UserOrder;

/**
 * 定义全局变量
 */
public class GloableParams {
	
	public static final String UPAY_NAME = "UPay.apk";
	public static final String sendConfirmUrl = "";
	/**
	 * Starts as null; nothing in this class sets it.
	 */
	public static String conversionRatio = null;
	public static boolean isUpdata = false;
	/**充值次数*/
	public static int topupTimes = 0;
	public static boolean payPermission = false;
	/**
	 * Starts as null; any class can read or replace the order held here.
	 */
	public static UserOrder order;
	public static boolean isTermsServiceChecked = false;
	/**接口参数*/
	public static String GOODSNAME = "goodsName";
	/**
	 * Holds the same key, "amount", as HTTP_AMOUNT; likewise USER_NAME and HTTP_USER_NAME both
	 * hold "username".
	 */
	public static String GOODSAMOUNT = "amount";
	public static String BALANCE = "balance";
	public static String USER_NAME = "username";
	public static String PASS_WORD = "password";
	public static String EMAIL = "email";
	public static String PHONE = "phone";
	
	/***支付所需要的参数*/
	public static String PAYINFOR = "payInfo";
	public static String PAYINFOR_BEAN = "payInforBean";
	/** 启动activity STATURSINFOR*/
	public static String STATUSCODE = "statusCode";
	public static String STATURSINFOR = "statusInfor";
	
	/** http请求的参数 */
	public static String HTTP_TO = "to";
	public static String HTTP_CODE = "code";
	public static String HTTP_CAPTCHA = "captcha";
	public static String HTTP_JSESSIONID = "JSESSIONID";
	public static String HTTP_RESULT = "result";
	public static String HTTP_TRANSID = "transId";
	public static String HTTP_CURRENCY = "currency";
	public static String HTTP_VIR_CURR = "virtualCurrency";
	public static String HTTP_BASE_AMOUNT = "baseAmount";
	public static String HTTP_SIGN_DATA = "signedData";
	public static String HTTP_SIGN = "sign";
	public static String HTTP_ENCRY_DATA = "encryptedData";
	public static String HTTP_PUB_KEY = "upayPublicKey";
	public static String HTTP_RESPCODE = "respCode";
	public static String HTTP_CPID = "cpId";
	public static String HTTP_PRI_KEY = "cpPrivateKey";
    public static String HTTP_USER_NAME ="username";
    public static String HTTP_MOBILE = "mobile";
	public static String HTTP_AMOUNT = "amount";
	public static String HTTP_SPEEDDY_NUM = "speedy_number";
	public static String HTTP_IP = "ip";
	public static String HTTP_SHORT_NUM = "shortNumber";
	public static String HTTP_SMS_CON = "smsContent";
	public static String HTTP_MARK_MSG = "markMsg";
	public static String HTTP_NOTICE_ULR = "noticeUrl";
    public static String HTTP_REGION = "region";
    public static String HTTP_PAYCHANNEL = "paychannel";
    public static String HTTP_SV_CODE = "sv_code";
    public static String HTTP_CARD_CODE = "cardcode";
    public static String HTTP_SER_CODE ="cardserial";
    public static String HTTP_total = "total";
    public static String HTTP_VCAMOUNT = "vcAmount";
    public static String HTTP_APPID = "appId";
    public static String HTTP_APPNAME = "appName";
    public static String HTTP_CPNAME = "cpName";
    public static String HTTP_SOURCE = "source";
    public static String HTTP_PUB_CHANNEL = "pubChannel";
    
	/**储存sessionid*/
	public static String UPAY_SESSION_ID = "UPAY_SESSION_ID";
	
    /**payment channel falg*/
    public static String TRANS_SRC_FLAG = "flag";
    public static String PAY_MOL_FLAG = "Mol";
    public static String PAY_PAYPAL_FLAG="Paypal";
	
	/**请求失败信息*/
	public static String ERROR_INFOR = "errorInfo";
	
	/** 返回的码 */
	public static int ACTIVITY_RESULT_FAIL = 100;
	/**
	 * 启动充值/vc 的requestCode
	 */
	public static int ACTIVITY_FLAG_BALANCE = 3;// 充值余额
	public static int ACTIVITY_FLAG_SPEEDY = 4;
	
	/**支付取消*/
	public static int PAY_USER_CANCEL_CODE = 100;
	/**
	 * Cancel flag. Its code PAY_USER_CANCEL_CODE is 100, the same value as ACTIVITY_RESULT_FAIL,
	 * while the failure codes below run 101 to 103, each paired with a flag string.
	 */
	public static String PAYMENT_FALG_CANCEL = "UPAY_CANCELS";
    /**upay payment failed */	
	public static int PAYMENT_FALG_UPAY_CODE = 101;
	public static String PAYMENT_FALG_UPAY = "UPAY_FAIL";
    /**mol payment failed */	
	public static int PAYMENT_FLAG_MOL_CODE = 102;
	public static String PAYMENT_FLAG_MOL = "MOL_FAIL";
	/**lost order*/
	public static int PAYMENT_FLAG_LOST_ORDER_CODE = 103;
	public static String PAYMENT_FLAG_LOST_ORDER = "lost order";
	
	/**
	 * A non-static inner class whose compile-time constants can still be read as
	 * GloableParams.UPay.NAME. The class has no public modifier, so only this package can reach
	 * them.
	 */
	final class UPay {
		public static final String channel = "upay"; // 应用渠道
		public static final int TIME_OUT = 4; //连接超时
		public static final int STOP_PAY = 5; //停止支付
		public static final int UP_LOAD_ORDER_INFO_START = 6;// 上传订单信息开始
		public static final int UP_LOAD_ORDER_INFO_COMPLETE = 7;// 上传订单信息完成
		public static final int UP_LOAD_ORDER_INFO_ERROR = 8;// 上传订单信息失败
		/**
		 * Version-check results 1 to 3 sit below the other codes in UPay, 4 to 8, so every int in
		 * this class is different.
		 */
		public static final int CHECK_OUT_NO_UPDATE=1;//版本检测,不更新
		public static final int CHECK_OUT_CAN_UPDATE=2;//版本检测,可更新
		public static final int CHECK_OUT_MUST_UPDATE=3;//版本检测,必须更新
	}
}
