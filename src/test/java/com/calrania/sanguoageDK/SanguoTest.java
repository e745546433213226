/*
 * Robolectric tests of the Sanguo activity against a GameServer on 127.0.0.1. setUp starts a
 * server whose newest version is 3.2.0, points the app's addresses at it and turns Wi-Fi on. Each
 * test then launches the activity and waits with Phone.until for the reports, dialogs or game page
 * that arrive later. BDGameSDK's static result codes steer login and payment, and the server's
 * served, statistics and orders record what the app sent.
 */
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
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SanguoTest {
	/**
	 * Served as the update APK and also written as a leftover update file, so downloaded bytes can
	 * be compared with it.
	 */
	private static final byte[] APK = "the new version".getBytes();
	private static final String GAME_PAGE = "file:///android_asset/logindk.html";
	private final Application app = RuntimeEnvironment.getApplication();
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		// Static state that tests change, reset so every test starts with a successful login.
		BDGameSDK.loginResultCode = 0;
		// 3.2.0 matches the v the app reports, so update.jsp answers "0|", up to date, unless a
		// test calls serve again.
		serve("3.2.0");
		Phone.online(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void serve(String newestVersion) throws Exception {
		// A second serve in a test stops the first server and repoints the addresses; tearDown
		// stops only the last one.
		if (server != null) {
			server.stop();
		}
		server = new GameServer(newestVersion, APK);
		server.pointAppHere();
	}

	private static ActivityController<Sanguo> launch() {
		// The static instance is cleared so that nothing from an earlier launch is left in it.
		Sanguo.instance = null;
		return Robolectric.buildActivity(Sanguo.class).setup();
	}

	private static Sanguo start() {
		return launch().get();
	}

	// started, and through the version check and the SDK login to the game page
	private static Sanguo signedIn() throws Exception {
		final Sanguo s = start();
		Phone.until(() -> onGamePage(s));
		return s;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String deadAddress() throws Exception {
		ServerSocket socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	// an address that takes a request and answers nothing; it closes the connection and counts
	// down when released, or after 5 s
	private static String heldAddress(final CountDownLatch release) throws Exception {
		final ServerSocket socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		// The thread accepts a single request and holds it open. try-with-resources closes both
		// sockets, and countDown runs after a release, the 5 s timeout or a failed accept.
		new Thread(() -> {
			try (ServerSocket server = socket; Socket request = server.accept()) {
				release.await(5, TimeUnit.SECONDS);
			} catch (Exception e) {
			}
			release.countDown();
		}).start();
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	private Map<String, String> report(final String step) throws Exception {
		return Phone.until(() -> {
			// Iterating a Collections.synchronizedList needs its lock, because the server's
			// threads add reports meanwhile.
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
		// The WebView must be the first child of the content view, not a layout, and its last load
		// must be the asset login page.
		return ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0) == s.mWebView
				&& GAME_PAGE.equals(shadowOf(s.mWebView).getLastLoadedUrl());
	}

	private static AlertDialog alert(final String title) throws Exception {
		return Phone.until(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Only the latest alert dialog is examined; an older or hidden one gives null and
			// keeps the poll going.
			return dialog != null && title.equals(shadowOf(dialog).getTitle()) && dialog.isShowing() ? dialog : null;
		});
	}

	// the game page's view of the app: the bridge `sanguo`
	private static Sanguo page(Sanguo s) {
		return (Sanguo) shadowOf(s.mWebView).getJavascriptInterface("sanguo");
	}

	// a key pressed, and the dialog it brings
	private static AlertDialog press(Sanguo s, int keyCode) {
		s.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Runs what the click handler posted to the main looper before the test checks state.
		idle();
	}

	@Test
	public void onlineStartKeepsUuidReportsStepOneAndBridgesThePage() throws Exception {
		ActivityController<Sanguo> started = launch();
		Sanguo s = started.get();
		String uuid = s.getUUID();
		assertEquals(uuid, app.getSharedPreferences("sanguoUser", 0).getString("uuid", null));
		assertEquals(uuid, report("1").get("uuid"));
		assertSame(s, page(s));
		assertSame(s.channel, shadowOf(s.mWebView).getJavascriptInterface("channel"));
		Phone.until(() -> onGamePage(s));

		// recreate destroys and rebuilds the activity. The new one must become Sanguo.instance,
		// keep the stored uuid and reach the game page again.
		final Sanguo again = started.recreate().get();
		assertSame(again, Sanguo.instance);
		assertEquals(uuid, again.getUUID());
		Phone.until(() -> onGamePage(again));
	}

	@Test
	public void offlineStartShowsTheNetworkDialog() throws Exception {
		Phone.online(false);
		Sanguo s = start();
		// Offline, the test expects only this dialog: no WebView is created and no request reaches
		// the server.
		alert("设置网络");
		assertNull(s.mWebView);
		assertTrue(server.served.isEmpty());
	}

	@Test
	public void statisticsCarryTheDevice() throws Exception {
		Sanguo s = signedIn();
		Map<String, String> r = report("1");
		assertEquals("sanguoGameWay", r.get("serverType"));
		assertEquals("android", r.get("d"));
		assertEquals("3.2.0", r.get("v"));
		assertEquals("WIFI", r.get("networkFashion"));
		assertEquals(s.getModel(), r.get("model"));
		assertEquals(s.getAndroidID(), r.get("androidid"));
		assertTrue(r.containsKey("imei") && r.containsKey("p"));

		// Cleared so that report("1") finds the report of the next start. That start is on a
		// MOBILE network, which is expected to be reported as UNKNOWN.
		server.statistics.clear();
		Phone.network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		signedIn();
		assertEquals("UNKNOWN", report("1").get("networkFashion"));
	}

	@Test
	public void upToDateVersionDeletesOldUpdateReportsStepThreeAndLogsIn() throws Exception {
		// The leftover file has the download's name. With the version current, it must be deleted
		// and step 2 sent with the update check.
		Environment.getExternalStorageDirectory().mkdirs();
		File old = new File(Environment.getExternalStorageDirectory(), "Sanguo_update_tmp.apk");
		Files.write(old.toPath(), APK);
		signedIn();
		report("3");
		assertTrue(server.served.stream().anyMatch(r -> r.startsWith("/game_gateway/webgame_sanguo/update.jsp") && r.contains("step=2")));
		assertFalse(old.exists());
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() throws Exception {
		// With 3.3.0 on the server, update.jsp answers "1|" plus the server address and APK_PATH.
		// That address must land in url_update, and the WebView loads nothing.
		serve("3.3.0");
		Sanguo s = start();
		alert("版本更新");
		assertEquals(server.address() + GameServer.APK_PATH, s.url_update);
		assertNull(shadowOf(s.mWebView).getLastLoadedUrl());
	}

	@Test
	public void failedVersionCheckShowsTheErrorDialogWhoseRetryChecksAgain() throws Exception {
		// The server's update address is kept for the last retry. After the held first check is
		// released, retries go to a refused port, to the statistics path (200 with an empty body)
		// and to an unknown path (404). Each of these must bring the error dialog again, and then
		// the real server must lead to the game page.
		String updateAddress = SanguoEnvironment.OFFICIALUPDATEHTTP;
		CountDownLatch release = new CountDownLatch(1);
		SanguoEnvironment.OFFICIALUPDATEHTTP = heldAddress(release);
		final Sanguo s = start();
		assertEquals("the start waited for the version check's answer", 1, release.getCount());
		release.countDown();
		String[] retries = { deadAddress(), server.address() + "/game_gateway/http.do", server.address() + "/nothing", updateAddress };
		for (String next : retries) {
			AlertDialog error = alert("更新版本网络出错");
			SanguoEnvironment.OFFICIALUPDATEHTTP = next;
			error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		Phone.until(() -> onGamePage(s));
	}

	@Test
	public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
		serve("3.3.0");
		final Sanguo s = start();
		alert("版本更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This gives null until the download ends and the installer is started, so it is polled.
		Intent install = Phone.until(() -> shadowOf(s).getNextStartedActivity());
		File apk = new File(Environment.getExternalStorageDirectory(), "Sanguo_update_tmp.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals(new String(APK), new String(Files.readAllBytes(apk.toPath())));

		// A 404 under /update/ and a refused port must each bring the error dialog and leave the
		// progress bar hidden.
		String[] failing = { server.address() + "/update/other.apk", deadAddress() + GameServer.APK_PATH };
		for (String address : failing) {
			s.url_update = address;
			s.downNewVersionAPK();
			alert("更新版本网络出错").dismiss();
			assertFalse(s.pBar.isShowing());
		}
	}

	@Test
	public void loginButtonSignsInThroughTheSdk() throws Exception {
		// -20 makes BDGameSDK.login fail, so the logindk button stays and the user id is empty.
		// With 0, the click must sign in with the SDK's uid and token.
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
	@Test
	public void accountChangeAndSessionExpiry() throws Exception {
		Sanguo s = signedIn();
		// A login outside the app gives BDGameSDK a new uid and token. Code 0 on the
		// change-account listener must copy them, -1 must return to the login layout, and
		// session-invalid must sign in again.
		BDGameSDK.login((code, desc, none) -> { });
		BDGameSDK.changeAccountListener.onResponse(0, "", null);
		idle();
		assertEquals(BDGameSDK.getLoginUid(), s.getUserId_2());
		assertEquals(BDGameSDK.getLoginAccessToken(), s.getSsession());
		assertTrue(onGamePage(s));

		BDGameSDK.changeAccountListener.onResponse(-1, "", null);
		idle();
		assertTrue(s.findViewById(R.id.logindk) != null);
		assertEquals("", s.getUserId_2());

		BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
		idle();
		assertEquals(BDGameSDK.getLoginUid(), s.getUserId_2());
		assertTrue(onGamePage(s));
	}

	@Test
	public void menuKeySwitchesAccountOrCloses() throws Exception {
		Sanguo s = signedIn();
		String uid = s.getUserId_2();
		// Cancel must keep the account. OK must log in again, and since BDGameSDK makes a random
		// uid per login, a changed uid shows that the new login happened.
		AlertDialog menu = press(s, KeyEvent.KEYCODE_MENU);
		click(menu, R.id.btn_cancel);
		assertFalse(menu.isShowing());
		assertEquals(uid, s.getUserId_2());

		menu = press(s, KeyEvent.KEYCODE_MENU);
		click(menu, R.id.btn_ok);
		assertFalse(menu.isShowing());
		assertFalse(uid.equals(s.getUserId_2()));
		assertEquals(BDGameSDK.getLoginUid(), s.getUserId_2());
		assertTrue(onGamePage(s));
	}

	@Test
	public void backKeyExitsAfterClosingTheSdkOrCloses() throws Exception {
		Sanguo s = signedIn();
		AlertDialog exit = press(s, KeyEvent.KEYCODE_BACK);
		click(exit, R.id.btn_cancel);
		assertFalse(exit.isShowing());

		exit = press(s, KeyEvent.KEYCODE_BACK);
		final String[] sdkAtExit = { "not exited" };
		SecurityManager before = System.getSecurityManager();
		// System.exit is turned into a SecurityException so that the JVM survives. The uid is
		// recorded at that moment, and null means BDGameSDK.destroy ran first. If exit never
		// comes, "not exited" stays and the last assertion fails.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				sdkAtExit[0] = BDGameSDK.getLoginUid();
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			click(exit, R.id.btn_ok);
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertNull(sdkAtExit[0]);
	}

	@Test
	public void pageStorageSurvivesARestart() throws Exception {
		// The values are set through one activity's bridge and read through a new activity's, so
		// they must have been stored, not kept in fields.
		Sanguo page = page(signedIn());
		page.setLastName("name");
		page.setLastPw("pw");
		page.setUsernamePw("user");
		page.setPasswordPw("userpw");
		page.setChannelPw("ch");
		page.setEntertypePw("et");
		page.setServerPw("server");
		page.setAPPLS("key", "value");
		page = page(signedIn());
		assertEquals("name", page.getLastName());
		assertEquals("pw", page.getLastPw());
		assertEquals("user", page.getUsernamePw());
		assertEquals("userpw", page.getPasswordPw());
		assertEquals("ch", page.getChannelPw());
		assertEquals("et", page.getEntertypePw());
		assertEquals("server", page.getServerPw());
		assertEquals("value", page.getAPPLS("key"));
		assertNull(page.getAPPLS("other"));
	}

	@Test
	public void pageGuestAccount() throws Exception {
		Sanguo page = page(signedIn());
		String uid = page.getQuickUid();
		// A guest uid looks like sg12345678 and a password like 0a1b2c3; isGuest is 1 only while
		// the last name equals that uid.
		assertTrue(uid.matches("sg[0-9]{8}"));
		assertTrue(page.getQuickPW().matches("[0-9a-f]{7}"));
		page.setLastName(uid);
		assertEquals(1, page.isGuest());
		page.setLastName("zhangsan");
		assertEquals(0, page.isGuest());
	}

	@Test
	public void pageCallsShowToastWaitDialogAndBrowser() throws Exception {
		Sanguo s = signedIn();
		Sanguo page = page(s);
		Channel channel = (Channel) shadowOf(s.mWebView).getJavascriptInterface("channel");
		assertEquals("", channel.getChannelID());
		assertEquals("", channel.getPlatformID());
		page.startBroadCast("hello");
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		page.startProgress("wait");
		idle();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertEquals("wait", shadowOf(wait).getMessage());
		page.endProgress();
		idle();
		assertFalse(wait.isShowing());
		// Cleared so that the next two started activities are the browser intents from
		// openServiceHack and openwyx.
		shadowOf(s).clearNextStartedActivities();
		page.openServiceHack();
		idle();
		page.openwyx();
		for (int i = 0; i < 2; i++) {
			Intent browser = shadowOf(s).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http", browser.getData().getScheme());
		}
	}

	@Test
	public void pageAlertAndLinks() throws Exception {
		Sanguo s = signedIn();
		WebView view = s.mWebView;
		final boolean[] answered = { false };
		JsResult result = new JsResult(r -> answered[0] = r.getResult());
		shadowOf(view).getWebChromeClient().onJsAlert(view, GAME_PAGE, "note", result);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("note", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(answered[0]);

		shadowOf(view).getWebViewClient().onPageStarted(view, GAME_PAGE, null);
		idle();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		shadowOf(view).getWebViewClient().onPageFinished(view, GAME_PAGE);
		idle();
		assertFalse(wait.isShowing());

		// Each of these links must be handled, returning true, without a new load; the http link
		// below is loaded in the WebView.
		String[] kept = { "tel:10086", "file:///android_asset/logindk.html#top", "about:blank" };
		for (String link : kept) {
			assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
			assertEquals(GAME_PAGE, shadowOf(view).getLastLoadedUrl());
		}
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/next");
		assertEquals("http://127.0.0.1/next", shadowOf(view).getLastLoadedUrl());
	}
	@Test
	public void rechargeOrderGoesToTheSdkPaymentOrIsRefused() throws Exception {
		Sanguo s = signedIn();
		Sanguo page = page(s);
		// Amount 10 for player1 makes the server create order SG1 for 10. The toast must show
		// BDGameSDK's unpaid answer (payResultCode -31) with 1000 cents, that is 10 × 100, and the
		// wait dialog must close.
		page.delta(server.address() + "/http.do", "player1", 1, 10, "card", "secret", 0, 0, "desc");
		idle();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("请稍后", shadowOf(wait).getMessage());
		String paid = Phone.until(() -> ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(10), server.orders.get("SG1"));
		assertTrue(paid, paid.contains("SG1") && paid.contains("1000") && paid.contains("未支付"));
		assertFalse(wait.isShowing());

		// Amount 0 is refused by the server with error 1, so no order is made and the toast text
		// is empty.
		page.delta(server.address() + "/http.do", "player1", 1, 0, "card", "secret", 0, 0, "desc");
		Phone.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.orders.size());
	}

	private static List<String> orderRequests() {
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("baijie")) {
			if (line.msg.startsWith("send url")) {
				sent.add(line.msg);
			}
		}
		return sent;
	}

	@Test
	public void rechargeWithoutAnswerIsTriedThreeTimesMoreEveryFiveSeconds() throws Exception {
		Sanguo page = page(signedIn());
		long begin = System.currentTimeMillis();
		// A refused address should give one send and three retries 5 s apart, so the fourth log
		// line comes no sooner than 15 s; the loop gives up at 20 s. Six more seconds without a
		// fifth line show that retries stop, and every logged URL must mask the card password.
		page.delta(deadAddress() + "/http.do", "player1", 1, 10, "card", "secret", 0, 0, "desc");
		while (orderRequests().size() < 4 && System.currentTimeMillis() - begin < 20000) {
			Thread.sleep(100);
		}
		assertTrue(System.currentTimeMillis() - begin >= 15000);
		Thread.sleep(6000);
		assertEquals(4, orderRequests().size());
		for (String line : orderRequests()) {
			assertTrue(line.contains("&cardpass=***") && !line.contains("secret"));
		}
	}
}
