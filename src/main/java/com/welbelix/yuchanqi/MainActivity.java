package com.welbelix.yuchanqi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loveplusplus.update.UpdateChecker;
import com.welbelix.lib.AssetsDatabaseManager;
import com.welbelix.lib.DisplayUtil;
import com.welbelix.lib.FileHelper;
import com.welbelix.lib.RateManager;
import com.welbelix.lib.RemoteManager;
import com.welbelix.lib.UserDefaults;
import com.welbelix.lib.WeixinManager;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({"JavascriptInterface", "SimpleDateFormat"}) 
public class MainActivity extends Activity {
	WebView webView;
    BannerView bv;
    InterstitialAD iad;
    Button settingButton;
    
    // Returns a weekday label: a fixed prefix plus one character picked from today's DAY_OF_WEEK.
    private String getWeek() {
    	String Week="星期";  
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
        
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间       
        // Formatting today and parsing it back moves the calendar to midnight; the weekday stays
        // the same. If parsing fails, the calendar keeps the current instant.
        String pTime = format.format(curDate);  
        
        Calendar c = Calendar.getInstance();  
          
        try {  
            c.setTime(format.parse(pTime));  
        } catch (ParseException e) {  
            e.printStackTrace();  
        }  
          
        switch(c.get(Calendar.DAY_OF_WEEK)){  
           case Calendar.SUNDAY : Week += "天";break;  
           case Calendar.MONDAY : Week += "一";break;  
           case Calendar.TUESDAY : Week += "二";break;  
           case Calendar.WEDNESDAY : Week += "三";break;  
           case Calendar.THURSDAY : Week += "四";break;  
           case Calendar.FRIDAY : Week += "五";break;  
           case Calendar.SATURDAY : Week += "六";break;    
        }  
        
    	return Week;
    }
    
    public void goInput() {
		// The settings button is hidden on the input page and shown again only when updateResult
		// gets a parsable date.
		settingButton.setVisibility(View.INVISIBLE);
    	webView.loadUrl("file:///android_asset/web/App/ycqset/ycq.html");
    }
    
    public void updateResult(String strDate) {
    	// Null or strings shorter than 7 characters go back to input. Longer strings are stored
    	// before parsing, so an unparsable value is saved and sends the next launch back to input
    	// too.
    	if (strDate == null || strDate.length() < 7) {
    		Toast.makeText(this, "请输入日期", Toast.LENGTH_LONG).show();
    		goInput();
    		return;
    	}
    	else {
    		UserDefaults.standardUserDefaults().setObject("date", strDate);
    	}
    	
    	settingButton.setVisibility(View.VISIBLE);
    	
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        
		try {
			date = formatter.parse(strDate);
		} catch(Throwable t) {  
		}
        
		if (date == null) {
			goInput();
			return;
		}
		
		String strContent = FileHelper.getFromAssets("web/ycq/ycq.html", this);

    	SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy年M月dd日");

		try {
	        Date now = new Date();        
	        String ss = formatter2.format(date);
			strContent = strContent.replace("${RESULTYCQ}", ss);
			
	        strContent = strContent.replace("${RESULTYCQ}", ss);
	        strContent = strContent.replace("${YEAR}", "" + (now.getYear() + 1900));
	        strContent = strContent.replace("${MONTH}", "" + (now.getMonth() + 1));
	        strContent = strContent.replace("${DAY}", "" + now.getDate());
	        strContent = strContent.replace("${WEEK}", getWeek());
		} catch (Throwable t) {
		}
		
		// full-term pregnancy length in days
		final int ycqDays = 280;
		// Whole days until the due date, truncated toward zero; a due date 12 hours away gives 0.
		// It is clamped to 0..280 and written as the days remaining.
		int d = (int)((date.getTime() - new Date().getTime()) / 1000 / 24 / 3600);
		if (d < 0) d = 0;
		if (d > ycqDays) d = ycqDays;
        strContent = strContent.replace("${RESULTSYDAY}", "" + d);
		
        // Days already pregnant are the rest of the 280. Due in 100 days: d=180, ageW=25,
        // AGEDAY2=5, progress 180*100/280=64%, image huaiyun.25.jpg, and the note looked up is
        // Day=180.
        d = ycqDays - d;
		if (d < 0) d = 0;
		if (d > ycqDays) d = ycqDays;
		
        strContent = strContent.replace("${AGEDAY}", "" + d);
        
        int ageW = d / 7;
        strContent = strContent.replace("${AGEWEEK}", "" + ageW);
        
        strContent = strContent.replace("${AGEDAY2}", "" + (d - ageW * 7));        
        strContent = strContent.replace("${PROGRESS}", "" + (ycqDays > 0 ? (d * 100 / ycqDays) : 0) + "%");
        
        strContent = strContent.replace("${IMAGE_SOURCE}", "img/huaiyun." + ageW + ".jpg");
        
        AssetsDatabaseManager.initManager(this);
        SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("ycq.db");
        // The day-note query uses the elapsed-day count. With no matching row, ${CONTENT_DETAILS}
        // stays in the page as written.
        Cursor c = db.rawQuery("SELECT * FROM YCQ_DayNote where Day = ?", new String[]{"" + d});
        if (c.moveToNext()) {
            String content = c.getString(c.getColumnIndex("ContentDetails"));        
            strContent = strContent.replace("${CONTENT_DETAILS}", content);
        }
        c.close();
        AssetsDatabaseManager.getManager().closeDatabase("ycq.db");
        
        // The asset folder is the base URL, so relative paths such as the img/ picture resolve
        // inside the packaged web assets.
        webView.loadDataWithBaseURL("file:///android_asset/web/ycq/", strContent, "text/html", "utf-8", null);
    } 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DisplayUtil.setStatusBarTransparent(this);
        
		webView = findViewById(R.id.webview);
		// The WebView and its client are set up before the saved date is read, because goInput and
		// updateResult load pages into it.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());		
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");
		
		if (!RemoteManager.sharedManager().inReview()) {
			RateManager.sharedManager().updateRate(this);		
		}
		UpdateChecker.checkForDialog(this);
		
		// This has to be assigned before the date branch below, because both goInput and
		// updateResult call setVisibility on it.
		settingButton = findViewById(R.id.btn_settings);
		settingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goInput();
			}
		});

		String date = UserDefaults.standardUserDefaults().objectForKey("date");		
		if (date == null) {
			goInput();
		}
		else {
			updateResult(date);
		}

		WeixinManager.sharedManager().regWeixin(this);
		
		if (!RemoteManager.sharedManager().inReview()) {
			RelativeLayout l = findViewById(R.id.ad_container);
			// The banner is built only outside review mode, placed bottom-centre in ad_container
			// and set to a refresh interval of 30.
			bv = new BannerView(this, ADSize.BANNER, UIApplication.GDT_APP_ID, UIApplication.GDT_BANNER_ID);
			bv.setRefresh(30);
			bv.setADListener(new AbstractBannerADListener() {
				@Override
				public void onNoAD(int arg0) {
					Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
				}
				
				@Override
				public void onADReceiv() {
					Log.i("AD_DEMO", "ONBannerReceive");
				}
			});
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			bv.setLayoutParams(lp1);
			l.addView(bv);
			
			if (RemoteManager.sharedManager().inReview()) {
				ViewGroup.LayoutParams params = l.getLayoutParams();
				params.height = 0;
			    l.setLayoutParams(params);
			}
			else {
				bv.loadAD();
			}
		}		
    }	

	// Creates the interstitial on first use and reuses it after that. The listeners below read the
	// iad field directly, which is set by the time loadAD runs.
	private InterstitialAD getIAD() {
	    if (iad == null) {
	      iad = new InterstitialAD(this, UIApplication.GDT_APP_ID, UIApplication.GDT_CHAPING_ID);
	    }
	    return iad;
    }
	
	private void showAD() {
		// The ad is shown full-screen only from the load callback, once it has arrived. A failed
		// load only logs the code.
		getIAD().setADListener(new AbstractInterstitialADListener() {
				  @Override
				  public void onNoAD(int arg0) {
					  Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
				  }
				  
				  @Override
				  public void onADReceive() {
					  iad.show();
				  }
	  	});
	  	iad.loadAD();
	}
	
	private void showAsPopup() {
		getIAD().setADListener(new AbstractInterstitialADListener() {
				  @Override
				  public void onNoAD(int arg0) {
					  Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
				  }
				  
				  @Override
				  public void onADReceive() {
					  // Same flow as showAD, but the ad is shown as a popup window.
					  iad.showAsPopupWindow();
				  }
		});
	  	iad.loadAD();
	}

    @Override
    public void onResume() {
        super.onResume();
        
        MobclickAgent.onResume(this);
        WeixinManager.sharedManager().regWeixin(this);
        RemoteManager.sharedManager().updateConfig();
    }

    @Override
    public void onPause() {
        super.onPause();
        
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    public class WebAppInterface {
	    Context mContext;
	
	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }
	
	    /** Show a toast */
	    @JavascriptInterface
	    public void showToast(String toast) {
	        // Called from page script as Android.showToast(text) and shown as a long toast.
	        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
	    }
    }
	
	private class MyWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // setycq1 carries a start date, from which the due date is derived; setycq2 carries
	        // the due date itself.
	        if (url.startsWith("setycq1://")) {
	        	String date = url.replaceAll("setycq1://", "");
	        	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	        	
	        	try {
					Date start = format.parse(date);
	        	
		        	// due date is 40 weeks after the given start date
		        	long l = 40L * 7L * 24L;
		        	l = l * 3600L * 1000L;
		        	l += start.getTime();
		        	Date end = new Date(l);
		        	
		        	updateResult(format.format(end));
	        	}
	        	catch (Throwable t) {
	        	}
	        }
	        else if (url.startsWith("setycq2://")) {
	        	String date = url.replaceAll("setycq2://", "");
	        	updateResult(date);	        	
	        }

	        // Returns true for every URL, so the WebView never navigates by itself; pages only
	        // change through the code above.
	        return true;
	    }
	    
	}
}
