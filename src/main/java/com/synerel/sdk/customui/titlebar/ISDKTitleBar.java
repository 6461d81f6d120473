package com.synerel.sdk.customui.titlebar;

/**
 * SDK标题栏的点击回调
 */
public interface ISDKTitleBar {

    /** 点击标题 */
    void onTitleClicked();

    /** 点击左侧（返回） */
    void onLeftClicked();

    /** 点击右侧按钮 */
    void onRightClicked();
}
