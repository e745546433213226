/*
 * Runs the game's single launcher activity: it shows a login screen and builds a
 * JavaScript-enabled WebView whose pages call back into this activity and into Channel. It then
 * asks an update server whether this build is current, and either downloads and installs a newer
 * package or continues to the platform login through platformDK. Work that needs the network or
 * disk runs on short background threads. Those threads never touch dialogs themselves: they post
 * codes to mHandler, which shows or updates every dialog. The first instance is kept in the static
 * field instance, and helper methods reach shared state such as http, channel and pBar through it.
 */
package com.calrania.sanguoageDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.calrania.sanguoageDK.pay.IPaySanguoCallBack;
import com.calrania.sanguoageDK.pay.PayChannelManage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Sanguo extends Activity {
	/**
	 * Sent as the "v" parameter with both the version check and the statistics request, so the
	 * server judges whether an update is needed by comparing against this string.
	 */
	private final static String VERSION = "3.2.0";
	/**
	 * Codes for Message.what in mHandler. Background threads and outside classes send them instead
	 * of touching views directly, and the public ones can be posted from other classes.
	 */
	private static final int UPDATEVERSION = 3;
	private static final int ENTERUPDATERROR = 4;
	private static final int INSTALLUPDATE = 5;
	private static final int NEEDDELUPDATEAPK = 6;
	private static final int MAYBESDCARDMISS = 7;
	private static final int ADDWEBVIEW = 8;
	private static final int BROADCAST = 9;
	private static final int DOWNFILEMAXSTEP = 10;
	private static final int DOWNFILESTEP = 11;
	private static final int UCENTER = 12;
	public static final int ADD_RENRENBUTTON = 15;
	public static final int HIDE_RENRENBUTTON = 16;
	public static final int SDK_LOGIN = 17;
	public static final int UC_LOGIN_SUCCESS = 13;
	public static final int WYX_PAY = 14;
	public static final int LOGIN_SUCCESS = 18;
	public static final int PAY = 19;
	public static final int OPENURL = 20;
	/**
	 * Loading-state codes: 0 shows the no-network dialog, 1 shows a spinner with the text in
	 * msg.obj, and 2 cancels that spinner.
	 */
	private static final int NONETWORK = 0;
	private static final int NETWORKLOADING = 1;
	private static final int NETWORKLOADINGOVER = 2;
	private static final int CWJ_HEAP_SIZE = 16 * 1024 * 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Set only by the first Sanguo created and cleared in onDestroy only by that same object.
	 * Later instances skip all the setup in onCreate and keep using the first one's fields through
	 * this reference.
	 */
	public static Sanguo instance = null;
	/**
	 * File name under the external storage root. downFile writes the update package here,
	 * installUpdate opens it, and delUpdateTmpFile removes it, so all three must agree on this
	 * name.
	 */
	private String UPDATE_SAVENAME = "Sanguo_update_tmp.apk";
	/**
	 * Static so that handler cases, button listeners and onActivityResult all reach the one object
	 * created in the first onCreate.
	 */
	public static PlatformDKSanguo platformDK;
	Button login;
	AlertDialog builder;
	LocationManager locationManager;
	LocationListener llistener;
	String provider;
	boolean noNet = false;
	Dialog updateVersionMessage;
	Dialog enterUpdateErrorMessage;
	Dialog delFileMessage;
	Dialog nosdcard;
	String uuid;
	public HttpUtils http;
	ProgressDialog pBar;
	PayChannelManage pm;
	public Channel channel;
	public WebView mWebView;
	private ActivityAdPage mActivityAdPage;// 最好在全局出现一次
	private ActivityAnalytics mActivityAnalytics;// 全局

	/**
	 * Posts OPENURL instead of starting the browser directly, so the intent is launched from
	 * mHandler whichever thread calls this.
	 */
	public void openServiceHack() {
		mHandler.sendEmptyMessage(OPENURL);
	}

	/**
	 * Builds a fresh, non-cancelable progress bar before every download. downFile calls
	 * pBar.show() and the DOWNFILE* handler cases update pBar, so pBar must exist before downFile
	 * runs.
	 */
	public void downNewVersionAPK() {
		pBar = new ProgressDialog(instance);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setCancelable(false);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		instance.downFile(url_update);
	}

	/**
	 * Holds the spinner most recently created by NETWORKLOADING. NETWORKLOADINGOVER cancels
	 * whatever this field holds at that moment.
	 */
	private ProgressDialog mDialog = null;
	/**
	 * Becomes true after the first page finishes loading. From then on, page starts in the main
	 * WebView no longer show the loading spinner.
	 */
	boolean initOver = false;
	String url_othersdk = "file:///android_asset/loginothersdk.html";
	String url_uc_ly = "file:///android_asset/loginucly.html";
	String url_91 = url_othersdk;
	String url_normal2 = "file:///android_asset/logindk.html";
	String url_uc = "file:///android_asset/loginuc.html";
	String url_wyx = "file:///android_asset/loginwyx.html";
	String url_renren = url_othersdk;

	/**
	 * Starts as the asset page path held in url_normal2.
	 */
	String url = url_normal2;

	/**
	 * Filled by checkVersion with the text after the "|" in the server reply. downNewVersionAPK
	 * downloads from it when the user accepts the update.
	 */
	public String url_update = "";
	/**
	 * Kept as a field because the NEEDDELUPDATEAPK dialog is built once. Its delete button reads
	 * this field at click time, so it acts on the file from the latest message.
	 */
	File deleteFile = null;
	String exOrderNo = "";
	ImageView splashView = null;
	Bitmap bmp = null;
	InputStream in = null;

	/**
	 * Back opens the exit confirmation and Menu opens the relogin dialog. Neither key reaches
	 * super, and both return false. Every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			showExitGameAlert();

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

			MenuGameAlert();
		} else {
			// 其他按键交给父类处理
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Shows a custom dialog whose confirm button restores the maindk layout, wires its login
	 * button again, and runs platformDK.logout() followed by login(). Cancel only closes the
	 * dialog.
	 */
	private void MenuGameAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, because an AlertDialog
		// installs its own layout when first shown and would overwrite a layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,menu_dialog.xml文件中定义view内容
		window.setContentView(R.layout.menu_dialog);
		ImageButton ok = (ImageButton) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// setContentView replaces the whole view tree, so the old login button reference
				// is stale and a new listener must be attached to the fresh button.
				setContentView(R.layout.maindk);
				login = (Button) findViewById(R.id.logindk);
				OnClickListener listener = new OnClickListener() {
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.logindk:

							platformDK.login();

							break;
						default:
							break;
						}
					}
				};
				login.setOnClickListener(listener);
				platformDK.logout();
				platformDK.login();
				dlg.cancel();
			}
		});
		// 关闭alert对话框架
		ImageButton cancel = (ImageButton) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Same custom-window pattern as MenuGameAlert. Confirm shuts the SDK down and ends the
	 * process, and cancel only dismisses the dialog.
	 */
	private void showExitGameAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,shrew_exit_dialog.xml文件中定义view内容
		window.setContentView(R.layout.shrew_exit_dialog);
		ImageButton ok = (ImageButton) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The SDK is destroyed before System.exit because exiting stops the process at
				// once and gives it no later chance to clean up.
				BDGameSDK.destroy();
				System.exit(0);
			}
		});
		// 关闭alert对话框架
		ImageButton cancel = (ImageButton) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Sets up the window and the persistent uuid. Only for the first instance, it builds the login
	 * screen, the platform, pay, channel and HTTP helpers, and either queues the WebView setup or
	 * the no-network dialog.
	 */
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any setContentView, which is why it comes here,
		// ahead of the layout inflation below.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getPre returns null for a missing key and "" if reading fails. Both cases produce a new
		// random UUID, which is saved so later launches report the same id.
		uuid = getPre("uuid");
		if (uuid == null || uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			setPre("uuid", uuid);
		}

		// Only the first activity does the heavy setup. A later instance still creates its own ad
		// and analytics helpers below, but it shows no layout and starts no requests.
		if (instance == null) {
			instance = this;
			setContentView(R.layout.maindk);
			login = (Button) findViewById(R.id.logindk);
			OnClickListener listener = new OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.logindk:
						platformDK.login();
						break;
					default:
						break;
					}
				}
			};
			login.setOnClickListener(listener);
			pm = new PayChannelManage();
			platformDK = new PlatformDKSanguo();
			platformDK.init();
			channel = new Channel();
			http = new HttpUtils();
			// With a network, the startup statistics step "1" is sent and the WebView is built on
			// the next handler turn. Without one, the blocking network dialog is queued. noNet is
			// false in a fresh object, so that dialog is queued once per first instance.
			if (Sanguo.instance.isNetworkAvailable()) {
				sendStatistics("1");
				mHandler.sendEmptyMessage(ADDWEBVIEW);
			} else if (noNet == false) {
				mHandler.sendEmptyMessage(NONETWORK);
				noNet = true;
			}
		}
		// The ad page and analytics objects are created for every instance. The lifecycle
		// overrides below forward to them, so they must exist before onResume runs.
		mActivityAnalytics = new ActivityAnalytics(this);
		mActivityAdPage = new ActivityAdPage(this, new ActivityAdPage.Listener() {
			public void onClose() {

			}
		});
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when there is no
	 * connectivity service, no network list, or when the lookup throws; the exception is only
	 * printed.
	 */
	public boolean isNetworkAvailable() {
		boolean result = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							result = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts instead of showing the spinner here, so background threads such as the WebView
	 * callbacks and checkVersion can call it.
	 */
	public void startProgress(String message) {
		Message msg = new Message();
		msg.what = NETWORKLOADING;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

	/**
	 * Lets outside code post any handler code with a Bundle. The handler cases shown read msg.obj,
	 * not this Bundle.
	 */
	public void sendMessage(int whatMsg, Bundle bundle) {
		Message msg = new Message();
		msg.what = whatMsg;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void endProgress() {
		mHandler.sendEmptyMessage(NETWORKLOADINGOVER);
	}

	public void startBroadCast(String message) {
		Message msg = new Message();
		msg.what = BROADCAST;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

	/**
	 * Reads from the "sanguoUser" preferences. It returns null when the key is absent and "" only
	 * if the read throws, so callers must handle both.
	 */
	public String getPre(String key) {
		String msg = "";
		try {
			SharedPreferences ss = getSharedPreferences("sanguoUser", MODE_PRIVATE);

			msg = ss.getString(key, null);
		} catch (Exception e) {

		}
		return msg;
	}

	public void setPre(String key, String msg) {
		try {
			SharedPreferences share = getSharedPreferences(
					"sanguoUser", MODE_PRIVATE);
			Editor edit = share.edit();
			edit.putString(key, msg);
			edit.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Same contract as getPre but uses the separate "sanguoAppLs" preference file, so keys in the
	 * two files never collide.
	 */
	public String getAPPLS(String key) {
		String msg = "";
		try {
			SharedPreferences ss = getSharedPreferences("sanguoAppLs",
					MODE_PRIVATE);

			msg = ss.getString(key, null);
		} catch (Exception e) {

		}
		return msg;
	}

	public void setAPPLS(String key, String msg) {
		try {
			SharedPreferences share = getSharedPreferences(
					"sanguoAppLs", MODE_PRIVATE);
			Editor edit = share.edit();
			edit.putString(key, msg);
			edit.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Swaps the content view to the main layout. No listeners are attached here.
	 */
	public void relogin() {
		setContentView(R.layout.main);
	}

	// 管理消息的使用场景
	Handler mHandler = new Handler() {
		// Runs on the thread whose Looper created mHandler. This field is initialised when the
		// activity is constructed, so that is the UI thread, and every dialog and WebView change
		// in the program passes through this switch.
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case NONETWORK:
				// The dialog is built once and reused. Both of its buttons end the process, and
				// "settings" first opens the wireless settings screen. It is not cancelable, so
				// the user must pick one.
				if (builder == null) {
					builder = new AlertDialog.Builder(instance)
							.setTitle("设置网络")
							.setMessage("网络错误，请检查手机网络设置。")
							.setPositiveButton("退出应用",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											System.exit(0);
										}
									})
							.setNegativeButton("设置网络",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											instance.startActivity(new Intent(
													Settings.ACTION_WIRELESS_SETTINGS));
											System.exit(0);
										}
									}).create();
					builder.setCancelable(false);
				}
				if (builder.isShowing() == false) {
					builder.show();
				}
				break;

			case NETWORKLOADING:
				// A new spinner is created on every message and replaces mDialog. The text comes
				// from msg.obj, for example the loading text passed by startProgress.
				mDialog = new ProgressDialog(instance);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setIndeterminate(true);
				String m = (String) msg.obj;
				mDialog.setMessage(m);
				if (mDialog.isShowing() == false) {
					mDialog.show();
				}
				break;

			case NETWORKLOADINGOVER:
				if (mDialog != null) {
					mDialog.cancel();
				}
				break;
			case UPDATEVERSION:
				// Built once and non-cancelable, so the only way forward is the download button,
				// which calls downNewVersionAPK.
				if (updateVersionMessage == null) {
					updateVersionMessage = new AlertDialog.Builder(instance)
							.setTitle("版本更新")
							.setMessage("游戏版本已更新，请下载最新版本获得更好体验！")
							.setPositiveButton("版本更新",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											downNewVersionAPK();
										}
									}).create();
					updateVersionMessage.setCancelable(false);
				}
				if (updateVersionMessage.isShowing() == false) {
					updateVersionMessage.show();
				}
				break;
			case ENTERUPDATERROR:
				if (pBar != null) {
					pBar.cancel();
				}
				// Shared by every failed check or download. The download bar is closed first, and
				// "retry" runs the whole version check again on a new thread rather than resuming
				// the download.
				if (enterUpdateErrorMessage == null) {
					enterUpdateErrorMessage = new AlertDialog.Builder(instance)
							.setTitle("更新版本网络出错")
							.setMessage("网络错误，请重新尝试或是检查手机网络设置。")
							.setPositiveButton("重新尝试",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											checkVersionInBackground();
										}
									})
							.setNegativeButton("设置网络",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											instance.startActivity(new Intent(
													Settings.ACTION_WIRELESS_SETTINGS));
											System.exit(0);
										}
									}).create();
					enterUpdateErrorMessage.setCancelable(false);
				}
				if (enterUpdateErrorMessage.isShowing() == false) {
					enterUpdateErrorMessage.show();
				}
				break;
			case INSTALLUPDATE:
				if (mDialog != null) {
					pBar.cancel();
				}
				instance.installUpdate();
				break;
			case NEEDDELUPDATEAPK:
				// msg.obj must be a File, or the cast throws. The dialog offers installing that
				// file now or deleting it and downloading again.
				deleteFile = null;
				deleteFile = (File) msg.obj;
				if (delFileMessage == null) {
					delFileMessage = new AlertDialog.Builder(instance)
							.setTitle("更新")
							.setMessage("SD卡已有下载文件")
							.setPositiveButton("立即安装",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											mHandler.sendEmptyMessage(INSTALLUPDATE);
										}
									})
							.setNegativeButton("重新下载并替换",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (deleteFile != null) {
												deleteFile.delete();
											}
											downNewVersionAPK();
										}
									}).create();
					delFileMessage.setCancelable(false);
				}
				if (delFileMessage.isShowing() == false) {
					delFileMessage.show();
				}
				break;
			case MAYBESDCARDMISS:
				// Sent when downFile hits FileNotFoundException, typically because the file on
				// external storage cannot be opened. Retrying runs downNewVersionAPK again with a
				// new progress bar.
				if (pBar != null) {
					pBar.cancel();
				}
				if (nosdcard == null) {
					nosdcard = new AlertDialog.Builder(instance)
							.setTitle("更新失败")
							.setMessage("SD卡连接错误，请检查SD卡")
							.setPositiveButton("重新更新",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											downNewVersionAPK();
										}
									}).create();
					nosdcard.setCancelable(false);
				}
				if (nosdcard.isShowing() == false) {
					nosdcard.show();
				}
				break;
			case ADDWEBVIEW:
				// Builds the game WebView. It is stored in mWebView so getBrowser can read its
				// user agent string.
				mWebView = new WebView(instance);
				// Pages get the Channel object as "channel" and this activity as "sanguo". Their
				// public methods, such as getUUID, delta and getQuickUid, are what the pages call.
				mWebView.addJavascriptInterface(channel, "channel");
				mWebView.addJavascriptInterface(instance, "sanguo");

				mWebView.setMinimumWidth(1024);

				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
						true);
				mWebView.setVerticalScrollBarEnabled(false); // 限制webview中scrollBar不可用

				mWebView.getSettings().setSupportZoom(true);
				mWebView.getSettings().setUseWideViewPort(true);
				mWebView.getSettings().setAllowFileAccess(false);
				mWebView.getSettings().setLightTouchEnabled(false);
				mWebView.getSettings().setDomStorageEnabled(true); // 设置可以使用localStorage
				mWebView.getSettings().setDatabaseEnabled(true);
				mWebView.getSettings().setLoadWithOverviewMode(true);
				// A 30% starting scale together with wide viewport and overview mode fits the wide
				// page onto a portrait screen.
				mWebView.setInitialScale(30);
				mWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public boolean onJsAlert(WebView view, String url,
							String message, final JsResult result) {
						// Replaces the browser alert with a native, non-cancelable dialog. The
						// script stays paused until result.confirm() runs from the ok button.
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
								instance).setTitle("三国时代OL")
								.setMessage(message)
								.setPositiveButton("ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												result.confirm();
											}
										});
						dialogBuilder.setCancelable(false);
						dialogBuilder.create();
						dialogBuilder.show();
						// Returning true tells the WebView the alert has been handled, so it does
						// not show its own dialog as well.
						return true;
					}
				});
				
				mWebView.requestFocus();
				mWebView.requestFocusFromTouch();
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {// 页面开始的时候
						// The spinner is shown only until the first page finishes. Because
						// initOver is never reset, navigations after the first are silent.
						if (!initOver)
							instance.startProgress("页面加载中......");
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {// 页面结束的时候
						super.onPageFinished(view, url);
						// The first finished page sets initOver and hides the spinner that
						// ADDWEBVIEW queued. A load error also hides it, without setting initOver.
						if (!initOver) {
							initOver = true;
							instance.endProgress();
						}
					}

					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
						instance.endProgress();
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Every URL is loaded inside this same view except those containing
						// "tel:", "html#" or "about:blank", which are dropped. Returning true in
						// all cases means no link is ever handed to another app.
						if (url.indexOf("tel:") < 0 && url.indexOf("html#") < 0
								&& url.indexOf("about:blank") < 0) {
							view.loadUrl(url);
						}
						return true;
					}
				});
				// The spinner is queued and then the version check starts. checkVersion calls
				// endProgress once the server answers, whether or not a page has loaded.
				instance.startProgress("页面加载中......");
				checkVersionInBackground();
				break;
			case BROADCAST:
				String meg = (String) msg.obj;
				Toast.makeText(instance, meg, Toast.LENGTH_LONG).show();
				break;
			case DOWNFILEMAXSTEP:
				// msg.obj is the content length cast to int by downFile. When the server sends no
				// length, getContentLength gives -1 and that becomes the bar's maximum.
				int p = (Integer) msg.obj;
				pBar.setMax(p);
				pBar.setProgress(0);
				break;
			case DOWNFILESTEP:
				// step is the running total of bytes written, not the size of the last chunk.
				int step = (Integer) msg.obj;
				pBar.setProgress(step);
				break;
			case SDK_LOGIN:
				platformDK.login();
				break;
			case LOGIN_SUCCESS:
				platformDK.showGamePage();
				break;
			case PAY:

				// PayData comes from delta's order callback. Only the order id, callback URL and
				// amount are passed on, and the other arguments are sent as empty strings.
				PayData payData = (PayData) msg.obj;
				platformDK.pay(payData.orderId, "", "", payData.callbuyurl, "", payData.amount, "");
				break;
			case OPENURL:
				// Opens a fixed page in whatever app handles ACTION_VIEW for that URI, outside the
				// WebView.
				Uri uri = Uri.parse("http://203.0.113.10:8999/service_hack.html");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				instance.startActivity(intent);
				break;
			default:
				break;
			}

		}
	};
	boolean needcheckVersion = true;
	boolean senddeviceok = false;

	// 版本检查要联网, 不在 UI 线程上做
	private void checkVersionInBackground() {
		// The version check makes a blocking HTTP call, so it runs on its own thread and reports
		// back only through mHandler.
		new Thread() {
			public void run() {
				checkVersion();
			}
		}.start();
	}

	/**
	 * Sends the version and device fields as step "2" and reads the whole reply as one string. The
	 * reply format is "flag|rest": a flag of "1" stores rest in url_update and asks to update. Any
	 * other flag clears the old update file, reports step "3" and starts the SDK login. An empty
	 * reply, no "|", a "|" at position 0, a null response or a read error all post
	 * ENTERUPDATERROR.
	 */
	private void checkVersion() {
		final String url;
		if (SanguoEnvironment.DEBUG) {
			url = SanguoEnvironment.DEBUGUPDATEHTTP;
		} else {
			url = SanguoEnvironment.OFFICIALUPDATEHTTP;
		}
		// http is one shared object that sendStatistics also fills, so its parameters are cleared
		// first to keep values from an earlier request out of this one.
		instance.http.cleanHttpParam();
		instance.http.setHttpParam("v", VERSION);
		instance.http.setHttpParam("d", "android");
		instance.http.setHttpParam("channel", this.channel.getChannelID());
		instance.http.setHttpParam("serverType", "sanguoGameWay");
		instance.http.setHttpParam("eventID", "4");

		instance.http.setHttpParam("uuid", instance.getUUID());

		instance.http.setHttpParam("networkFashion", getNetworkFashion());
		instance.http.setHttpParam("area", getArea());
		instance.http.setHttpParam("model", getModel());
		instance.http.setHttpParam("manufacturer", getManufacturer());
		instance.http.setHttpParam("browser", getBrowser());
		instance.http.setHttpParam("pDeivce", getPdeivce());
		instance.http.setHttpParam("imei", getIMEI());
		instance.http.setHttpParam("imsi", getIMSI());
		instance.http.setHttpParam("p", this.getCardinfo());
		instance.http.setHttpParam("androidid", getAndroidID());
		instance.http.setHttpParam("step", "2");
		// A null response means the request failed. It is treated the same as an unreadable reply.
		HttpResponse httpResponse = instance.http.send(url);
		instance.endProgress();
		if (httpResponse != null) {
			instance.endProgress();
			BufferedReader ss;
			StringBuilder builder = new StringBuilder();
			try {
				ss = new BufferedReader(new InputStreamReader(httpResponse
						.getEntity().getContent()));
				for (String s = ss.readLine(); s != null; s = ss.readLine()) {
					builder.append(s);
				}
				ss.close();
				String all = builder.toString();
				// Lines are joined without separators, so a reply split over several lines is read
				// as one string.
				if (all.equals("")) {
					mHandler.sendEmptyMessage(ENTERUPDATERROR);
				} else {
					// 响应格式: 是否需要更新|更新地址
					int starid = all.indexOf("|");
					// For example, "1|abc" gives starid 1 and flag "1", and url_update becomes
					// "abc". A reply of "0|" takes the login branch. A reply like "|abc" gives
					// starid 0 and counts as an error.
					if (starid > 0) {
						if (all.substring(0, starid).trim().equals("1")) {
							url_update = all.substring(starid + 1,
									all.length());
							mHandler.sendEmptyMessage(UPDATEVERSION);
						} else {
							// No update is needed, so any package left from an earlier download is
							// removed before the login flow starts.
							delUpdateTmpFile();

							sendStatistics("3");
							login = (Button) findViewById(R.id.logindk);
							OnClickListener listener = new OnClickListener() {
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.logindk:
										platformDK.login();
										break;
									default:
										break;
									}
								}
							};
							login.setOnClickListener(listener);
							mHandler.sendEmptyMessage(SDK_LOGIN);
						}
					} else {
						mHandler.sendEmptyMessage(ENTERUPDATERROR);
					}
				}
			} catch (IllegalStateException e) {
				mHandler.sendEmptyMessage(ENTERUPDATERROR);
				e.printStackTrace();
			} catch (IOException e) {
				mHandler.sendEmptyMessage(ENTERUPDATERROR);
				e.printStackTrace();
			}
		} else {
			mHandler.sendEmptyMessage(ENTERUPDATERROR);
		}
	}

	/**
	 * True when at least one installed activity handles a market: search intent.
	 */
	private boolean hasGoogleMarket() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://search?q=foo"));
		PackageManager pm = instance.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		return list != null && list.size() > 0;
	}

	/**
	 * Maps the SDK level string to a release name. For example "10" gives "2.3" and "14" gives
	 * "4.0". Any level not listed, such as "9" or "15", gives "unknow".
	 */
	private String getSDK() {
		return Build.VERSION.SDK.equals("3") ? "1.5" : Build.VERSION.SDK
				.equals("4") ? "1.6" : Build.VERSION.SDK.equals("7") ? "2.1"
				: Build.VERSION.SDK.equals("8") ? "2.2"
						: Build.VERSION.SDK.equals("10") ? "2.3"
								: Build.VERSION.SDK.equals("11") ? "3.0"
										: Build.VERSION.SDK.equals("12") ? "3.1"
												: Build.VERSION.SDK
														.equals("13") ? "3.2"
														: Build.VERSION.SDK
																.equals("14") ? "4.0"
																: "unknow";
	}

	/**
	 * Reports WIFI by type name. Otherwise it reports a label chosen from the active network's
	 * extra info by exact, lowercase match, for example "cmwap" gives "CMWAP". No active network,
	 * a null extra info on a non-WiFi link, or an unlisted value all give "UNKNOWN".
	 */
	private String getNetWorkInfo() {
		ConnectivityManager connectivityManager = (ConnectivityManager) instance
				.getApplication().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// This check must come before the chain below, which calls equals on getExtraInfo() and
		// would fail if that were null on a mobile link.
		if (activeNetInfo == null
				|| activeNetInfo.getExtraInfo() == null && !activeNetInfo.getTypeName().equals("WIFI")) {
			return "UNKNOWN";
		}
		return activeNetInfo.getTypeName().equals("WIFI") ? "WIFI"
				: activeNetInfo.getExtraInfo().equals("uninet") ? "UNINET"
						: activeNetInfo.getExtraInfo().equals("uniwap") ? "UNIWAP"
								: activeNetInfo.getExtraInfo().equals("3gwap") ? "WAP_3G"
										: activeNetInfo.getExtraInfo().equals(
												"3gnet") ? "NET_3G"
												: activeNetInfo.getExtraInfo()
														.equals("cmwap") ? "CMWAP"
														: activeNetInfo
																.getExtraInfo()
																.equals("cmnet") ? "CMNET"
																: activeNetInfo
																		.getExtraInfo()
																		.equals("ctwap") ? "CTWAP"
																		: activeNetInfo
																				.getExtraInfo()
																				.equals("ctnet") ? "CTNET"
																				: "UNKNOWN";
	}

	// getDeivce 设备种类 iphone or android or pad
	public String getDeivce() {
		// Always the fixed device kind "android". Sent as the "d" parameter of the statistics
		// request.
		return "android";
	}

	// getNetworkFashion 网络方式 cmnet cmwap uniwap ctnet ctwap
	// WAP_3G NET_3G UNINET WIFI UNKNOWN
	public String getNetworkFashion() {
		// Both the version check and the statistics request send this as "networkFashion".
		return getNetWorkInfo();
	}

	// getArea当地主要城市 for example bei jing 北京
	public String getArea() {
		return "";
	}

	// getModel机型 transcoding by the format 编码为目标编码格式
	public String getModel() {
		return "BRAND:" + Build.BRAND + "-PRODUCT:" + Build.PRODUCT + "-BOARD:"
				+ Build.BOARD + "-DEVICE:" + Build.DEVICE + "-MODEL:"
				+ Build.MODEL + "-DISPLAY:" + Build.DISPLAY;
	}

	// getManufacturer制造商厂 es. Samsung, Nokia, Sony
	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	// getBrowser 用户浏览器 for example wireless edition Safari or compatible
	// Android...and SDK.
	public String getBrowser() {
		// Empty until ADDWEBVIEW has built mWebView, so a request sent before that reports no user
		// agent.
		if (mWebView != null) {
			return mWebView.getSettings().getUserAgentString();
		} else {
			return "";
		}
	}

	// getPdeivce 设备版本
	public String getPdeivce() {
		return getSDK();
	}

	// downFile(url)
	public void downFile(final String url) {
		// Expects pBar to be created already, as downNewVersionAPK does. Downloads on a background
		// thread over plain GET, sends the size and a running byte count to mHandler, and posts
		// INSTALLUPDATE once the file is complete. A non-200 status or a missing body posts
		// ENTERUPDATERROR.
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						long length = entity.getContentLength();
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						Message a = new Message();
						a.what = DOWNFILEMAXSTEP;
						// The size is sent before the first byte is written, so DOWNFILEMAXSTEP
						// resets the bar to 0 of that size before any DOWNFILESTEP arrives.
						a.obj = (int) length;
						mHandler.sendMessage(a);
						if (is != null) {
							File file = new File(
									Environment.getExternalStorageDirectory(),
									UPDATE_SAVENAME);
							// Any earlier copy is removed first, so the new download always starts
							// from an empty file.
							if (file.exists()) {
								file.delete();
							}
							fileOutputStream = new FileOutputStream(file);
							byte[] buf = new byte[1024];
							int ch = -1;
							int count = 0;
							// Reads up to 1024 bytes at a time and posts one progress message per
							// read. For example, a 3000-byte body read in full chunks reports
							// 1024, 2048 and then 3000.
							while ((ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
								count += ch;
								Message a2 = new Message();
								a2.what = DOWNFILESTEP;
								a2.obj = count;
								mHandler.sendMessage(a2);
							}
							fileOutputStream.flush();
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
							is.close();
							// Posted only after the stream is flushed and closed, so the installer
							// opens a complete file.
							mHandler.sendEmptyMessage(INSTALLUPDATE);
						} else {
							mHandler.sendEmptyMessage(ENTERUPDATERROR);
						}
					} else {
						mHandler.sendEmptyMessage(ENTERUPDATERROR);
					}
				} catch (FileNotFoundException e) {
					// Opening the output file failed, which is reported separately so the user
					// sees the storage-card message instead of the network one.
					mHandler.sendEmptyMessage(MAYBESDCARDMISS);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					mHandler.sendEmptyMessage(ENTERUPDATERROR);
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(ENTERUPDATERROR);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Hands the downloaded file to whichever app handles the Android package MIME type, normally
	 * the system installer. The path must match the one downFile wrote.
	 */
	public void installUpdate() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), UPDATE_SAVENAME)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED, so read-only or removed storage both
	 * count as absent.
	 */
	private boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing when storage is not mounted or the file does not exist.
	 */
	private void delUpdateTmpFile() {
		if (hasSDCard()) {
			File file = new File(Environment.getExternalStorageDirectory(),
					UPDATE_SAVENAME);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public void getloaction(final String url_update)
	{
	}

	/**
	 * Sent as the "p" parameter. getLine1Number can return null when the SIM does not expose a
	 * number.
	 */
	public String getCardinfo() {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getLine1Number();
	}

	/**
	 * Returns the device id from TelephonyManager. If the lookup throws, the initial placeholder
	 * value is returned instead.
	 */
	public String getIMEI() {
		String imei = "0000000000000000";
		try {
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) instance
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = mTelephonyMgr.getDeviceId();
		} catch (Exception e) {
		} catch (Throwable t) {
		}
		return imei;
	}

	public String getIMSI() {
		String imsi = "0000000000000000";
		try {
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) instance
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = mTelephonyMgr.getSubscriberId();
		} catch (Exception e) {
		} catch (Throwable t) {
		}
		return imsi;
	}

	public String getVersion() {
		return VERSION;
	}

	/**
	 * The id created or loaded in onCreate, stable across launches because it is saved under
	 * "uuid".
	 */
	public String getUUID() {
		return uuid;
	}

	/**
	 * The accessors below all store plain strings in the "sanguoUser" preference file, each under
	 * its own key. Their getters inherit getPre's null-or-empty behaviour.
	 */
	public void setLastName(String name) {
		setPre("sanguoname", name);
	}

	public String getLastName() {
		return getPre("sanguoname");
	}

	public void setLastPw(String pw) {
		setPre("sanguopw", pw);
	}

	public String getLastPw() {
		return getPre("sanguopw");
	}

	public void setUsernamePw(String pw) {
		setPre("sanguoun", pw);
	}

	public String getUsernamePw() {
		return getPre("sanguoun");
	}

	public void setPasswordPw(String pw) {
		setPre("sanguouserpw", pw);
	}

	public String getPasswordPw() {
		return getPre("sanguouserpw");
	}

	public void setChannelPw(String pw) {
		setPre("sanguoch", pw);
	}

	public String getChannelPw() {
		return getPre("sanguoch");
	}

	public void setEntertypePw(String pw) {
		setPre("sanguoet", pw);
	}

	public String getEntertypePw() {
		return getPre("sanguoet");
	}

	public void setServerPw(String pw) {
		setPre("sanguoserver", pw);
	}

	public String getServerPw() {
		return getPre("sanguoserver");
	}


	/**
	 * Read fresh on every call from the secure settings provider. Sent as "androidid".
	 */
	public String getAndroidID() {
		return Secure.getString(getContentResolver(),
				Secure.ANDROID_ID);
	}

	/**
	 * The static instance is cleared only when this object set it, so destroying a later duplicate
	 * leaves the first one reachable.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivityAdPage.onDestroy();
		BDGameSDK.destroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		mActivityAdPage.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivityAdPage.onResume();
		mActivityAnalytics.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mActivityAdPage.onPause();
		mActivityAnalytics.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Platform results are forwarded only when an Intent came back. A result with no data
		// never reaches platformDK.
		if (data != null) {
			platformDK.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Carries the three order values from the pay callback to the PAY handler case through
	 * msg.obj.
	 */
	private class PayData {
		String orderId;
		String callbuyurl;
		String amount;
	}

	/**
	 * Called from page script to start a payment. It shows a spinner, asks PayChannelManage for an
	 * order number using this app's channel id, and when the callback arrives hands the order to
	 * platformDK.pay through mHandler.
	 */
	public void delta(String channel, String playerid, int actiontype, int amounts, String cardnm,
			String cardpwd, int cardtype, int cardmianzhi, String tradeno) {
		try {
			instance.startProgress("请稍后");
			pm.sendCreateOrderNo(channel, this.channel.getChannelID(), playerid,
					actiontype, amounts, cardnm, cardpwd, cardtype, cardmianzhi,
					tradeno, new IPaySanguoCallBack() {
						public void getOrderNo(int paytype, String orderNo,
								JSONObject jsonObject) {
							// The spinner is hidden before parsing, so it also closes when the
							// reply lacks the expected fields.
							instance.endProgress();
							try {
								PayData p = new PayData();
								p.orderId = orderNo;
								// Both values come from the "result" object of the reply. If
								// "result", "callbackURL" or "amount" is missing, JSONException
								// skips the PAY message and no payment screen opens.
								p.callbuyurl = jsonObject.getJSONObject("result").getString(
										"callbackURL");
								p.amount = jsonObject.getJSONObject("result").getString(
										"amount");
								// Posted instead of calling pay here, so the platform's payment
								// screen is opened on mHandler's thread.
								Message msg = new Message();
								msg.what = PAY;
								msg.obj = p;
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A WebView that keeps the screen on while it is shown. It is built on the activity's base
	 * context.
	 */
	public class Html5Webview extends WebView {

		public Html5Webview(Sanguo context) {

			super(context.getBaseContext());
			setKeepScreenOn(true);
		}
	}

	/**
	 * Unlike the main WebView client, this one shows the spinner on every page start and loads
	 * every URL in the same view with no exceptions.
	 */
	class MarketClient extends WebViewClient {

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			instance.startProgress("loading......");
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			instance.endProgress();

		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			instance.endProgress();
		}

		/**
		 * Returning true after loadUrl keeps all navigation inside this view.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}

	}

	/**
	 * Reports a start-up step to the statistics server on a new thread and ignores the reply. Step
	 * "1" is sent from onCreate and "3" when no update is needed, while checkVersion sends "2" to
	 * its own endpoint.
	 */
	private void sendStatistics(final String step) {
		// step 似乎是登陆过程
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String url;

				if (SanguoEnvironment.DEBUG) {
					url = SanguoEnvironment.DEBUGHTTP;
				} else {
					url = SanguoEnvironment.OFFICIALHTTP;
				}

				// This uses the same HttpUtils object as checkVersion, so the parameter set is
				// cleared before this request's fields are added.
				instance.http.cleanHttpParam();
				instance.http.setHttpParam("serverType", "sanguoGameWay");
				instance.http.setHttpParam("eventID", "4");
				instance.http.setHttpParam("channel", channel.getChannelID());

				instance.http.setHttpParam("d", getDeivce());
				instance.http.setHttpParam("uuid", instance.getUUID());

				instance.http.setHttpParam("networkFashion",
						getNetworkFashion());
				instance.http.setHttpParam("area", getArea());// getArea当地主要城市
																// for
																// example
																// bei
																// jing
																// 北京
				instance.http.setHttpParam("model", getModel());// 机型
																// transcoding
																// by
																// the
																// format
																// 编码为目标编码格式
				instance.http.setHttpParam("manufacturer", getManufacturer());// getManufacturer制造商厂
																				// es.
																				// Samsung,
																				// Nokia,
																				// Sony
				instance.http.setHttpParam("browser", getBrowser());// 用户浏览器
																	// for
																	// example
																	// wireless
																	// edition
																	// Safari
																	// or
																	// compatible
																	// Android...and
																	// SDK.
				instance.http.setHttpParam("pDeivce", getPdeivce());// 设备版本
				instance.http.setHttpParam("imei", getIMEI());
				instance.http.setHttpParam("imsi", getIMSI());
				instance.http.setHttpParam("p",
						Sanguo.instance.getCardinfo());
				instance.http.setHttpParam("androidid", getAndroidID());
				instance.http.setHttpParam("v", VERSION);
				instance.http.setHttpParam("step", step);
				// The response is discarded, so a failed statistics request has no visible effect.
				instance.http.send(url);
			}
		}).start();
	}

	public void intvidfriend(String vid) {

	}

	public void goWyxBackGame() {

	}

	/**
	 * Builds a quick account name from the last eight digits of the current time in milliseconds.
	 * For example, a 13-digit value ending in 67890123 gives "sg67890123".
	 */
	public String getQuickUid() {
		String nt = System.currentTimeMillis() + "";
		int p = nt.length();
		// Taking the last 8 characters assumes the millisecond string has at least 8 digits, which
		// holds for any current clock value.
		nt = nt.substring(p - 8, nt.length());
		nt = "sg" + nt;
		return nt;
	}

	/**
	 * Returns the first 7 hex characters of a random UUID once its dashes are removed. Because the
	 * first UUID block is 8 characters, all 7 come from that block.
	 */
	public String getQuickPW() {
		String pw = UUID.randomUUID().toString();
		pw = pw.replaceAll("-", "").substring(0, 7);
		return pw;
	}

	/**
	 * Returns 1 when the saved name contains "sg" anywhere, which covers names made by
	 * getQuickUid, and 0 otherwise.
	 */
	public int isGuest() {
		return getLastName().indexOf("sg") != -1 ? 1 : 0;
	}

	public void addRenRenutton() {
		mHandler.sendEmptyMessage(ADD_RENRENBUTTON);
	}

	public void openwyx() {
		Uri uri = Uri.parse("http://game.weibo.cn");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Passes straight through to platformDK, so the value is only meaningful after the platform
	 * login has completed.
	 */
	public String getSsession() {
		return platformDK.getSsession();
	}

	public String getUserId_2() {
		return platformDK.getUserId();
	}

	public void enterSdkUserCenter() {
		platformDK.enterUserCenter();

	}

}
