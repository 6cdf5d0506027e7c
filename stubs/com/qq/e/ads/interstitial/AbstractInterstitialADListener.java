package com.qq.e.ads.interstitial;

/** Stand-in for the Tencent ad SDK (not served; no ad network here): only what the app calls. */
public abstract class AbstractInterstitialADListener {
	public abstract void onNoAD(int errorCode);

	public abstract void onADReceive();
}
