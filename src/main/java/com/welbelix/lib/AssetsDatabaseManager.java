/*
 * Copies a database from the assets into the app's database folder the first time it is asked for.
 * It then opens the copy read-only and keeps the handle by name so closeDatabase can close it
 * later. initManager has to run before getDatabase, because the context is set only there.
 */
package com.welbelix.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Opens databases shipped in the assets, copied first into the app's database folder. */
public class AssetsDatabaseManager {
	private static AssetsDatabaseManager instance = new AssetsDatabaseManager();
	private Context context;
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	public static void initManager(Context context) {
		instance.context = context.getApplicationContext();
	}

	public static AssetsDatabaseManager getManager() {
		return instance;
	}

	public SQLiteDatabase getDatabase(String name) {
		File file = context.getDatabasePath(name);
		// An existing copy is reused as it is, so a changed asset never replaces a copy that is
		// already on disk.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = context.getAssets().open(name)) {
				Files.copy(in, file.toPath());
			} catch (Exception e) {
				throw new RuntimeException("can't copy " + name, e);
			}
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		databases.put(name, db);
		return db;
	}

	public void closeDatabase(String name) {
		SQLiteDatabase db = databases.remove(name);
		if (db != null) {
			db.close();
		}
	}
}
