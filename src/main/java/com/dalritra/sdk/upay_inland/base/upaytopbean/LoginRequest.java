package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * Request fields for a bind or third-party login, filled by the game. It is the SDK's
 * com.android.upay.bean.LoginRequest, which UsdkUpayUtil fills from it.
 */
public class LoginRequest extends com.android.upay.bean.LoginRequest {
}
