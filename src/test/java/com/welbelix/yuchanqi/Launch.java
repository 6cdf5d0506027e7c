/*
 * Builds MainActivity under Robolectric and optionally hands the url property to the web view
 * client as a navigation. It then lets background work finish and reports the page, the latest
 * toast, the latest dialog message and the stored config.
 */
package com.welbelix.yuchanqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.welbelix.lib.UserDefaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The start, not a test: launches the app as the host does and prints what the screen shows. Run as mvn -q test -Dtest=Launch [-Durl=setycq2://2027-05-20] (see README). */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String url = System.getProperty("url");
		if (url != null) {
			activity.webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
		}
		// Gives the background fetch threads time to finish, so that idling the main looper then
		// runs what they posted.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowWebView web = shadowOf(activity.webView);
		// A visible settings button means a result page was loaded as data; otherwise the input
		// page URL is printed.
		boolean result = activity.settingButton.getVisibility() == View.VISIBLE;
		System.out.println(result ? "Page: " + web.getLastLoadDataWithBaseURL().data : "URL: " + web.getLastLoadedUrl());
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog: " + (dialog == null ? null : shadowOf(dialog).getMessage()));
		System.out.println("Stored config: " + UserDefaults.standardUserDefaults().objectForKey("config"));
	}
}
