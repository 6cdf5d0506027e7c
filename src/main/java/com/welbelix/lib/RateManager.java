/*
 * Counts launches in UserDefaults as a string under launchCount and shows a rating dialog on every
 * third call to updateRate, resetting the count to zero each time. Only the positive button stores
 * rated, which opens the store page and stops all later prompts. The negative button just lets the
 * count start over.
 */
package com.welbelix.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Asks the user to rate the app once every few launches, until the user has gone to rate it. */
public class RateManager {
	static final int LAUNCHES_BEFORE_PROMPT = 3;
	private static RateManager instance = new RateManager();

	public static RateManager sharedManager() {
		return instance;
	}

	public void updateRate(final Context context) {
		final UserDefaults defaults = UserDefaults.standardUserDefaults();
		if (defaults.objectForKey("rated") != null) {
			return;
		}
		String count = defaults.objectForKey("launchCount");
		// A missing count starts at zero, so stored values null, "1" and "2" become 1, 2 and 3,
		// and only the 3 reaches the prompt.
		int launches = (count == null ? 0 : Integer.parseInt(count)) + 1;
		if (launches < LAUNCHES_BEFORE_PROMPT) {
			defaults.setObject("launchCount", "" + launches);
			return;
		}
		defaults.setObject("launchCount", "0");
		new AlertDialog.Builder(context)
			.setMessage("喜欢这个应用吗？去应用市场给它打个分吧！")
			.setPositiveButton("去评分", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					defaults.setObject("rated", "1");
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
				}
			})
			.setNegativeButton("以后再说", null)
			.show();
	}
}
