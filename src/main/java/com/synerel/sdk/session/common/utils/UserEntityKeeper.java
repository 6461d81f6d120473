/*
 * Persists the current UserEntity as Gson JSON in private preferences, together with the process
 * id of the process that last saved it. On read, a logged-in user without auto-login whose saved
 * pid differs from the current pid is reset to a name-only user. Every save stamps the current
 * pid. The public methods are synchronized on the class, so a read-and-reset never interleaves
 * with a write.
 */
package com.synerel.sdk.session.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * 登录用户的保存/读取/清除(SharedPreferences)
 * <li> 未勾选自动登录(auto为false)的用户只在保存它的进程中有效, 应用重新启动后视为未登录
 * <li> 清除时保留上次登录的用户名, 用于登录页预填
 */
public class UserEntityKeeper {

    private static final String PREFERENCES_NAME = "sdk_session_user";
    private static final String KEY_USER = "user_entity";
    /** 保存用户的进程 */
    private static final String KEY_PROCESS = "process_id";

    private static final Gson sGson = new Gson();

    /**
     * 读取当前用户, 从不返回null: 未登录时返回type为0的用户
     */
    public static synchronized UserEntity readAccessToken() {
        SharedPreferences pref = getPreferences();
        UserEntity userEntity = null;
        String json = pref.getString(KEY_USER, null);
        // A missing or unparsable value falls through to a fresh UserEntity, whose type is 0.
        if (!TextUtils.isEmpty(json)) {
            try {
                userEntity = sGson.fromJson(json, UserEntity.class);
            } catch (Exception e) {
                userEntity = null;
            }
        }
        if (userEntity == null) {
            return new UserEntity();
        }
        // Example: saved with auto false in pid 1234 and read after a restart in pid 5678; the
        // user is reset and saved with pid 5678, so later reads in this process return type 0. A
        // missing pid reads as 0.
        if (userEntity.getType() != 0 && !userEntity.isAuto() && pref.getInt(KEY_PROCESS, 0) != Process.myPid()) {
            // 上次运行时登录且未选择自动登录: 只留下用户名
            userEntity = loggedOut(userEntity.getUserName());
            save(userEntity);
        }
        return userEntity;
    }

    public static synchronized void writeAccessToken(UserEntity userEntity) {
        // A null user is ignored rather than wiping the stored one.
        if (userEntity != null) {
            save(userEntity);
        }
    }

    public static synchronized void clear() {
        // Reading first applies the restart reset, and only the user name is carried into the
        // logged-out entity.
        save(loggedOut(readAccessToken().getUserName()));
    }

    private static UserEntity loggedOut(String userName) {
        UserEntity userEntity = new UserEntity();
        userEntity.setUserName(userName);
        return userEntity;
    }

    private static void save(UserEntity userEntity) {
        getPreferences().edit()
                .putString(KEY_USER, sGson.toJson(userEntity))
                .putInt(KEY_PROCESS, Process.myPid())
                .commit();
    }

    private static SharedPreferences getPreferences() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
