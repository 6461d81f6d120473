package com.synerel.sdk.cart.model.entity.cart;

/**
 * 加入购物车验证码
 */
public class CaptchaInfo {
    /** 验证码标识，提交验证码时一并带上 */
    public String uuid;
    /** Base64编码的验证码图片 */
    public String captchaPic;
}
