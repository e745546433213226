/*
 * Sets up the simulated phone for the tests and drives its main looper. online grants permissions,
 * mounts external storage, and sets Wi-Fi through network or clears the network through the
 * connectivity shadow. until is the shared wait for results that other threads post back to the
 * main looper.
 */
package com.calrania.sanguoageDK;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/* The host's part of a run: the phone's network and permissions, and the main looper. */
class Phone {
	// the manifest's permissions, granted as at install; an SD card; Wi-Fi, or no network at all
	static void online(boolean wifi) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				"com.android.launcher.permission.INSTALL_SHORTCUT");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (wifi) {
			network(ConnectivityManager.TYPE_WIFI, "WIFI");
		} else {
			connectivity().setActiveNetworkInfo(null);
			connectivity().setDefaultNetworkActive(false);
		}
	}

	// the active network: connected, of that type and name, with no extra info
	static void network(int type, String typeName) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// NetworkInfo has no setter for its type name, so the field is written by reflection;
		// getTypeName then gives typeName, such as "WIFI".
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		connectivity().setActiveNetworkInfo(info);
	}

	private static ShadowConnectivityManager connectivity() {
		return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	// runs the main looper until the value is there, while other threads work
	static <T> T until(Callable<T> value) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.call();
			// A Boolean false counts as not ready, like null, so a condition lambda can be polled
			// as well as a value. The looper is idled first on every pass so that work posted by
			// other threads runs before the check.
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// With the 10 s deadline and this 20 ms sleep, there are roughly 500 passes before the
			// AssertionError.
			Thread.sleep(20);
		}
	}
}
