/*
 * Caches the signed-in user's identity from Session in a lazily created singleton and keeps the
 * statistics uid, cart and orders in step with login changes. updateUserInfo is the one path that
 * moves the cached state between logged in and logged out. getUserInfo, checkLogin and doRegister
 * all feed it the latest UserEntity, while logout clears the state directly.
 */
package com.synerel.vsjj.helper;

import android.content.Context;

import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.vsjj.common.BaseApplication;

public class AccountHelper {

    public interface AccountCallback {
        void UserInfo(boolean isLogin, UserInfo userInfo);
    }

    private static AccountHelper instance;
    /**
     * Static cached login flag; updateUserInfo acts only when the state derived from a UserEntity
     * differs from it.
     */
    static boolean mIsLogin = false;
    UserInfo userInfo = new UserInfo();

    public static class UserInfo {
        public String userId;
        public String userName;
        public String userToken;
        public String userSecret;
        public String nickName;
        public String avatar;


        public void reset() {
            userId = "";
            userName = "";
            userToken = "";
            userSecret = "";
        }
    }

    public static AccountHelper getInstance() {
        if (instance == null) {
            instance = new AccountHelper();
        }
        return instance;
    }

    private int beforeY;
    private int startY;

    private AccountHelper() {
        userInfo.reset();
        UserEntity userEntity = Session.getUserEntity();
        updateUserInfo(BaseApplication.getInstance(), userEntity, false);
    }

    void updateUserInfo(Context context, UserEntity userEntity, boolean newLogin) {
        boolean is_login = false;
        // Logged in means a non-null, non-empty token; an empty token counts as logged out.
        if (userEntity.getUserToken() != null && userEntity.getUserToken().length() > 0) {
            is_login = true;
        }
        // When the state is unchanged nothing is copied, so an entity for a different user while
        // already logged in leaves userInfo as it was.
        if (is_login != mIsLogin) {
            if (is_login) {
                mIsLogin = true;
                userInfo.userId = userEntity.getUserId();
                userInfo.userToken = userEntity.getUserToken();
                userInfo.userName = userEntity.getUserName();
                userInfo.userSecret = userEntity.getUserSecret();
                CartHelper.getInstance().queryCartInfoAsyn(context);
                CpConfig.vipruid = userInfo.userId;
                // getUserInfo passes a null context, so the order refresh comes only from
                // checkLogin or doRegister after a logged-out state.
                if (newLogin && context != null) {
                    // 刷新订单
                    OrderHelper.getInstance().freshOrderInfo(context);
                }
            } else {
                mIsLogin = false;
                userInfo.reset();

                CpConfig.vipruid = null;
            }
        }

    }

    /**
     * Reads Session directly rather than mIsLogin, so the two can differ until updateUserInfo
     * runs.
     */
    public boolean isLogin() {
        return Session.isLogin();
    }

    public UserInfo getUserInfo() {
        UserEntity userEntity = Session.getUserEntity();
        updateUserInfo(null, userEntity, false);
        return userInfo;
    }

    public void checkLogin(final Context context, final AccountCallback _callback) {
        Session.startNormalLogin(context, new SessionCallback() {
            @Override
            public void callback(UserEntity userEntity) {
                // newLogin is taken from mIsLogin before the update, so it is true only on a
                // change from logged out; the callback gets the updated flag and the shared
                // userInfo object.
                updateUserInfo(context, userEntity, !mIsLogin);
                _callback.UserInfo(mIsLogin, userInfo);
            }
        });
    }



    public boolean doRegister(final Context context, final AccountCallback _callback) {
        Session.startRegister(context, new SessionCallback() {
            @Override
            public void callback(UserEntity userEntity) {
                updateUserInfo(context, userEntity, !mIsLogin);
                _callback.UserInfo(mIsLogin, userInfo);
            }
        });
        // Returns true as soon as registration starts; the outcome comes later through the
        // callback.
        return true;
    }


    public void logout(Context context) {
        Session.logout();
        mIsLogin = false;
        userInfo.reset();
        CpConfig.vipruid = null;
    }
}
