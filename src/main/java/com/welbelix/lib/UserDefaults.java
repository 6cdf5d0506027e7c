/*
 * Keeps string settings in the application's shared preferences; setObject commits synchronously
 * before returning, and objectForKey gives null for a key never set.
 */
package com.welbelix.lib;

import com.welbelix.yuchanqi.UIApplication;

public class UserDefaults {
	private static UserDefaults instance = new UserDefaults();

	public static UserDefaults standardUserDefaults() {
		return instance;
	}

	public void setObject(String key, String value) {
		UIApplication.getSharedPreferences().edit().putString(key, value).commit();
	}

	public String objectForKey(String key) {
		return UIApplication.getSharedPreferences().getString(key, null);
	}
}
