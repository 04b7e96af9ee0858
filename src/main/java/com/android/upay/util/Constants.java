/*
 * Shared request keys, action names, result codes, patterns and endpoint URLs, all static so every
 * caller sees the same values. Most endpoint fields are built once, in declaration order, by
 * appending a path to URL_BASE_UPAY, so they hold whatever base it had at class load. resetUrl
 * rebuilds those fields from the current URL_BASE_UPAY and picks the test or product user-center
 * and customer-center bases from isTestMode, so changing either field has no effect on derived
 * URLs until it runs. Relative paths such as URL_QUERY_RATIO carry no base at all.
 */
package com.android.upay.util;

public class Constants
{

	/** SDK 测试模式  true为测试模式，false为正式模式 */
	public static boolean isTestMode = false;
	//修改url地址需要重写设置

	/** 跳转登陆标识 */
	public static final String ACTION_JUMP_LOGIN = "jump_to_uq_login";

	/**
	 * Each action value is a distinct string; RevokeAccess and LoginType use different casing from
	 * login and logout, and any code comparing them must reproduce that text exactly.
	 */
	public static final String ACTION_LOGIN = "login";

	public static final String ACTION_LOGOUT = "logout";

	public static final String ACTION_REVOKE_ACCESS = "RevokeAccess";

	public static final String ACTION_TYPE = "LoginType";

	/**
	 * Starts true and is not final, so any caller can flip this shared terms-of-service state for
	 * the whole process.
	 */
	public static boolean isTermsServiceChecked = true;
	
	/** 支付源标识 */
	public static final String TRANS_SRC_FLAG = "flag";
	
	//初始化接口返回的appInfor用于登陆时传递数据
	public static final String INIT_APP_INFOR = "appInfor";
	
	/**
	 * 返回信息
	 */
	public static String RESULT_INFOR = "EncodedProcessMessage";
	
	/**
	 * 验证吗接口
	 */
	public static final String getVerifycationCodeUrl = "captcha.jpg";
	
	/**
	 * 快速登录验证码网络请求地址
	 */
	public static String sendConfirmUrl = "";

	/** 正则用户名6-16数字字母组合 */
	public final static String USERNAME_LETTERANDDIGIT_PATTERN = "[a-zA-Z0-9]{6,16}";

	/** 正则密码8-12数字字母组合 */
	public final static String PASSWORD_LETTERANDDIGIT_PATTERN = "[a-zA-Z0-9]{8,12}";

	/** 判断是否全部为字母 */
	public final static String LETTER_PATTERN = "[a-zA-Z]+";

	/** 判断是否全部为数字 */
	public final static String DIGIT_PATTERN = "[0-9]+";

	/** 用户名 */
	public static String USER_NAME = "username";

	/** 密码 */
	public static String PASS_WORD = "password";

	/** 邮箱 */
	public static String EMAIL = "email";

	/** 电话 */
	public static String PHONE = "phone";

	/** 一些页面跳转参数key */
	public static String PAYINFOR = "payInfo";
	
	/** 是否流程结束 */
	public static String STATUSCODE = "statusCode";
	
	/** 是否流程结束的字符串提示 */
	public static String STATURSINFOR = "statusInfor";

	/** 一些页面跳转参数key */
	public static String PAYINFOR_BEAN = "payInforBean";

	/** 联网验证码 */
	public static String HTTP_CAPTCHA = "captcha";
	
	/** 联网jsessionid */
	public static String HTTP_JSESSIONID = "JSESSIONID";

	/** 联网请求结果 */
	public static String HTTP_RESULT = "result";

	/** 联网请求订单号 */
	public static String HTTP_TRANSID = "transId";

	/** 联网货币 */
	public static String HTTP_CURRENCY = "currency";

	/** 联网变量 */
	public static String HTTP_PAYRESPONSE = "payResponse";

	/** 联网变量 */
	public static String HTTP_SIGN_DATA = "signedData";

	/** 联网变量 */
	public static String HTTP_ENCRY_DATA = "encryptedData";

	/** 联网变量 */
	public static String HTTP_PUB_KEY = "upayPublicKey";

	/** 联网变量 */
	public static String HTTP_RESPCODE = "respCode";

	/** 联网变量 */
	public static String HTTP_CPID = "cpId";
	
	/** 联网变量 */
	public static String HTTP_PRI_KEY = "cpPrivateKey";
	
	/** 联网登陆变量 */
	public static String HTTP_USER_NAME = "username";

	/** 联网变量 */
	public static String HTTP_NOTICE_ULR = "noticeUrl";

	/** 联网变量 */
	public static String HTTP_REGION = "region";

	/** 联网变量 */
	public static String HTTP_ROLEID = "roleId";

	/** 联网变量 */
	public static String HTTP_TO = "to";

	/** 联网变量 */
	public static String HTTP_CODE = "code";

	/** 联网变量 */
	public static String HTTP_DATA = "data";

	/** 联网变量 */
	public static String HTTP_EXTRA = "extra";

	/** 联网变量 */
	public static String HTTP_SERVICENAME = "thirdServiceName";

	/** 联网变量 */
	public static String HTTP_GOODSNAME = "goodsName";

	/** 联网变量 */
	public static String HTTP_APP_NAME = "appName";

	/** 联网变量 */
	public static String HTTP_CP_NAME = "cpName";

	/** 联网变量 */
	public static String HTTP_VIR_CUR = "virtualCurrency";

	/** 联网变量 */
	public static String HTTP_MARK_MSG = "markMsg";

	/** 联网变量 */
	public static String HTTP_COUNTRY_NAME = "countryName";

	/** 联网变量 */
	public static String HTTP_AMOUNT = "amount";

	/** 联网变量 */
	public static String HTTP_PUB_CHANNEL = "pubChannel";

	/** 联网变量 */
	public static String HTTP_PUB_CHANNELID = "pubChannelId";

	/** 联网变量 */
	public static String HTTP_CHAN_TRANSID = "channelTransId";

	/** 联网变量 */
	public static String HTTP_USER_ID = "userId";

	/** 联网变量 */
	public static String HTTP_DATAS = "datas";

	/** 联网变量 */
	public static String HTTP_SEVIECREGION = "serviceRegion";

	/** 联网变量 */
	public static String HTTP_PAYCHANNEL = "paychannel";

	/** 联网初始化获得手机号码 */
	public static String HTTP_MOBILE = "mobile";

	/** 初始化获取流程接口参数 */
	public static String HTTP_ISSTOP = "isStop";

	/** 初始化获取流程接口参数 */
	public static String HTTP_MSG = "msg";
	
	/** 初始化获取流程接口参数 */
	public static String HTTP_URL="url";

	/**
	 * 联网支付方式
	 */
	public static String HTTP_PAY_TYPE = "paytype";

	/**
	 * 联网初始化
	 */
	public static String HTTP_SOURCE = "source";

	/**
	 * 联网初始化第三方名字
	 */
	public static String HTTP_THIRDSERNAME = "thirdServiceName";

	/**
	 * 联网版本号
	 */
	public static String HTTP_VERSION = "version";

	/**
	 * 客户端类型
	 */
	public static String HTTP_CLIENTTYPE = "clientType";

	/**
	 * Non-final like most keys here, so an assignment anywhere changes the key that every later
	 * use reads.
	 */
	public static String HTTP_BASE_AMOUNT = "baseAmount";
	public static String HTTP_VCAMOUNT = "vcAmount";
	public static String HTTP_TOTAL = "total";
	
	

	/**
	 * 登陆成功返回第三方昵称
	 */
	public static String HTTP_THIRDNAME = "thirdNickName";

	/**
	 * resultCode is a separate key from HTTP_RESPCODE (respCode) and HTTP_RESULT (result); the
	 * three name different fields.
	 */
	public static String HTTP_RESULTCODE = "resultCode";

	/**
	 * The key text is verionControl exactly as written, so a response field must use that spelling
	 * to be found under this key.
	 */
	public static String HTTP_VERSIONUPDATE = "verionControl";

	public static String HTTP_UPDATETYPE = "updateType";

	public static String HTTP_UPDATEURL = "updateUrl";

	public static String HTTP_USERTYPE = "userType";

	/** 初始化获取流程接口参数 */
	public static String HTTP_SERVERID = "serverId";

	/*------联网请求时的各种参数------*/
	
	/**请求参数param*/
	public static final String HTTP_PARAM = "param";
	
	/**初始化登陆 开始*/
	/**渠道id*/
	public static final String HTTP_CHANNELID = "channelId";
	/**客户端id*/
	public static final String HTTP_CLIENTID = "clientId";
	/**appId*/
	public static final String HTTP_APP_ID = "appId";
	/**第三方用户userId*/
	public static final String HTTP_THIRD_USERID = "thirdUserId";
	/**uc或者其他的第三方用户登陆token*/
	public static final String HTTP_THIRD_TOKEN = "thirdAccessToken";
	/**渠道标识cpId*/
	public static final String HTTP_CP_ID = "cpId";
	/**手机标识*/
	public static final String HTTP_DEVICEID = "deviceId";
	/**客户端密钥*/
	public static final String HTTP_CLIENTSECRET = "clientSecret";
	/**初始化登陆 结束*/
	/**----------------------------GoogleServer验证接口参数 开始*/
	public static final String HTTP_TYPE = "type";
	/**GoogleServer验证接口参数 结束-----------------------*/

	/** 购物车项描述：运费 */
	public static final String CURRENCY_CODE_USD = "USD";

	/** 购物车项描述：运费 */
	public static final String DESCRIPTION_LINE_ITEM_SHIPPING = "Shipping";

	/** 购物车项描述：税 */
	public static final String DESCRIPTION_LINE_ITEM_TAX = "Tax";

	/** 完整钱包的Intent Extra key */
	public static final String EXTRA_FULL_WALLET = "EXTRA_FULL_WALLET";

	/** 部分钱包的Intent Extra key */
	public static final String EXTRA_MASKED_WALLET = "EXTRA_MASKED_WALLET";

	/** 当前选中的商品ID */
	public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";

	/** googlewallet支付请求码 */
	public static int GOOGLE_PAY_REQUEST_CODE = 10004;

	/** 支付用户取消 */
	public static int PAY_USER_CANCEL_CODE = 100;

	/** 支付用户取消 */
	public static String PAYMENT_FALG_CANCEL = "UPAY_CANCELS";

	/** 支付失败 */
	public static int PAYMENT_FALG_UPAY_CODE = 101;

	/** 支付失败 */
	public static String PAYMENT_FALG_UPAY = "UPAY_FAIL";

	/** 支付失败无订单就关界面 */
	public static int PAYMENT_FLAG_LOST_ORDER_CODE = 103;

	/** 支付失败无订单就关界面 */
	public static String PAYMENT_FLAG_LOST_ORDER = "lost order";

	/**
	 * Holds the same text as PAYMENT_FALG_CANCEL, so comparing strings alone cannot tell these two
	 * cancel results apart; U360_FALG_UPAY likewise equals PAYMENT_FALG_UPAY.
	 */
	public static String U360_FALG_CANCEL = "UPAY_CANCELS";

	public static String U360_FALG_UPAY = "UPAY_FAIL";

	/** 第三方用户类型 */
	public static enum thirdUserType
	{
		/**
		 * Ordinals follow declaration order, Google 0 and Facebook 1, so inserting or reordering
		 * constants changes ordinal() values.
		 */
		Google, Facebook
	};

/**
 * 重置URL返回到界面
 */
public static void resetUrl()
{
	// Rebuilds each derived endpoint from the current URL_BASE_UPAY. Example: after URL_BASE_UPAY
	// is set to URL_BASE_UPAY_TEST, URL_INIT_APP_INFOR still points at the class-load base until
	// this runs, then becomes URL_BASE_UPAY_TEST plus sdk/init.json.
	URL_LOGIN_IDENTI_CODE_URL = URL_BASE_UPAY+"oauth/loginForOAuth.json";
	
	// The path strings here repeat the field initializers below; if only one copy is edited, the
	// value changes when resetUrl runs.
	URL_EMAIL_VERIFY_CODE=URL_BASE_UPAY+"mail/verify.json";
	
	URL_SEND_EMAIL_VERIFY_CODE=URL_BASE_UPAY+"mail/sendMailCaptcha.json";
	
	URL_RSET_PASS_WORD=URL_BASE_UPAY+"user/resetPassword.json";
	
	URL_UPAY_SMS_CAPTCHA = URL_BASE_UPAY+"user/smsCaptcha.json";
	
	URL_UPAY_USER_REGIST = URL_BASE_UPAY+"oauth/registForOAuth.json";
	
	URL_U360_AUTO_LOGIN = URL_BASE_UPAY+"oauth/loginWithToken.json";
	
	URL_U360_QUICK_REGISTER=URL_BASE_UPAY+"oauth/loginWithDeviceIdV2.json";
	
	URL_U360_BINDEMAIL=URL_BASE_UPAY + "oauth/bindEmail.json";	
			
	URL_FACEBOOK_LOGINREPORT = URL_BASE_UPAY + "facebook/loginReport.json";

	URL_OTHER_REPORT = URL_BASE_UPAY + "oauth/loginWith3rdService.json";

	URL_GOOGLE_REPORT = URL_BASE_UPAY + "googleplay/reportDatas.json";

	URL_GOOGLE_REPORT_SIGN = URL_BASE_UPAY + "googleplay/reportData.json";

	// URL_UPAY_UPDATE (sdk/initSDK.json) and URL_INIT_APP_INFOR (sdk/init.json) are distinct
	// endpoints that differ only by path.
	URL_UPAY_UPDATE = URL_BASE_UPAY + "sdk/initSDK.json";
	
	//easytopay
	URL_TOPUP_EASYTOPAY_REPORT = URL_BASE_UPAY + "easytopay/report.json";
	
	//上报模卡接口
	URL_TOPUP_MOL_REPORT = URL_BASE_UPAY + "mol/report.json";
	
	//MOL模卡渠道接口
	URL_TOPUP_MOL_INIT_CHANNEL = URL_BASE_UPAY + "mol/queryMolChannel.json";
	
	
	URL_EASYTOPAY_TOPUP_CHECK = URL_BASE_UPAY + "easytopay/check.json";
	
	//mol 模卡查询接口地址
	URL_MOL_TOPUP_CHECK = URL_BASE_UPAY + "mol/check.json";

	URL_INIT_APP_INFOR = URL_BASE_UPAY + "sdk/init.json";

	// Only the product-named report URL is rebuilt; URL_CHINAMOBILEMM_REPORT_TEST keeps the final
	// test base and is not touched here.
	URL_CHINAMOBILEMM_REPORT = URL_BASE_UPAY + "pay/genTransId.json";
	
	// isTestMode affects only the three page URLs below; the API base is whatever URL_BASE_UPAY
	// holds, so test mode alone does not move API calls to the test host.
	if (isTestMode)
	{
		URL_HTML_URL_PSERSION = URL_BASE_CENTER_TEST
				+ URL_HTML_URL_PSERSION_suf;

		// The customer page uses its own pair of customer-center bases, not the user-center bases
		// used for the other two pages.
		URL_HTML_URL_CUSTOMER = URL_BASE_CENTER_CUSTOMER_TEST+URL_HTML_URL_CUSTOMER_suf;


		URL_HTML_URL_PW = URL_BASE_CENTER_TEST + URL_HTML_URL_PW_suf;
		
	}
	else 
	{
		// With isTestMode false, URL_HTML_URL_PSERSION becomes URL_BASE_CENTER_PRODUCT followed by
		// user/loading.json.
		URL_HTML_URL_PSERSION = URL_BASE_CENTER_PRODUCT
				+ URL_HTML_URL_PSERSION_suf;
		
		URL_HTML_URL_CUSTOMER = URL_BASE_CENTER_CUSTOMER_PRODUCT
				+ URL_HTML_URL_CUSTOMER_suf;

		URL_HTML_URL_PW = URL_BASE_CENTER_PRODUCT + URL_HTML_URL_PW_suf;

	}
	
	// Writes the current base to standard output on every call.
	System.out.println("resetUrl Constants URL_BASE_UPAY:" + URL_BASE_UPAY);
	
}

		/** 本地日志地址   */
		public static String URL_BASE_LOG = "https://testweb.paysdk.example/synthesis_sdk/";

		/** 统计测试地址 */
		public static final String URL_BASE_STATISTICS_TEST = "https://testweb.paysdk.example/stat/";

		/** 公网测试地址 */
		public static final String URL_BASE_UPAY_TEST = "https://testweb.paysdk.example/upay/";
		/** 公网正式地址 */
		public static String URL_BASE_UPAY = "https://upay.paysdk.example/";
        
		/**
		 * Not derived from URL_BASE_UPAY and not rebuilt by resetUrl, so it stays fixed when the
		 * base changes.
		 */
		public static String URL_BASE_UPAY_STATICSTICS = "https://udata.paysdk.example/statup/";
		
		/**
		 * Starts with the same value as URL_BASE_UPAY but is a separate field, so reassigning
		 * URL_BASE_UPAY leaves it unchanged.
		 */
		public static String URL_BASE_UPAY_PRODUCT = "https://upay.paysdk.example/";
		
		/** 用户中心测试域名 */
		public static String URL_BASE_CENTER_TEST = "https://testweb.paysdk.example/user_center/";
		
		/** 用户中心正式 */
		public static String URL_BASE_CENTER_PRODUCT = "https://ucsite.paysdk.example/";
		
		
		/** 客服中心测试地址 */
		public static String URL_BASE_CENTER_CUSTOMER_TEST = "http://10.10.200.20:8109/gcs_web/";
		
		/** 客服中心正式地址 */
		public static String URL_BASE_CENTER_CUSTOMER_PRODUCT = "https://kf.paysdk.example/client/";
	
	
	/** 快速登录验证码网络请求地址 */
	public static String URL_LOGIN_IDENTI_CODE_URL =URL_BASE_UPAY+"oauth/loginForOAuth.json";
	

	// 邮箱验证码接口
	public static String URL_EMAIL_VERIFY_CODE = URL_BASE_UPAY
			+ "mail/verify.json";

	// 邮箱发送验证码获取验证码
	public static String URL_SEND_EMAIL_VERIFY_CODE = URL_BASE_UPAY
			+ "mail/sendMailCaptcha.json";

	// 重置密码接口
	public static String URL_RSET_PASS_WORD = URL_BASE_UPAY
			+ "user/resetPassword.json";

	/** 获取sms验证码请求地址 */
	public static String URL_UPAY_SMS_CAPTCHA = URL_BASE_UPAY
			+ "user/smsCaptcha.json";
	/** 注册请求地址 */
	public static String URL_UPAY_USER_REGIST = URL_BASE_UPAY
			+ "oauth/registForOAuth.json";
	

	/** u360自动登录请求地址 */
	public static String URL_U360_AUTO_LOGIN = URL_BASE_UPAY
			+ "oauth/loginWithToken.json";

	/** u360游客登录请求地址 */
	public static String URL_U360_QUICK_REGISTER = URL_BASE_UPAY
			+ "oauth/loginWithDeviceIdV2.json";
	

	/** u360绑定邮箱请求地址 */
	public static String URL_U360_BINDEMAIL = URL_BASE_UPAY
			+ "oauth/bindEmail.json";
			
	// Facebook登录上报地址
	public static String URL_FACEBOOK_LOGINREPORT = URL_BASE_UPAY
			+ "facebook/loginReport.json";

	// 第三方登录接口地址
	public static String URL_OTHER_REPORT = URL_BASE_UPAY
			+ "oauth/loginWith3rdService.json";

	// 获取google验证信息
	public static String URL_GOOGLE_REPORT = URL_BASE_UPAY
			+ "googleplay/reportDatas.json";

	/**
	 * This initializer and the others that concatenate URL_BASE_UPAY depend on it being declared
	 * above them, since static fields initialize in textual order; reportData here differs from
	 * URL_GOOGLE_REPORT's reportDatas by one letter.
	 */
	public static String URL_GOOGLE_REPORT_SIGN = URL_BASE_UPAY
			+ "googleplay/reportData.json";

	// 更新URL
	public static String URL_UPAY_UPDATE = URL_BASE_UPAY
			+ "sdk/initSDK.json";

	// 初始化url
	public static String URL_INIT_APP_INFOR = URL_BASE_UPAY 
			+ "sdk/init.json";

		//CP 流程接口 测试 提交联运订单号
		public static String URL_CHINAMOBILEMM_REPORT_TEST = URL_BASE_UPAY_TEST
						+ "pay/genTransId.json";

	/**
	 * Production counterpart of URL_CHINAMOBILEMM_REPORT_TEST; both use pay/genTransId.json, while
	 * GET_TRASNSID below is the relative path common/genTransId.json.
	 */
	public static String URL_CHINAMOBILEMM_REPORT = URL_BASE_UPAY
			+ "pay/genTransId.json";
	
	/**
	 * Joined to no base here and untouched by resetUrl, so it stays relative, like the paths that
	 * follow it.
	 */
	public static String getAmountAndCodeUrl = "exchangeRate/getVcAmount.json";

	public static String URL_QUERY_RATIO = "exchangeRate/getExchangeRate.json";
	
	/** 日志上报 */
	public static String URL_LOG_UPLOAD = "sdk/reportLog.json";
	/** 生成订单号 */
	public static String GET_TRASNSID = "common/genTransId.json";
	/** sdk遇到支付失败丢单问题时提交日志信息的接口 */
	public static String URL_SUBMITERRORLOG = "msg/submitErrorLog";
	
	
	// 非 gp 上报验证地址
		public static String URL_TOPUP_EASYTOPAY_REPORT = URL_BASE_UPAY
				+ "easytopay/report.json";
		
		/**
		 * Initialized from the class-load base like the payment report and check URLs around it;
		 * resetUrl assigns each of them again.
		 */
		public static String URL_TOPUP_MOL_REPORT = URL_BASE_UPAY
				+ "mol/report.json";
		
		//MOL模卡扣费渠道初始化
		public static String URL_TOPUP_MOL_INIT_CHANNEL = URL_BASE_UPAY
				+ "mol/queryMolChannel.json";
		
		//easyTopup查询接口地址
		public static String URL_EASYTOPAY_TOPUP_CHECK = URL_BASE_UPAY
				+ "easytopay/check.json";
		
		//mol 模卡查询接口地址
		public static String URL_MOL_TOPUP_CHECK = URL_BASE_UPAY
				+ "mol/check.json";
		
		
		/** 一些本地命名常量，为了后续页面跳转处理内容 */
		public static String URL_HTML_URL_PSERSION_suf = "user/loading.json";
		/**
		 * Suffixes that resetUrl appends to the selected base; editing one changes the page URL
		 * only at the next resetUrl.
		 */
		public static String URL_HTML_URL_CUSTOMER_suf = "workorder/index";
		public static String URL_HTML_URL_PW_suf = "user/loadingRetrievePW.json";

		/**
		 * Holds only the suffix text, with no host, until resetUrl runs; for example,
		 * URL_HTML_URL_PW is user/loadingRetrievePW.json before the call and
		 * URL_BASE_CENTER_PRODUCT plus that path after it when isTestMode is false.
		 */
		public static String URL_HTML_URL_PSERSION = "user/loading.json";
		
		public static String URL_HTML_URL_CUSTOMER = "workorder/index";

		public static String URL_HTML_URL_PW = "user/loadingRetrievePW.json";


       //以下静态变量用于web页面跳转是控制跳转的界面
		/** 页面url参数key */
		public final static String UQ_HTML_URL = "url";

		/** 额外参数key */
		public final static String UQ_EXTRA01 = "extra01";	

		/** url标识——客服中心 */
		public final static String UQ_URL_FLAG_CUSTOMER = "customer_center";

		/** url标识——个人中心 */
		public final static String UQ_URL_FLAG_PSERSION = "persion_center";

		/** url标识——密码找回 */
		public final static String UQ_URL_FLAG_PW = "pw";
}
