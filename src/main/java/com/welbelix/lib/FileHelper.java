package com.welbelix.lib;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

public class FileHelper {
	/** The whole asset as UTF-8 text, or an empty string when it can't be read. */
	public static String getFromAssets(String fileName, Context context) {
		try (InputStream in = context.getAssets().open(fileName)) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			return "";
		}
	}
}
