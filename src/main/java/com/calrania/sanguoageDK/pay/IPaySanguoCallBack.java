/*
 * Callback that receives a created order number, its pay type and the server's full JSON reply,
 * plus success and fail status constants.
 */
package com.calrania.sanguoageDK.pay;

import org.json.JSONObject;

/**
 * 支付通用返回接口
 *
 */
public interface IPaySanguoCallBack {
	
	/**
	 * 支付接口返回状态码
	 */
	public static int Response_succes = 1;
	public static int Response_fail = 0;
	
	public void getOrderNo( int paytype,String orderNo,JSONObject jobj);
	
}
