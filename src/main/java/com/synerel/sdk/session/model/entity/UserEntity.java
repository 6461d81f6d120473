/*
 * Holds a user's id, name, token, secret, login type, auto-login flag and save time. A new
 * instance has type 0, meaning not logged in, which UserEntityKeeper uses as its logged-out value.
 */
package com.synerel.sdk.session.model.entity;

/**
 * 登录用户信息, 登录/注册接口返回的data
 * <li> type: 0 未登录; 100 临时用户; 2000 普通登录/注册; 3000 微信登录; 4000 微博登录
 */
public class UserEntity {

    private String userId;
    private String userName;
    private String userToken;
    private String userSecret;

    /** 登录类型 */
    private int type;
    /** 是否自动登录(下次启动仍保持登录) */
    private boolean auto;
    /** 保存时间 */
    private long saveTime;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserSecret() {
        return userSecret;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
