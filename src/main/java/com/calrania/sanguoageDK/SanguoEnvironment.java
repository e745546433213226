/*
 * Static endpoint strings for the game gateway, update page and recharge, each in a debug and an
 * official form, plus a DEBUG switch whose comment marks debug or official URLs.
 */
package com.calrania.sanguoageDK;

public class SanguoEnvironment {

	public static boolean DEBUG = false; //true = 调试URL false = 正式URL 
	public static String DEBUGHTTP = "http://203.0.113.12:8889/game_gateway/http.do";
	public static String OFFICIALHTTP = "http://game.example/game_gateway/http.do";
	
	public static String DEBUGUPDATEHTTP = "http://203.0.113.12:8889/game_gateway/webgame_sanguo/update.jsp";
	public static String OFFICIALUPDATEHTTP = "http://game.example/game_gateway/webgame_sanguo/update.jsp";
	

	public static String DEBUGRECHARGE = "http://203.0.113.12:8889/http.do";
	public static String OFFICIALRECHARGE = "http://203.0.113.12:8889/http.do";
	
}
