/*
 * Holds app-wide statics and ad/app IDs, plus a singleton set in onCreate that exposes the default
 * shared preferences and a main-thread Handler. Static accessors log an error and return null, or
 * drop work, if called before onCreate has run. At startup it handles the app's external storage
 * directory and makes sure the external cache directory exists.
 */
package com.welbelix.yuchanqi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.List;

public class UIApplication extends Application {
    /**
     * Computed once at class load from the external storage root.
     */
    public static String mAppPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yuchanqi/";
    public static final String QQ_AppId = "QQ_APP_ID_PLACEHOLDER";
	public static final String Weixin_AppId = "WEIXIN_APP_ID_PLACEHOLDER";
	
	public static final String GDT_APP_ID = "GDT_APP_ID_PLACEHOLDER";
	public static final String GDT_SPLASH_ID = "GDT_SPLASH_ID_PLACEHOLDER";
	public static final String GDT_BANNER_ID = "GDT_BANNER_ID_PLACEHOLDER";
	public static final String GDT_CHAPING_ID = "GDT_CHAPING_ID_PLACEHOLDER";

	public float dpWidth;
	public float dpHeight;
	public float pixWidth;
	public float pixHeight;

	static String APP_ID = "APP_ID_PLACEHOLDER";
	static String APP_KEY = "APP_KEY_PLACEHOLDER";	
	
    private SharedPreferences sp = null;	
	private Handler mHandler = null;

	private static UIApplication app = null;
	/**
	 * Null until onCreate runs; callers such as isPackageInstalled depend on it being set.
	 */
	public static UIApplication getApp() {
		if (null == app) {
			Log.e("baby", "AppDelegate.app is null !!!");
		}
		return app;
	}

	public String getVersion() {
		String s = "";
		try {
		  PackageManager packageManager = this.getPackageManager();   
		  PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0); 
		  s = packInfo.versionName;
	    } 
		catch(Throwable t) {
	    }
		// Returns an empty string if the package lookup fails.
		return s;
	}

	static public SharedPreferences getSharedPreferences() {
	  UIApplication _app = getApp();	
	  SharedPreferences sp = null;
	  if (_app != null) {
		if (_app.sp == null) {
		  Log.e("baby", "AppDelegate.sp is null !!!");
		}
		sp = _app.sp;
	  }
	  return sp;
	}

	/**
	 * Runs the runnable on the main looper. Before onCreate creates the handler, it is logged and
	 * dropped.
	 */
	public void postInMainThread(Runnable runnable) {
		if (mHandler != null) {
			mHandler.post(runnable);
		}
		else {
			Log.e("appDelegate", "postInMainThread, when mHandler is null!");
		}
	}
	
	public void postInMainThread(Runnable runnable, int delayMillis) {
		if (mHandler != null) {
			mHandler.postDelayed(runnable, delayMillis);
		}
		else {
			Log.e("appDelegate", "postInMainThread, when mHandler is null!");
		}
	}
	
    /**
     * True only when the current pid matches a running process whose name is the package name,
     * that is, the main process.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }	
	
	@Override
    public void onCreate() {
		super.onCreate();

		app = this;
		
		sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		mHandler = new Handler(getMainLooper());
		
        Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);                
        File dir = new File(UIApplication.mAppPath);
        // When storage is mounted but the app directory is missing, the lastCheckOnlineDate
        // preference is cleared. A plain file sitting at that path is deleted.
        if (isSDPresent && !dir.isDirectory()) {
	       sp.edit().remove("lastCheckOnlineDate").commit();
	       if (dir.exists() && !dir.isDirectory()) {
	    	   dir.delete();
	       }
	    }
        
		File diskCachePath = this.getExternalCacheDir();
		if (diskCachePath != null) {
		    if (!diskCachePath.exists()) {
		        diskCachePath.mkdirs();
		    }
		}
     }
	
     @Override public void onLowMemory() {
       Log.w("baby","AppDelegate onLowMemory !!!");
       super.onLowMemory();
     }
     
     public static boolean isPackageInstalled(String pkg) {
  	    Boolean b = false;
  	    PackageManager packageManager = getApp().getPackageManager();
  	    try {
  	       // getPackageInfo throws NameNotFoundException for a missing package, and that leaves
  	       // the result false.
  	       PackageInfo pInfo = packageManager.getPackageInfo(pkg, 0);
  	       if (pInfo != null) b = true;
  	    } catch (PackageManager.NameNotFoundException e) {
  	       e.printStackTrace();
  	    }
        return b;
     }
}
