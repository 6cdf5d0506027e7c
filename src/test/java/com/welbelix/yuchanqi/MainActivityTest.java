/*
 * Robolectric tests that drive MainActivity the way its web page would. launch builds and sets up
 * the activity, and open then feeds a URL straight to the web view's client. page and assertInput
 * tell the two screens apart: the result page is loaded as an HTML string with the settings button
 * visible, and the input page is loaded from INPUT with the button hidden. A date stored under
 * "date" in UserDefaults decides which screen the next launch shows.
 */
package com.welbelix.yuchanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.BannerView;
import com.welbelix.lib.UserDefaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Asset URL of the input page, compared against the web view's last loaded URL.
	 */
	static final String INPUT = "file:///android_asset/web/App/ycqset/ycq.html";

	MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	MainActivity open(String url) {
		MainActivity activity = launch();
		// Calls shouldOverrideUrlLoading directly, as a navigation from the page would, and
		// ignores its return value.
		activity.webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
		return activity;
	}

	String page(MainActivity activity) {
		assertEquals(View.VISIBLE, activity.settingButton.getVisibility());
		// The result page comes from loadDataWithBaseURL, so this returns the generated HTML that
		// the tests search.
		return shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
	}

	void assertInput(MainActivity activity) {
		assertEquals(INPUT, shadowOf(activity.webView).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, activity.settingButton.getVisibility());
	}

	@Test
	public void launchShowsInputPageWithBannerAndBridge() throws Exception {
		MainActivity activity = launch();
		assertInput(activity);
		assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
		RelativeLayout ads = activity.findViewById(R.id.ad_container);
		assertTrue(ads.getChildAt(0) instanceof BannerView);
		assertTrue(shadowOf(activity.webView).getJavascriptInterface("Android") instanceof MainActivity.WebAppInterface);
		assertTrue(MainActivity.WebAppInterface.class.getMethod("showToast", String.class).isAnnotationPresent(JavascriptInterface.class));
		// A one-slot array lets the anonymous Runnable set a flag that the test can read
		// afterwards.
		final boolean[] ran = {false};
		UIApplication.getApp().postInMainThread(new Runnable() {
			public void run() {
				ran[0] = true;
			}
		});
		// Runs the posted task on the main looper so that the flag is set before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran[0]);
	}

	@Test
	public void typedDueDateFillsPageAndIsKept() {
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_YEAR, 71);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(due.getTime());
		// The setycq2 scheme carries the due date itself.
		String html = page(open("setycq2://" + date));
		Calendar now = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 picks "天" for Sunday.
		String today = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日 星期"
				+ "天一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1);
		// 71 calendar days ahead leaves 70 whole days from now: 210 days, 30 weeks, gone
		for (String part : new String[] {"预产期：" + new SimpleDateFormat("yyyy年M月dd日").format(due.getTime()), today,
				"还有 70 天", "已怀孕 210 天，即 30 周 0 天", "75%", "img/huaiyun.30.jpg", "第30周："}) {
			assertTrue(part, html.contains(part));
		}
		// No unfilled template placeholder may remain.
		assertFalse(html.contains("${"));
		assertEquals(date, UserDefaults.standardUserDefaults().objectForKey("date"));
		// A fresh launch with the stored date rebuilds the same page.
		assertEquals(html, page(launch()));
	}

	@Test
	public void lastPeriodGivesDueDate280DaysLaterClampedToTerm() {
		// setycq1 carries the last period: 2026-01-01 plus 280 days is 2026-10-08, and a date
		// already past clamps to 0 days left and 40 weeks.
		String html = page(open("setycq1://2026-01-01"));
		for (String part : new String[] {"预产期：2026年10月08日", "还有 0 天", "40 周 0 天", "100%", "huaiyun.40.jpg"}) {
			assertTrue(part, html.contains(part));
		}
		// A far-future due date clamps the other way, to 280 days left and 0 days pregnant.
		html = page(open("setycq2://2099-01-01"));
		assertTrue(html.contains("还有 280 天") && html.contains("已怀孕 0 天") && html.contains("huaiyun.0.jpg"));
	}

	@Test
	public void inputMistakesReturnToInputPage() {
		// An empty date shows a toast and stays on the input page.
		assertInput(open("setycq2://"));
		assertEquals("请输入日期", ShadowToast.getTextOfLatestToast());
		// Unparseable text is still stored, yet both this view and the next launch show the input
		// page.
		assertInput(open("setycq2://someday"));
		assertEquals("someday", UserDefaults.standardUserDefaults().objectForKey("date"));
		assertInput(launch());
	}

	@Test
	public void settingsButtonOpensInputPage() {
		// A stored date makes the launch open the result page, so the click must switch it back.
		UserDefaults.standardUserDefaults().setObject("date", "2027-05-20");
		MainActivity activity = launch();
		page(activity);
		activity.settingButton.performClick();
		assertInput(activity);
	}
}
