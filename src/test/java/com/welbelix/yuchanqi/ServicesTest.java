/*
 * Each test starts a one-path HTTP server on the loopback address. It waits on the served
 * semaphore, released once per response, to know that the app's background fetch happened. The
 * server is stopped after each test so the next one can bind the same port again.
 */
package com.welbelix.yuchanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welbelix.lib.RemoteManager;
import com.welbelix.lib.UserDefaults;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** Remote config, update check and rate prompt, each against a server on the manifest settings' port. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	HttpServer server;
	Semaphore served = new Semaphore(0);

	void serve(final String path, final String body) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] bytes = body.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
				// Released only after the exchange is closed, so a waiter knows the body was sent.
				served.release();
			}
		});
		server.start();
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs whatever the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	AlertDialog dialogAfterFetch() throws Exception {
		assertTrue(served.tryAcquire(5, TimeUnit.SECONDS));
		// The request being served doesn't mean the fetch thread has parsed it and posted its
		// dialog yet; the pause covers that gap before idling shows it.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void configInReviewHidesBannerAndRatePrompt() throws Exception {
		serve("/config.json", "{\"inReview\": true}");
		launch();
		assertTrue(served.tryAcquire(5, TimeUnit.SECONDS));
		// Polls up to 50 times at 100 ms, five seconds in all, for the fetch thread to store the
		// config.
		for (int i = 0; i < 50 && !RemoteManager.sharedManager().inReview(); i++) {
			Thread.sleep(100);
		}
		assertTrue(RemoteManager.sharedManager().inReview());
		// With a count of 5 the next launch makes 6, past the third-launch threshold, so a missing
		// dialog shows that review mode holds the prompt back.
		UserDefaults.standardUserDefaults().setObject("launchCount", "5");
		MainActivity activity = launch();
		assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.ad_container)).getChildCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// every resume fetches the config again; waiting for it keeps it out of the next test
		assertTrue(served.tryAcquire(5, TimeUnit.SECONDS));
	}

	@Test
	public void newerVersionOffersDownload() throws Exception {
		// Installed versionCode is 1 here: 2 offers the download, while 1 in the next test offers
		// nothing.
		serve("/update.json", "{\"versionCode\": 2, \"message\": \"新版本\", \"url\": \"http://127.0.0.1:8765/app.apk\"}");
		MainActivity activity = launch();
		AlertDialog dialog = dialogAfterFetch();
		assertEquals("新版本", shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://127.0.0.1:8765/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void installedVersionOffersNothing() throws Exception {
		serve("/update.json", "{\"versionCode\": 1, \"message\": \"新版本\", \"url\": \"http://127.0.0.1:8765/app.apk\"}");
		launch();
		assertNull(dialogAfterFetch());
	}

	AlertDialog launchesUntilPrompt(int launches) {
		for (int i = 1; i < launches; i++) {
			launch();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Reset so the next round starts with no latest dialog.
		ShadowAlertDialog.reset();
		return dialog;
	}

	@Test
	public void ratePromptComesBackUntilRated() {
		// Launches 1 and 2 stay quiet and launch 3 prompts; declining leaves rated unset, so three
		// more launches prompt again.
		click(launchesUntilPrompt(3), DialogInterface.BUTTON_NEGATIVE);
		click(launchesUntilPrompt(3), DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.welbelix.yuchanqi", market.getDataString());
		// Once rated, no prompt returns, even after six launches.
		assertNull(launchesUntilPrompt(6));
	}
}
