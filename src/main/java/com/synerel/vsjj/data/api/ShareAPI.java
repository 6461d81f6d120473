/*
 * Returns share-text templates without making a network call. A fixed JSON literal in the same
 * code/msg/data envelope as the server replies is parsed into ShareResult.
 */
package com.synerel.vsjj.data.api;

import android.content.Context;

import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.model.ShareResult;
import com.synerel.vsjj.utils.JsonUtils;

public class ShareAPI extends BaseHttpClient {

    public ShareAPI(Context context) {
        super(context);
    }

    public ShareResult getTemplet() throws Exception {
        // The {brand_name}, {product_name} and {price} placeholders are left unfilled by this
        // method.
        String json = "{\"data\":{\"android_brand_share_text\":\"我是妈咪APP {brand_name}超低折扣热卖中，你也赶快来看看吧！还没有APP？下载地址：\",\"android_product_share_text\":\"我是妈咪APP {product_name}仅售{price}元，强烈推荐给你，赶快来看看吧！还没有APP？下载地址：\"},\"code\":1,\"msg\":\"成功\"}";
        ShareResult shareResult = JsonUtils.parseJson2Obj(json, ShareResult.class);
        return shareResult;
    }
}
