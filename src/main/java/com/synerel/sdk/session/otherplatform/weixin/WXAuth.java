/*
 * Wraps the WeChat open API for one Context. The constructor creates the API and registers the
 * configured app id, and start sends an authorization request. The reply is not returned here; it
 * arrives as a SendAuth response, which WXEntryActivity handles.
 */
package com.synerel.sdk.session.otherplatform.weixin;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.synerel.sdk.base.utils.BaseConfig;

public class WXAuth {


    Context mContext;
	/** IWXAPI 是第三方app和微信通信的openapi接口 */
	private IWXAPI api;


    public WXAuth(Context context){
        mContext = context;
        api = WXAPIFactory.createWXAPI(mContext, BaseConfig.WX_APP_ID, false);
        api.registerApp(BaseConfig.WX_APP_ID);
    }

    public boolean start(){
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
        req.state = "none";

        // True means only that the request was handed to WeChat, not that the user authorized.
        return api.sendReq(req);
    }

    public static boolean isWXAppInstalled(Context context) {
        // A separate API instance is created here without registerApp, so this works without a
        // WXAuth.
        IWXAPI api = WXAPIFactory.createWXAPI(context, BaseConfig.WX_APP_ID, false);
       return api.isWXAppInstalled();
    }
	
}
