/*
 * Registers the app id held in UIApplication.Weixin_AppId with the messaging SDK, through an API
 * object created for the given context.
 */
package com.welbelix.lib;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welbelix.yuchanqi.UIApplication;

public class WeixinManager {
	private static WeixinManager instance = new WeixinManager();

	public static WeixinManager sharedManager() {
		return instance;
	}

	public void regWeixin(Context context) {
		WXAPIFactory.createWXAPI(context, UIApplication.Weixin_AppId, true).registerApp(UIApplication.Weixin_AppId);
	}
}
