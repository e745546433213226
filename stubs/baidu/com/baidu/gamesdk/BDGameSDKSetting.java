/* Stand-in for the Baidu game SDK, which can't be had here: its settings, which the stand-in doesn't use. */
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Domain { RELEASE }
	public enum Orientation { PORTRAIT }

	public void setAppID(int appID) {
	}

	public void setAppKey(String appKey) {
	}

	public void setDomain(Domain domain) {
	}

	public void setOrientation(Orientation orientation) {
	}
}
