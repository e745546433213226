/* Stand-in for the Baidu game SDK, which can't be had here: the order handed to its payment. */
package com.baidu.platformsdk;

public class PayOrderInfo {
	private String cooperatorOrderSerial;
	private long totalPriceCent;

	public void setCooperatorOrderSerial(String serial) {
		cooperatorOrderSerial = serial;
	}

	public String getCooperatorOrderSerial() {
		return cooperatorOrderSerial;
	}

	public void setProductName(String productName) {
	}

	public void setTotalPriceCent(long cent) {
		totalPriceCent = cent;
	}

	public long getTotalPriceCent() {
		return totalPriceCent;
	}

	public void setRatio(int ratio) {
	}

	public void setExtInfo(String extInfo) {
	}
}
