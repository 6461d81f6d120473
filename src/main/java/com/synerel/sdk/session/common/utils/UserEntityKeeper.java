package com.synerel.sdk.session.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * 登录用户的保存/读取/清除
 * <li> 用户保存在SharedPreferences中, 内存中保留一份
 * <li> 未勾选自动登录(auto为false)的用户只在本次运行中有效, 下次启动时视为未登录
 * <li> 清除时保留上次登录的用户名, 用于登录页预填
 */
public class UserEntityKeeper {

    private static final String PREFERENCES_NAME = "sdk_session_user";
    private static final String KEY_USER = "user_entity";

    private static final Gson sGson = new Gson();

    private static UserEntity sUserEntity;

    /**
     * 读取当前用户, 从不返回null: 未登录时返回type为0的空用户
     */
    public static synchronized UserEntity readAccessToken() {
        if (sUserEntity == null) {
            UserEntity stored = null;
            String json = getPreferences().getString(KEY_USER, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    stored = sGson.fromJson(json, UserEntity.class);
                } catch (Exception e) {
                    stored = null;
                }
            }
            if (stored == null) {
                stored = new UserEntity();
            } else if (stored.getType() != 0 && !stored.isAuto()) {
                // 上次登录未选择自动登录: 只留下用户名
                stored = loggedOut(stored.getUserName());
                save(stored);
            }
            sUserEntity = stored;
        }
        return sUserEntity;
    }

    public static synchronized void writeAccessToken(UserEntity userEntity) {
        if (userEntity == null) {
            return;
        }
        sUserEntity = userEntity;
        save(userEntity);
    }

    public static synchronized void clear() {
        sUserEntity = loggedOut(readAccessToken().getUserName());
        save(sUserEntity);
    }

    private static UserEntity loggedOut(String userName) {
        UserEntity userEntity = new UserEntity();
        userEntity.setUserName(userName);
        return userEntity;
    }

    private static void save(UserEntity userEntity) {
        getPreferences().edit().putString(KEY_USER, sGson.toJson(userEntity)).commit();
    }

    private static SharedPreferences getPreferences() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
