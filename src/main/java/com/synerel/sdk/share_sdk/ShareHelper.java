/*
 * doShare is the single entry point for sharing: it forwards a ShareInfo to ShareManager and
 * returns one of the three SHARE_RET codes. The success code means the request was handed off, not
 * that sharing finished. ShareType lists the channels, ShareApp describes an installed app that
 * can share, and ShareInfo carries the content; all three are plain data holders with public
 * fields.
 */
package com.synerel.sdk.share_sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.synerel.sdk.share_sdk.manager.ShareManager;

import java.io.File;

/**
 * 分享入口及分享用到的数据结构
 */
public class ShareHelper {

    /** 分享请求已发出 */
    public static final int SHARE_RET_SUCCESS = 0;
    /** 分享失败 */
    public static final int SHARE_RET_FAIL = 1;
    /** 没有安装对应的应用 */
    public static final int SHARE_RET_NOT_INSTALL = 2;

    /**
     * 分享渠道
     */
    public enum ShareType {
        SHARE_TYPE_WX_FREIND,   // 微信好友
        SHARE_TYPE_WX_ZONE,     // 微信朋友圈
        SHARE_TYPE_QQ,          // QQ
        SHARE_TYPE_QZONE,       // QQ空间
        SHARE_TYPE_WEIBO,       // 新浪微博
        SHARE_TYPE_SMS,         // 短信
    }

    /**
     * 手机上可用于分享的应用
     */
    public static class ShareApp {
        public String packetName;
        public String className;
        public String label;
        public Drawable icon;
        public ShareType type;
    }

    /**
     * 分享内容
     */
    public static class ShareInfo {
        public ShareType type;
        public File shareImage;
        public String url;
        public String title;
        public String content;
    }

    /**
     * 按shareInfo.type分享
     *
     * @return SHARE_RET_SUCCESS, SHARE_RET_FAIL 或 SHARE_RET_NOT_INSTALL
     */
    public static int doShare(Context context, ShareInfo shareInfo) {
        // The result comes straight from ShareManager; this method adds no checks.
        return ShareManager.doShare(context, shareInfo);
    }
}
