package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.ads.banner.BannerView;

/** Stand-in for the Tencent ad SDK (not served; no ad network here): only what the app calls. */
public class InterstitialAD {
	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (listener != null) {
			listener.onNoAD(BannerView.NO_AD);
		}
	}

	public void show() {
	}

	public void showAsPopupWindow() {
	}
}
