package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

/** Stand-in for the Tencent ad SDK (not served; no ad network here): only what the app calls. */
public class BannerView extends FrameLayout {
	/** The error code handed to onNoAD: there is no ad to show. */
	public static final int NO_AD = 501;
	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (listener != null) {
			listener.onNoAD(NO_AD);
		}
	}
}
