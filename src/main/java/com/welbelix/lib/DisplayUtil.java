/*
 * Makes an activity's status bar transparent; the window must draw system bar backgrounds for the
 * color to take effect.
 */
package com.welbelix.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class DisplayUtil {
	public static void setStatusBarTransparent(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
	}
}
