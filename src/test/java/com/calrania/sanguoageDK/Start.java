/*
 * Runs the app once as a user would, from Splash to the game page. It prints what is on screen at
 * each stage and every request the server served. show prints the layout shown, then only the
 * dialogs and toasts that an earlier call has not printed, tracked by the two counters.
 */
package com.calrania.sanguoageDK;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/* README's start command: the app started from its launcher as a phone user would, with
 * Robolectric as the phone, Wi-Fi on, and the game server's stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Positions in the shown-dialog list and the toast count; show advances them so that nothing
	 * is printed twice.
	 */
	private int dialogsSeen = 0;
	private int toastsSeen = 0;

	@Test
	public void start() throws Exception {
		// The server's newest version matches the app's, so no update is offered and the empty APK
		// is never served.
		GameServer server = new GameServer("3.2.0", new byte[0]);
		server.pointAppHere();
		Phone.online(true);
		System.out.println("== launcher starts Splash");
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		show(splash);
		Intent next = Phone.until(() -> shadowOf(splash).getNextStartedActivity());
		System.out.println("== Splash starts " + next.getComponent().getShortClassName());
		// Sanguo is built from the intent Splash started, as that start would deliver it.
		final Sanguo sanguo = Robolectric.buildActivity(Sanguo.class, next).setup().get();
		Phone.until(() -> server.served.size() >= 3 && content(sanguo) instanceof WebView);
		show(sanguo);
		System.out.println("== the game page shows account " + sanguo.getUserId_2());
		for (String request : server.served) {
			System.out.println("server served: " + request);
		}
		server.stop();
	}

	private static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void show(Activity activity) {
		View content = content(activity);
		// A WebView means the game page, and a logindk button means the maindk layout; anything
		// else is taken as the splash layout.
		if (content instanceof WebView) {
			System.out.println("shows the WebView at " + shadowOf((WebView) content).getLastLoadedUrl());
		} else if (activity.findViewById(R.id.logindk) != null) {
			System.out.println("shows layout maindk, button " + ((Button) activity.findViewById(R.id.logindk)).getText());
		} else {
			System.out.println("shows layout splash");
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog dialog = dialogs.get(dialogsSeen);
			if (dialog instanceof ProgressDialog) {
				System.out.println("wait dialog: " + shadowOf((ProgressDialog) dialog).getMessage());
			} else if (dialog instanceof AlertDialog) {
				System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle());
			}
		}
		for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
