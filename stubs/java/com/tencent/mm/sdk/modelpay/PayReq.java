// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelpay.PayReq): WeChat pay is not rebuilt
// here; the fields the SDK's WeixinPayExecutor fills only. Sending it through the stand-in IWXAPI
// makes no payment.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
