/*
 * Launch activity. Setup runs only when instance is null. It records the first run in
 * SharedPreferences and broadcasts a home-screen shortcut, then initialises BDGameSDK. If init
 * returns 0, the splash layout is shown and a background thread waits about six seconds before
 * starting Sanguo and finishing. Any other result finishes at once. instance is cleared on both
 * paths, so a later launch repeats setup. getPre and setPre read and write the "sanguoage"
 * preferences and swallow their errors.
 */
package com.calrania.sanguoageDK;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

public class Splash extends Activity {	
	 private static final int CWJ_HEAP_SIZE = 16 * 1024 * 1024;
	public static Splash instance;
	/**
	 * Splash duration in milliseconds; the timer counts it in 100 ms sleeps, so 6000 means 60
	 * sleeps.
	 */
	private long m_dwSplashTime = 6000;
	Intent intent;
	public Channel channel;
	
	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		channel = new Channel();
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		// requestWindowFeature must come before any content is set; here setContentView runs only
		// later, in the init callback.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// If instance is still set, all setup is skipped and this activity gets no content.
		if (instance == null) {
			String isfirst = getPre("firstrun");
			// A missing key, a read error or an empty value all count as a first run. The flag is
			// written before the shortcut is sent, so the shortcut is requested once per stored
			// preferences.
			if(isfirst == null || isfirst.length() == 0){
				setPre("firstrun","yes");
				addShortcut();
			}
			instance = this;
			 	
	        BDGameSDK.oldDKSdkSetting("288", "");
	        //初始化
	         BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
	         //填充前台申请的应用ID
	         mBDGameSDKSetting.setAppID(0);  // APP_ID placeholder
	         mBDGameSDKSetting.setAppKey(""); // APP_KEY placeholder
	         //设置正式环境
	         mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
	         //设制横竖屏，默认为竖屏
	         mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);

	        BDGameSDK.init(instance, mBDGameSDKSetting, new IResponse<Void>()
	        {
	            @Override
	            public void onResponse(int resultCode, String resultDesc, Void extraData) {
	                //resultCode 为0表示初始化成功
	                switch(resultCode)
	                {
	                	case 0:
	                		setContentView(R.layout.splash);
	                    	
	    					Thread splashTimer = new Thread() 
	    					{
	    						@Override
	    						public void run() 
	    						{
	    							try 
	    							{
	    								long ms = 0;
	    								// The loop counts sleeps instead of reading the clock, so
	    								// the real wait is at least m_dwSplashTime.
	    								while(ms<m_dwSplashTime)
	    								{
	    									sleep(100);
	    									ms+=100;
	    						        }
	    							} catch (Exception ex) 
	    							{
	    								System.out.println("" + ex.toString());
	    							} finally 
	    							{
	    								// Placed in finally so Sanguo still starts if a sleep is
	    								// interrupted.
	    								intent = new Intent(instance,Sanguo.class);
	    								instance.startActivity(intent);
	    								Splash.this.finish();
	    								// Clearing instance lets a new Splash run first-run and
	    								// init again.
	    								Splash.instance = null;
	    							}
	    						}
	    					};
	    					splashTimer.start();
	    					break;
	                	default:
	                		// If init fails, the app closes without ever starting Sanguo.
	                		Splash.instance = null;
	                		Splash.this.finish();
	                		break;
	                }
	            }
				
	        });
		}
	}
	
	private void addShortcut(){
		 Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	

		 //快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

		 shortcut.putExtra("duplicate", false);//不允许重复创建
		
		 // The class name gets a leading dot, for example ".Splash", which resolves relative to
		 // the package name.
		 ComponentName comp = new ComponentName(this.getPackageName(), "."+this.getLocalClassName());
		 shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
		
		 //快捷图标是一个需要Intent.ShortcutIconResource类型的对象，该对象包含目标Activity所在的包名以及图标id
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		sendBroadcast(shortcut);
	}
	
	public String getPre(String key)
	{
		// Stays null when the key is absent or the preferences read throws.
		String value = null;
		try{
			SharedPreferences share = getSharedPreferences("sanguoage",
			MODE_PRIVATE);
			value = share.getString(key, null);
		}catch(Exception e)
		{
			
		}
		
		return value;
	}
	
	public void setPre(String key,String value)
	{
		try{
			SharedPreferences share = getSharedPreferences("sanguoage",
			MODE_PRIVATE);
			SharedPreferences.Editor localEditor = share.edit();
			localEditor.putString(key, value);
			// commit writes synchronously; any failure is swallowed, so the first-run flag may not
			// persist.
			localEditor.commit();
		}
		catch(Exception e)
		{
			
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

}
