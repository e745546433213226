package com.calrania.sanguoageDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.baidu.gamesdk.BDGameSDK;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SanguoTest {
	private static final byte[] APK = "the new version".getBytes();
	private static final String GAME_PAGE = "file:///android_asset/logindk.html";
	private final Application app = RuntimeEnvironment.getApplication();
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		BDGameSDK.loginResultCode = 0;
		serve("3.2.0");
		Phone.online(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void serve(String newestVersion) throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new GameServer(newestVersion, APK);
		server.pointAppHere();
	}

	private Sanguo start() {
		Sanguo.instance = null;
		return Robolectric.buildActivity(Sanguo.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String deadAddress() throws Exception {
		ServerSocket socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	private Map<String, String> report(final String step) throws Exception {
		return Phone.until(() -> {
			synchronized (server.statistics) {
				for (Map<String, String> r : server.statistics) {
					if (step.equals(r.get("step"))) {
						return r;
					}
				}
			}
			return null;
		});
	}

	private static boolean onGamePage(Sanguo s) {
		return ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0) == s.mWebView
				&& GAME_PAGE.equals(shadowOf(s.mWebView).getLastLoadedUrl());
	}

	private static AlertDialog alert(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void click(AlertDialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	@Test
	public void onlineStartKeepsUuidReportsStepOneAndBridgesThePage() throws Exception {
		Sanguo s = start();
		String uuid = s.getUUID();
		assertEquals(uuid, app.getSharedPreferences("sanguoUser", 0).getString("uuid", null));
		assertEquals(uuid, report("1").get("uuid"));
		assertSame(s, shadowOf(s.mWebView).getJavascriptInterface("sanguo"));
		assertSame(s.channel, shadowOf(s.mWebView).getJavascriptInterface("channel"));
		assertEquals(uuid, start().getUUID());
	}

	@Test
	public void offlineStartShowsTheNetworkDialog() {
		Phone.online(false);
		Sanguo s = start();
		alert("设置网络");
		assertNull(s.mWebView);
		assertTrue(server.served.isEmpty());
	}

	@Test
	public void statisticsCarryTheDevice() throws Exception {
		Sanguo s = start();
		Map<String, String> r = report("1");
		assertEquals("sanguoGameWay", r.get("serverType"));
		assertEquals("android", r.get("d"));
		assertEquals("3.2.0", r.get("v"));
		assertEquals("WIFI", r.get("networkFashion"));
		assertEquals(s.getModel(), r.get("model"));
		assertEquals(s.getAndroidID(), r.get("androidid"));
		assertTrue(r.containsKey("imei") && r.containsKey("p"));
	}

	@Test
	public void upToDateVersionDeletesOldUpdateReportsStepThreeAndLogsIn() throws Exception {
		Environment.getExternalStorageDirectory().mkdirs();
		File old = new File(Environment.getExternalStorageDirectory(), "Sanguo_update_tmp.apk");
		Files.write(old.toPath(), APK);
		Sanguo s = start();
		assertTrue(server.served.stream().anyMatch(r -> r.startsWith("/game_gateway/webgame_sanguo/update.jsp") && r.contains("step=2")));
		report("3");
		assertFalse(old.exists());
		assertTrue(onGamePage(s));
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() throws Exception {
		serve("3.3.0");
		Sanguo s = start();
		alert("版本更新");
		assertEquals(server.address() + GameServer.APK_PATH, s.url_update);
		assertNull(shadowOf(s.mWebView).getLastLoadedUrl());
	}

	@Test
	public void failedVersionCheckShowsTheErrorDialogWhoseRetryChecksAgain() throws Exception {
		String updateAddress = SanguoEnvironment.OFFICIALUPDATEHTTP;
		SanguoEnvironment.OFFICIALUPDATEHTTP = deadAddress();
		Sanguo s = start();
		String[] badAnswers = { server.address() + "/game_gateway/http.do", server.address() + "/nothing", updateAddress };
		for (String next : badAnswers) {
			AlertDialog error = alert("更新版本网络出错");
			SanguoEnvironment.OFFICIALUPDATEHTTP = next;
			error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		assertTrue(onGamePage(s));
	}

	@Test
	public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
		serve("3.3.0");
		final Sanguo s = start();
		alert("版本更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = Phone.until(() -> shadowOf(s).getNextStartedActivity());
		File apk = new File(Environment.getExternalStorageDirectory(), "Sanguo_update_tmp.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals(new String(APK), new String(Files.readAllBytes(apk.toPath())));

		s.url_update = server.address() + "/update/other.apk";
		s.downNewVersionAPK();
		Phone.until(() -> "更新版本网络出错".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void loginButtonSignsInThroughTheSdk() throws Exception {
		BDGameSDK.loginResultCode = -20;
		Sanguo s = start();
		report("3");
		assertTrue(s.findViewById(R.id.logindk) != null);
		assertEquals("", s.getUserId_2());
		BDGameSDK.loginResultCode = 0;
		s.findViewById(R.id.logindk).performClick();
		idle();
		assertTrue(onGamePage(s));
		assertEquals(BDGameSDK.getLoginUid(), s.getUserId_2());
		assertEquals(BDGameSDK.getLoginAccessToken(), s.getSsession());
	}
}
