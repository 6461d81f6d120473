/*
 * Extends ShareInfo, so a subclass can be passed straight to ShareHelper.doShare once updateInfo
 * has filled in its content.
 */
package com.synerel.sdk.share_sdk.ui;

import com.synerel.sdk.share_sdk.ShareHelper;

/**
 * 分享项: 选定渠道(type)后由updateInfo填写url、title、content、shareImage
 */
public abstract class ShareBaseItem extends ShareHelper.ShareInfo {

    public abstract void updateInfo();
}
