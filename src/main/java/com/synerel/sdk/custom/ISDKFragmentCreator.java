/*
 * Contract for building SDK pages by type, implemented by FragmentCreator and by any creator a
 * host installs through FragmentCreator.setFragmentCreator. The enum lists every page a creator
 * may be asked for. A creator returns null for types it does not handle, and
 * FragmentCreator.getFragment then falls back to its default creator.
 */
package com.synerel.sdk.custom;

import android.support.v4.app.Fragment;

/**
 * SDK Fragment页创建
 */
public interface ISDKFragmentCreator {
    /**
     * A new constant gets no page from FragmentCreator until its switch gains a case; until then
     * the default branch yields null for it.
     */
    enum SDKFragmentType {
        SDK_AddAddressFragment,                                         // 新增收货地址
        SDK_AddressAdminFragment,                                       // 地址管理
        SDK_AddressSelectFragment,                                      // 地址选择
        SDK_CartFragment,                                               // 购物车
        SDK_NewCheckoutMainFragment,                                    // 新的订单结算
        SDK_ReturnGoodsListFragment,                                    // 退换货申请
        SDK_ReturnExplainFragment,                                      // 退货说明
        SDK_ReturnDetailFragment,                                       // 退货详情
        SDK_ReturnSuccessFragment,                                      // 退货成功
        SDK_UpdateAddressFragment,                                      // 更新地址
        /**
         * FragmentCreator has no case for this constant or the next one, so getFragment returns
         * null for both unless a host creator builds them.
         */
        SDK_PayTypeSelectFragment,                                      // 支付方式选择
        SDK_SelectPayTypeFragment,                                      // 支付方式详情页
        SDK_OrderAllFragment,                                           // 全部订单
        SDK_OrderUnPaidFragment,                                        // 待付款
        SDK_OrderUnReceiveFragment,                                     // 待收货
        SDK_OrderDetailFragment,                                        // 订单详情
        SDK_OrderUnPaidDetailFragment,                                  //未支付订单详情
        SDK_OrderUnReceiveDetailFragment,                               // 未收货订单详情
        SDK_PMS_CouponListFragment,                                     // 我的优惠券
        SDK_PMS_UsableCouponFragment,                                   // 选择优惠券
        SDK_PMS_UsableCouponFragment_V2,                                // 支持互斥的选择优惠券
        SDK_PMS_GiftCardFragment,                                       // 我的礼卡列表
        SDK_PMS_UsableGiftCardFragment,                                 // 选择礼品卡
        SDK_PMS_ActivateCouponFragment,                                 // 激活码激活/兑换码兑换
        /**
         * From this constant to the end of the enum, FragmentCreator has no case. Session, ad,
         * share, wallet and ACS pages therefore come only from a host-installed creator, and
         * otherwise getFragment returns null.
         */
        SDK_SESSION_FindPWDFragment,                                    // 找回密码
        SDK_SESSION_LoginFragment,                                      // 登录界面
        SDK_SESSION_RegisterFragment,                                   // 注册界面
        SDK_SESSION_MobileRegisterFragment,                             // 手机快捷注册填信息界面
        SDK_SESSION_MobileRegVerificationFragment,                      // 手机快捷注册验证码界面
        SDK_AD_AdFragment,                               // 广告
        SDK_Share_Fragment,                              // 分享
        SDK_WALLET_WITHDRAW,                             // 余额提现
        SDK_WALLET_WITHDRAW_DESC,                        // 余额提现说明
        SDK_WALLET_WITHDRAW_DETAIL,                      // 提现记录
        SDK_WALLET_BIND_BANKCARD,                        // 绑定银行卡
        SDK_WALLET_BIND_BANKCARD_VERIFY,                 // 绑定银行卡信息验证
        SDK_ACS_MAIN,                                    // ACS首页
        SDK_ACS_QUESTION_LIST,                           // 帮助列表
        SDK_ACS_QUESTION_DETAIL,                         // 帮助
        SDK_SESSION_Register_PasswordFragment,           // 注册用户名密码
        SDK_SESSION_Register_VerifyCodeFragment,         // 注册验证码
        SDK_SESSION_Register_SuccessFragment,            // 注册成功
        SDK_SESSION_FindPWD_VerifyCodeFragment,          // 找回密码短信验证码
        SDK_SESSION_FindPWD_ResetPWDFragment,            // 找回密码更改密码
        SDK_SESSION_FindPWD_SuccessFragment,             // 找回密码成功
    }

    /**
     * 根据类型创建一个Fragment，如果创建失败，那么就会返回为null的Fragment
     *
     * @param sdkFragmentType fragment类型
     */
    Fragment creatorFragment(SDKFragmentType sdkFragmentType);
}
