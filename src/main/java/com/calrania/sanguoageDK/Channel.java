package com.calrania.sanguoageDK;

import java.util.HashMap;

public class Channel {
	
	public HashMap<String,String> m = new HashMap<String,String>();
	public static final String  CHANNEL = "";
	public static final String  PLATFORM = "";
	
	private String nowChannelId = "";
	private String nowPlatformId = "";
		
	public String getChannelID()
	{
		return nowChannelId;
	}
	public String getPlatformID()
	{
		return nowPlatformId;
	}
}
