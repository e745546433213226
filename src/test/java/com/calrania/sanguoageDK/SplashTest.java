/*
 * Robolectric tests of the Splash activity. Each test starts Splash with Wi-Fi on and polls with
 * Phone.until for the activity it starts. They check the one-time shortcut broadcast, the firstrun
 * preference and what happens after a failed SDK init.
 */
package com.calrania.sanguoageDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Application;
import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Static state the tests change, reset so every test starts from a successful init.
		Splash.instance = null;
		BDGameSDK.initResultCode = 0;
		Phone.online(true);
	}

	private Intent launch() throws Exception {
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		return Phone.until(() -> shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void firstRunAddsShortcutOnceThenStartsSanguo() throws Exception {
		Intent next = launch();
		assertEquals(Sanguo.class.getName(), next.getComponent().getClassName());
		// firstrun must be "yes", with exactly one shortcut broadcast, pointing at .Splash and
		// using the icon drawable.
		assertEquals("yes", app.getSharedPreferences("sanguoage", 0).getString("firstrun", null));
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		Intent shortcut = broadcasts.get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Sanguo", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(".Splash", target.getComponent().getClassName());
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertTrue(icon.resourceName.endsWith("drawable/icon"));

		// A second launch must find firstrun set and send no second broadcast.
		launch();
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void failedSdkInitClosesTheSplashAndALaterStartTriesAgain() throws Exception {
		// -10 makes the init fail: Splash must finish at once and start nothing, and with 0 a new
		// Splash must reach Sanguo.
		BDGameSDK.initResultCode = -10;
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		BDGameSDK.initResultCode = 0;
		assertEquals(Sanguo.class.getName(), launch().getComponent().getClassName());
	}
}
