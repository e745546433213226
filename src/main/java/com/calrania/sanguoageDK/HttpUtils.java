/*
 * Sends one GET per call to send and returns the response, or null on an IOException. In model 1
 * the URL takes a query string from the calling thread's own pair list, which cleanHttpParam must
 * create before setHttpParam adds to it.
 */
package com.calrania.sanguoageDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/* 本类向服务器发送 GET 请求
 * model 1: 带上 setHttpParam 设置的参数; model 0: url 原样发送
 * */
public class HttpUtils {

	public int model = 1;
	// 每个线程各自的参数: 统计线程与版本检查线程同时使用本对象
	private ThreadLocal<List<NameValuePair>> params = new ThreadLocal<List<NameValuePair>>();

	public void cleanHttpParam() {
		params.set(new ArrayList<NameValuePair>());
	}

	public void setHttpParam(String key, String value) {
		params.get().add(new BasicNameValuePair(key, value));
	}

	// 失败时返回 null
	public HttpResponse send(String url) {
		if (model == 1) {
			url += "?" + URLEncodedUtils.format(params.get(), "UTF-8");
		}
		try {
			return new DefaultHttpClient().execute(new HttpGet(url));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
