/*
 * Wraps the user-profile endpoints: nickname, avatar and generic field updates, profile reads,
 * phone verification, feedback and a boot id. Each method builds a URLGenerator, sends it with
 * doGet or doPost, and then either parses the reply with JsonUtils or only checks it. Methods
 * returning boolean reach true only when every call before it completes without throwing, so a
 * failure reaches the caller as an exception, never as false. getUserBaseInfo is the only method
 * with effects beyond the request: it updates the application singleton and the stored
 * preferences.
 */
package com.synerel.vsjj.data.api;

import android.content.Context;

import com.synerel.vsjj.common.AppPref;
import com.synerel.vsjj.common.BaseApplication;
import com.synerel.vsjj.data.common.BaseHttpClient;
import com.synerel.vsjj.data.common.URLGenerator;
import com.synerel.vsjj.data.model.BootIdModel;
import com.synerel.vsjj.data.model.UserInfoAAndN;
import com.synerel.vsjj.data.model.UserInfoModel;
import com.synerel.vsjj.data.model.VerifyModel;
import com.synerel.vsjj.utils.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserInfoAPI extends BaseHttpClient {
    /**
     * Holds the constructor's context for the preference write in getUserBaseInfo.
     */
    Context mContext;

    public UserInfoAPI(Context context) {
        super(context);
        this.mContext = context;
    }
    public boolean updateNickName(String nickName) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(API_UPDATE_USERINFO_NICKNAME);
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addStringParam("nickname", nickName);
        String jsonResult = doPost(urlGenerator);
        // The value getData returns is dropped. The method reaches return true only if this call
        // completes without throwing.
        getData(jsonResult);
        return true;
    }

    public boolean updateAvatar(File imgFile) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(API_UPDATE_AVATAR_NICKNAME);
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addStringParam("width", 200);
        urlGenerator.addStringParam("height", 200);
        // The image file is sent through the two-argument doPost overload, with width and height
        // both fixed at 200.
        String jsonResult = doPost(urlGenerator, imgFile);
        getData(jsonResult);
        return true;
    }

    public UserInfoAAndN getUserInfo() throws Exception {
        URLGenerator urlGenerator = new URLGenerator(API_GET_USERINFO);
        // setNoAppendParams is called before any parameter is added. The common parameters and the
        // 200 by 200 size follow it.
        urlGenerator.setNoAppendParams();
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addStringParam("width", 200);
        urlGenerator.addStringParam("height", 200);
        String jsonResult = doGet(urlGenerator);
        jsonResult = getString(jsonResult);
        UserInfoAAndN userInfoNickNameAndAvatar = JsonUtils.parseJson2Obj(jsonResult, UserInfoAAndN.class);
        return userInfoNickNameAndAvatar;
    }

    public UserInfoModel getUserBaseInfo() throws Exception {
        URLGenerator urlGen = new URLGenerator(API_USER_INFO_GET);
        // Unlike most requests in this class, this one adds no parameters at all.
        String json = doGet(urlGen);
        json = getString(json);
        UserInfoModel userInfoModel = JsonUtils.parseJson2Obj(json, UserInfoModel.class);
        // Parsing happens before both writes, so a parse failure leaves the global userInfo and
        // the stored JSON unchanged. On success, the model is set on the BaseApplication instance
        // and the same JSON text is saved under USER_JSON_STRING.
        BaseApplication.getInstance().userInfo = userInfoModel;
        AppPref.addConfigInfo(mContext, AppPref.USER_JSON_STRING, json);
        return userInfoModel;
    }

    public boolean updateUserBaseInfo(String param, String value) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(API_UPDATE_USER_INFO);
        urlGenerator.addNormalParamWithoutWare();
        // The field name is supplied by the caller, so this one endpoint can update any
        // base-profile field, one field per call.
        urlGenerator.addStringParam(param, value);
        String jsonResult = doPost(urlGenerator);
        getData(jsonResult);
        return true;
    }


    public VerifyModel getVerify(String telNumber) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(API_GET_VERIFY);
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addStringParam("mobile", telNumber);
        String json = doGet(urlGenerator);
        // getData runs on the raw reply and its value is dropped. getString and parsing then work
        // on that same raw text.
        getData(json);
        json = getString(json);
        VerifyModel info = JsonUtils.parseJson2Obj(json, VerifyModel.class);
        return info;
    }

    public boolean checkVerify(String mobile, String ssid, String veify) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(API_CHECK_VERIFY);
        urlGenerator.addNormalParamWithoutWare();
        urlGenerator.addStringParam("mobile", mobile);
        urlGenerator.addStringParam("ssid", ssid);
        urlGenerator.addStringParam("verifyCode", veify);
        String jsonResult = doPost(urlGenerator);
        // Only the absence of an exception is checked here; the value getString returns is
        // dropped.
        getString(jsonResult);
        return true;
    }

    public boolean sendFeedback(Map map) throws Exception {
        URLGenerator urlGenerator = new URLGenerator(API_FEEDBACK);
        urlGenerator.addNormalParamWithoutWare();
        // The caller's map is passed to setParams after the common parameters have been added.
        urlGenerator.setParams(map);
        String json = doPost(urlGenerator);
        getString(json);
        return true;
    }

    public BootIdModel getBootId() throws Exception {
        URLGenerator urlGenerator = new URLGenerator(API_BOOT_ID);
        // Only device=android is sent; the common parameters are not added.
        urlGenerator.addStringParam("device","android");
        String json = doGet(urlGenerator);
        json = getString(json);
        BootIdModel bootId = JsonUtils.parseJson2Obj(json, BootIdModel.class);
        return bootId;
    }
}
