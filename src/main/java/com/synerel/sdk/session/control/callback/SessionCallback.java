/*
 * Single-method interface implemented by callers of SessionInterface's start methods.
 */
package com.synerel.sdk.session.control.callback;

import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * 登录/注册流程结束后的回调, userEntity为当时保存的用户(未登录时type为0)
 */
public interface SessionCallback {

    void callback(UserEntity userEntity);
}
