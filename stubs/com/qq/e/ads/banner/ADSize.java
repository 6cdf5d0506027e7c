package com.qq.e.ads.banner;

/** Stand-in for the Tencent ad SDK (not served; no ad network here): only what the app calls. */
public enum ADSize {
	BANNER
}
