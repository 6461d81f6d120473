/*
 * Talks to the push server over HTTP GET. registerPush sends this device's user, app version, pull
 * token, device token and warehouse to the registration endpoint and turns the JSON reply into a
 * boolean. getPushInfo fetches one pending message for the device token.
 */
package com.synerel.vsjj.data.push;

import android.content.Context;

import com.synerel.sdk.session.Session;
import com.synerel.sdk.warehouse.WareHouse;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.data.push.mqtt.Constants;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.Utils;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 推送所有接口类
 */
public class PushAPI extends BaseHttpClient {
    static String BASE_URL = "https://push.example";

    public PushAPI(Context context) {
        super(context);
    }

    /**
     * 注册push通知，开通push功能
     *
     * @return true 成功， false失败
     * @throws Exception
     */
    public boolean registerPush() throws Exception {
        URLGenerator urlGen = new URLGenerator(BASE_URL + "/apns/device_reg");

        urlGen.setNoAppendParams();

        // app_name
        urlGen.addStringParam("app_name", "jujia_android");

        // app_version
        urlGen.addStringParam("app_version", Utils.getVersionName(mContext));

        // user_id，未登录时为0
        AccountHelper.UserInfo userInfo = AccountHelper.getInstance().getUserInfo();
        // A logged-in user sends the user name as user_id and the account id as vipruid; a guest
        // sends 0 and no vipruid.
        if (Session.isLogin()) {
            urlGen.addStringParam("user_id", userInfo.userName);
            urlGen.addStringParam("vipruid", userInfo.userId);
        } else {
            urlGen.addStringParam("user_id", 0);
        }

        // device_token
        String token = Constants.getPullToken(mContext, "jujia_android");
        urlGen.addStringParam("device_token", token);

        urlGen.addStringParam("mid", AppConfig.getInstance().getDeviceToken());

        // status
        urlGen.addStringParam("status", 1);

        // 获取仓
        String warehouse = WareHouse.getWareHouseKey(mContext);
        // When no warehouse key is stored, VIP_SH is sent instead.
        if (Utils.isNull(warehouse)) {
            warehouse = "VIP_SH";
        }
        urlGen.addStringParam("warehouse", warehouse);

        String data = doGet(urlGen);
        // 根据返回值判定
        JSONTokener tokener = new JSONTokener(data);
        // The reply must be a JSON object with a result string: "ok" gives true and any other
        // string gives false. A non-object reply or a missing key throws, and PushService treats
        // that as a failed attempt and retries.
        JSONObject object = (JSONObject) tokener.nextValue();
        String result = object.getString("result");
        boolean success = result.equals("ok");
        return success;
    }


    /**
     * 获取推送Push数据
     *
     * @return PushModel
     * @throws Exception
     */
    @Deprecated
    public PushModel getPushInfo() throws Exception {
        URLGenerator urlGen = new URLGenerator(BASE_URL + "/apns/get_single_msg");
        urlGen.setNoAppendParams();
        // devicetoken
        urlGen.addStringParam("devicetoken", AppConfig.getInstance().getDeviceToken());
        // appname
        urlGen.addStringParam("appname", "jujia_android");

        String data = doGet(urlGen);
        // Only the first parsed element is returned; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return (PushModel) JsonUtils.parseJson2List(data, PushModel.class).get(0);
    }
}
