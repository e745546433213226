/*
 * Requests a payment order number from the server on a background thread. sendCreateOrderNo builds
 * a recharge query and sends it through Sanguo.instance.http. If the JSON reply has error "0",
 * result.orderID and the whole reply go to the callback; any other error value triggers an empty
 * broadcast. A null response or any exception waits until five seconds after the attempt began,
 * then retries by calling the method again, with retries counted in trytime.
 */
package com.calrania.sanguoageDK.pay;

import android.util.Log;

import com.calrania.sanguoageDK.Sanguo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/* 本类向服务器请求创建支付订单号
 * 
 * */
public class PayChannelManage {
	
	/**
	 * 支付宝支付
	 */
	public final static int ZHIFUBAO = 1;

	/**
	 * retry submit num
	 */
	private static final int submitRetryNum=3;

	public PayChannelManage(){
	}

	private static String encodeParam(String value) throws UnsupportedEncodingException {
		// String.valueOf turns null into "null", so a null parameter is sent as that text instead
		// of throwing.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	
	
	/**
	 * Retry counter kept per instance and reset to 0 only after a reply with error "0".
	 */
	public int trytime=0;
	
	/* 本方法实现创建订单号，失败时等待后重试
	 * */	
	public void sendCreateOrderNo(final String url,final String channel,final String playerid,final int paytype,
	final int amount,final String cardno,final String cardpass,final int cardtype,final int cardmianzhi,
	final String des,final IPaySanguoCallBack cp)
	
	{		
			new Thread(new Runnable(){
				@Override
				public void run(){
				long curtime = System.currentTimeMillis();				
				// With a null callback, the thread sends nothing.
				if(cp!=null){
					try {
						// model is 0 during the send and set back to 1 once send returns; if send
						// throws, it stays 0.
						Sanguo.instance.http.model = 0;
						// The int parameters are appended as they are; the string parameters are
						// URL-encoded, so an '&' or '=' inside them cannot split the query.
						String urls = url + "?serverType=recharge&eventID=1&payType="+paytype;
						String encodedPass = encodeParam(cardpass);
						urls += "&channel="+encodeParam(channel);
						urls += "&playerID="+encodeParam(playerid);
						urls += "&amount="+amount;
						urls += "&cardno="+encodeParam(cardno);
						urls += "&cardpass="+encodedPass;
						urls += "&cardtype="+cardtype;
						urls += "&cardmianzhi="+cardmianzhi;
						urls += "&desc="+encodeParam(des);
						

						// The log replaces the encoded card password with asterisks.
						Log.i("baijie","send url = "+urls.replace("&cardpass="+encodedPass, "&cardpass=***"));
						HttpResponse hp = Sanguo.instance.http.send(urls);
						Sanguo.instance.http.model = 1;
						if(hp!=null){
							StringBuilder builder = new StringBuilder();
							BufferedReader reader = new BufferedReader(  
					                new InputStreamReader(hp.getEntity().getContent()));  
					        for (String s = reader.readLine(); s != null; s = reader.readLine()) {  
					            builder.append(s);  
					        }  
							String recinfo=builder.toString();
							JSONObject jobj = new JSONObject(recinfo);
							// A reply without "error", "result" or "orderID" throws, which leads
							// to the catch block and a retry, just as a network failure does.
							if(jobj.getString("error").equals("0")){							
								cp.getOrderNo(paytype,jobj.getJSONObject("result").getString("orderID"),jobj);
								trytime = 0;
							}
							else{
								Sanguo.instance.startBroadCast("");
							}
							
						}		
						else{
								// curtime is taken before the request, so the wait runs only to
								// five seconds after that point: if the send took 3 s, about 2 s
								// remain.
								while(System.currentTimeMillis()-curtime<5000)
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
								}
							if(trytime<submitRetryNum){
						trytime++;
						// The retry starts its own thread, so this worker ends once the call
						// returns.
						sendCreateOrderNo(url, channel, playerid, paytype, amount,cardno,cardpass,
						cardtype,cardmianzhi,des,cp);
							}
					}
					}
					catch (Exception e) {				 
						e.printStackTrace();
						// Same five-second wait as for a null response, measured from when this
						// attempt began.
						while(System.currentTimeMillis()-curtime<5000)
							try {
								Thread.sleep(100);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						if(trytime<submitRetryNum){
					trytime++;
					sendCreateOrderNo(url, channel, playerid, paytype, amount,cardno,cardpass,
					cardtype,cardmianzhi,des,cp);	
					}
					}
				}
				}}).start();
			

	}	
}
