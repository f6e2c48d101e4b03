/*
 * Holds the server base address, the endpoint paths that are appended to it, and the mutable
 * static session values shared across the app. readUserInfo copies the "userInfo" preferences into
 * those statics, and clearUserInfo wipes the file and then calls readUserInfo so the statics fall
 * back to their defaults. Other code also writes this preference file and these statics directly,
 * so values here reflect whichever code wrote last.
 */
package com.caltalin.app.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.tools.AES;

public class FinalValueTool {
	/**
	 * The "server.address" system property overrides the built-in address. It is read once, when
	 * the class initialises.
	 */
	public static final String IP_PORT = System.getProperty("server.address", "http://203.0.113.10:8085");
    /**
     * Starts at "0.0", but readUserInfo replaces it with "" when no coefficient is stored.
     */
    public static String COEFFICIENT = "0.0";
    /**
     * Every path below is relative and is used after IP_PORT. Some constants share the same path:
     * the two "/user/phone/verify" entries and the two "/userSafety/upPayPwd" entries.
     */
    public static final String REGISTER_INTERFACE = "/user/register";

    public static final String NOT_LOGIN_VERIFICATION_CODE_INTERFACE = "/user/phone/verify";

    public static final String TYPE_INIT = "/user/phone/verify";
    public static final String LOGIN_VERIFICATION_CODE_INTERFACE = "/userSafety/sendCode";

    public static final String PASS_LOGIN_INTERFACE = "/index/login";

    public static final String MSG_LOGIN_INTERFACE = "/message/login";

    public static final String CHECK_PHONE = "/person/checkPhoneAppPerson";
    public static final String ADVERT_CAT_SMALL_INTERFACE = "/portal/childAdvertCat";
    public static final String FIND_ADDRESS_INTERFACE = "/person/findAppPersonAddress";
    public static final String ADVERT_CAT_BIG_INTERFACE = "/portal/allAdvertCat";
    public static final String WALLET_INTI_INTERFACE = "/user/userWallet";
    public static final String MONEY_INTI_INTERFACE = "/user/selectUserInfoDetails";
    public static final String BIND_ALIPAY_INTERFACE = "/portal/bind";
    public static final String ALIPAY_TO_WITHDRAW_MONEY = "/user/alipayrecharge";
    public static final String SELECT_BILL_INTERFACE = "/user/selectUserDetails";
    public static final String WITHDRAW_MONEY_TO_ALIPAY = "/user/alipayWithdRawCash";
    public static final String CHECK_IS_SET_PAY_PASS_INTERFACE = "/userSafety/saftyInfo";
    public static final String CHECK_BIND_MODE = "/user/checkBindNumber";
    public static final String MY = "/user/selectUserInfo";
    public static final String CREATE_WEIXIN_PAY_ORDER_INTERFACE = "/user/createorder";
    public static final String UNIFY_WEIXIN_ORDER_INTERFACE = "/app/user/torecharge";
    public static final String SELECT_COUPON_INTERFACE = "/user/userCoupons";
    public static final String CHECK_IS_REAL_INTERFACE = "/userSafety/nameidnumber";
    public static final String REAL_NAME_INTERFACE = "/userSafety/Authentication";
    public static final String UPDATE_PAY_PASS_INTERFACE = "/userSafety/upPayPwd";
    public static final String SET_PAY_PASS_INTERFACE = "/userSafety/savepassword";
    public static final String BUSINESS_APPLY_INTERFACE = "/app/applyShop";
    public static final String CHECK_APP_INTERFACE = "/app/checkVersion";
    public static final String UPDATE_PAY_PASS = "/userSafety/upPayPwd";
    public static final String SET_PAY_PHONE = "/userSafety/savephone";
    public static final String CHECK_PAY_PHONE = "/userSafety/checkcode";

    public static final String MY_INFO_INTERFACE = "/person/editAppPerson";

    public static final String SELECT_COUNTY_INTERFACE = "/person/editAppAdress";

    public static final String  IS_PLAY_INTERFACE = "/app/sign/personIsSign";
    public static final String  PLAY_INTERFACE = "/app/sign/personSetSign";
    public static final String  PLAY_RESULT_INTERFACE = "/app/sign/signIncomes";
    public static final String    UPDATA_HEAD_INTERFACE = "/person/EditPersonImg";
    public static final String   DEFAULT_INTERFACE = "/person/setAppPersonAddressDefault";
    public static final String   DELETE_INTERFACE = "/person/setAppPersonAddressDelete";

	/**
	 * These stay null until readUserInfo or other code assigns them. readUserInfo never sets NAME
	 * or Phone.
	 */
	public static String TOKEN_ID;
	public static String AESKEY;
	public static String NAME;
    public static String HEAD_IMG = "";
	public static String USERID;

	public static String NICKNAME = "";
    public static String Phone;

	public static boolean IS_OPEN_WALLET;
	
	/**
	 * commit writes synchronously, so the readUserInfo call that follows sees the emptied file.
	 * After it runs, USERID is "", AESKEY is AES.defaultTokes and TOKEN_ID is the fixed default.
	 */
	public static void clearUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();

		readUserInfo(context);
	}

	/**
	 * Each key falls back to its default when it is absent. IS_OPEN_WALLET becomes false and the
	 * string fields become "", except AESKEY and TOKEN_ID, which take their fixed defaults.
	 */
	public static void readUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		USERID = sp.getString("userId", "");
		AESKEY = sp.getString("secretKey", AES.defaultTokes);
		TOKEN_ID = sp.getString("identity", "12345678");
		NICKNAME = sp.getString("nickname", "");
		HEAD_IMG= sp.getString("headImg", "");
		 IS_OPEN_WALLET = sp.getBoolean("isOpenWallet", false);

		COEFFICIENT = sp.getString("coefficient", "");
	}

}
