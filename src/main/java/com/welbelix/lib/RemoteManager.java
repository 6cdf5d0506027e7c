package com.welbelix.lib;

import android.content.pm.PackageManager;

import com.welbelix.yuchanqi.UIApplication;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The app's remote config: fetched from the URL in the manifest's CONFIG_URL setting, kept in UserDefaults. */
public class RemoteManager {
	private static RemoteManager instance = new RemoteManager();

	public static RemoteManager sharedManager() {
		return instance;
	}

	public void updateConfig() {
		final UIApplication app = UIApplication.getApp();
		new Thread(new Runnable() {
			public void run() {
				try (InputStream in = new URL(app.getPackageManager().getApplicationInfo(app.getPackageName(),
						PackageManager.GET_META_DATA).metaData.getString("CONFIG_URL")).openStream()) {
					String config = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
					new JSONObject(config);
					UserDefaults.standardUserDefaults().setObject("config", config);
				} catch (Exception e) {
					// no config this time: the stored one stays
				}
			}
		}).start();
	}

	public boolean inReview() {
		try {
			return new JSONObject(UserDefaults.standardUserDefaults().objectForKey("config")).optBoolean("inReview");
		} catch (Exception e) {
			return false;
		}
	}
}
