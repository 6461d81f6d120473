// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI): WeChat is not rebuilt here;
// the members the app calls only. The stand-in reports WeChat as not installed (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
