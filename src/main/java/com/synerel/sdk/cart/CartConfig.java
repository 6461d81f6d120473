/*
 * Holds cart-wide settings as mutable public static flags that other code reads at run time; for
 * example, CartController checks useAddToCartCaptcha before starting the captcha flow. The static
 * values apply to the whole process. The package-private instance fields at the end belong to each
 * CartConfig object and get no initial value here, so they start at zero.
 */
package com.synerel.sdk.cart;

/**
 * 购物车的配置信息
 *
 */
public class CartConfig {

    /**
     * 是否启用海淘通道
     */
    public static boolean haiTaoTransEnabled = true;

    /**
     * 最大地址条数
     */
    public static int maxAddressCount = 5;

    /**
     * true时, 加载失败界面显示重新加载
     * 否则, 显示提示信息。<br>
     */
    public static boolean useLoadFailView = false;

    /**
     * 添加购物车时是否使用验证码。默认不使用。
     */
    public static boolean useAddToCartCaptcha = false;

    /**
     * 是否记住最后一次输入的手机号码
     */
    public static boolean rememberLastInputPhoneNumber = false;

    /**
     * 重新支付时是否可使用COD
     */
    public static boolean useCod4Repay = true;

    /**
     * 重新支付时是否过滤COD
     */
    public static boolean filterCod4Repay = false;

    /**
     * 是否需要加载进度
     */
    public static boolean useBlockUIProgress = true;

    /**
     * 是否使用购物车提醒
     */
    public static boolean useCartAlarm = true;

    public static String unionMark = "";

    long showTime;

    int showMaxNum;

    int cartNumMax_tmp;

    int cartNumMax_normal;

    long stockTime;

    long refreshTime;

    long notifyTime;

}
