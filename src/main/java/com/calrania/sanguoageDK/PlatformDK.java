/*
 * Abstract base class that connects BDGameSDK account events to the game's login screen. init
 * registers listeners for account switches and for session expiry. login runs BDGameSDK.login on
 * the UI thread; on result 0 it stores the uid and access token, then calls the subclass's
 * loginSucess. logout rebuilds the maindk layout, whose button starts login again through
 * Sanguo.platformDK, and blanks the stored credentials. Subclasses supply payment and the
 * login-result hooks.
 */
package com.calrania.sanguoageDK;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

public abstract class PlatformDK implements Platform { 
	private final static int LOGIN_RESULT_CODE = 998;
	/**
	 * userId and session hold the uid and access token from the last successful login; logout
	 * resets both to empty, and getUserId and getSsession read them.
	 */
	String userId = "";
	String session = "";
	BDGameSDKSetting mBDGameSDKSetting;
	/**
	 * Registers both SDK listeners; until this runs, account switches and session expiry reported
	 * by the SDK reach none of this class's code.
	 */
	public void init()
	{
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>(){
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.d("login", "this resultCode is " + resultCode);
                switch (resultCode) {
                case -20: // login cancelled
                    break;
                case 0:
                    //登陆成功
               	    logout();
                    userId = BDGameSDK.getLoginUid();
            		session = BDGameSDK.getLoginAccessToken();	
            		loginSucess();
                    break;
                default:
                    // Any code other than -20 or 0 resets to the login screen with empty
                    // credentials.
                    logout();
                    break;
                }
            }});
		 BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			 @Override
			    public void onResponse(int resultCode, String resultDesc, Void extraData) {
			        if (resultCode == 0) {
			            // session失效了
			        	logout();
			        	login();
			        }
			    }
		 });
       
	}
	
	public void checkVersion()
	{
		
	}
	public void login()
	{

		try {
			// The SDK login is posted with runOnUiThread so it starts on the UI thread. The try
			// only covers the posting, not the later callback.
			Sanguo.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					  
					BDGameSDK.login(new IResponse<Void>(){
			                @Override
			                public void onResponse(int resultCode, String resultDesc, Void extraData) {
			                    switch (resultCode) {
			                    case 0:
			                    	userId = BDGameSDK.getLoginUid();
			                		session = BDGameSDK.getLoginAccessToken();
			                    	Log.i("baijie", "session received");
			                		loginSucess();
			                		break;
			                    // Non-zero results leave the stored credentials unchanged and call
			                    // no hook.
			                    default:
			                    	break;
			                    }

			                }
					    });
					
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 public void onActivityResult(int requestCode, int resultCode, Intent data)
	 { 
	 }

	@Override
	public void relogin()
	{
		Sanguo.instance.startBroadCast("");
	     login();
	}
	@Override
	public void logout()
	{
		// Replacing the content view discards the current screen, so the button must be looked up
		// again in the fresh layout and is stored on Sanguo.instance.login.
		Sanguo.instance.setContentView(R.layout.maindk);
    	Sanguo.instance.login = (Button)Sanguo.instance.findViewById(R.id.logindk);
    	
    	View.OnClickListener listener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				int buttonID = v.getId();
				
				switch(buttonID)   
				{
					case R.id.logindk: // 登录
					{
						Sanguo.platformDK.login();
						break;
					}
					default:
						break;
				}
			}
		};
		Sanguo.instance.login.setOnClickListener(listener);
		userId = "";
		session = "";
	}
	@Override
	public void feedBack()
	{
		
	}
	
	@Override
	public boolean isLogined()
	{
		return false;
	}
	
	@Override
	public abstract void pay(String nowsn);
	/**
	 * Seven-argument variant taking order serial, platform id, uid, token, epid, amount and a
	 * display string; PlatformDKSanguo's version reads only sn and amount.
	 */
	public abstract void pay(String sn, String ptid, String uid, String token,
			String epid, String amount, String xianshi);
	@Override
	public void enterUserCenter()
	{
		
	}
	
	@Override
	public  void exitPlatform()
	{
		
		
	}

	@Override
	public abstract void loginSucess();
	@Override
	public abstract void loginFail();
	@Override
	public abstract void loginCancel();
	
	public String getSsession(){
		return session;
	}
	public String getUserId(){
		return userId;
	}
}
