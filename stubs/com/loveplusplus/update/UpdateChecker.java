package com.loveplusplus.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Replacement for the update-checker library (not served): fetches the update info
 * {"versionCode": N, "message": "...", "url": "..."} from the manifest's UPDATE_URL setting and,
 * when versionCode is above the installed one, offers the download in a dialog.
 */
public class UpdateChecker {
	public static void checkForDialog(final Context context) {
		new Thread(new Runnable() {
			public void run() {
				try {
					PackageManager pm = context.getPackageManager();
					String url = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UPDATE_URL");
					final JSONObject info;
					try (InputStream in = new URL(url).openStream()) {
						info = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					}
					if (info.getInt("versionCode") > pm.getPackageInfo(context.getPackageName(), 0).versionCode) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								showDialog(context, info.optString("message"), info.optString("url"));
							}
						});
					}
				} catch (Exception e) {
					// no update info: nothing to offer
				}
			}
		}).start();
	}

	private static void showDialog(final Context context, String message, final String url) {
		new AlertDialog.Builder(context)
			.setTitle("发现新版本")
			.setMessage(message)
			.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			})
			.setNegativeButton("取消", null)
			.show();
	}
}
