/* Stand-in for the Baidu game SDK, a sign-in and billing service that can't be had here.
 * init succeeds unless a test sets initResultCode; login succeeds with a new uid and access
 * token unless a test sets loginResultCode; pay answers unpaid (-31) unless a test sets
 * payResultCode; the change-account and session-invalid listeners are kept for a test to
 * call, as the SDK's floating window would. */
package com.baidu.gamesdk;

import java.util.Random;
import java.util.UUID;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

public class BDGameSDK {
	public static int initResultCode = 0;
	public static int loginResultCode = 0;
	public static int payResultCode = -31;
	public static IResponse<Void> changeAccountListener;
	public static IResponse<Void> sessionInvalidListener;
	private static String loginUid;
	private static String loginAccessToken;

	public static void oldDKSdkSetting(String appId, String appKey) {
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		response.onResponse(initResultCode, "", null);
	}

	public static void login(IResponse<Void> response) {
		if (loginResultCode == 0) {
			loginUid = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
			loginAccessToken = UUID.randomUUID().toString();
		}
		response.onResponse(loginResultCode, "", null);
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return loginAccessToken;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void pay(PayOrderInfo info, String notifyUrl, IResponse<PayOrderInfo> response) {
		String state = payResultCode == 0 ? "已支付" : "未支付";
		response.onResponse(payResultCode, "订单 " + info.getCooperatorOrderSerial() + " " + state
				+ " (" + info.getTotalPriceCent() + " 分)", info);
	}

	// 关闭 SDK: 登录状态不再保留
	public static void destroy() {
		loginUid = null;
		loginAccessToken = null;
	}
}
