// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseReq): the members the app
// calls only.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
