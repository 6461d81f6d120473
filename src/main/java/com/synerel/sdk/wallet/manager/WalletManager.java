/*
 * Wraps each wallet endpoint in one method that sends a GET or POST through AQueryCallbackUtil
 * with a result class describing the reply. Most methods pass the caller's callback straight
 * through. requestWalletBaseInfo and getBankCardInfo wrap it, store the payload on success and
 * then forward it. The getters read these two caches, and resetWalletData clears both. Phone
 * rebinding is a token chain: each step's returned token becomes a field of the next request's
 * param.
 */
package com.synerel.sdk.wallet.manager;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.wallet.model.entity.WalletBaseInfo;
import com.synerel.sdk.wallet.model.request.ChangePasswordParam;
import com.synerel.sdk.wallet.model.request.GetBindPhoneVerCodeParam;
import com.synerel.sdk.wallet.model.request.GetChangePasswordVerifyCodeParam;
import com.synerel.sdk.wallet.model.request.GetCheckRebindPhoneVerCodeParam;
import com.synerel.sdk.wallet.model.request.GetReBindPhoneVerCodeParam;
import com.synerel.sdk.wallet.model.request.GetSetPasswordVerifyCodeParam;
import com.synerel.sdk.wallet.model.request.GetWalletBaseParam;
import com.synerel.sdk.wallet.model.request.GetWalletDetailParam;
import com.synerel.sdk.wallet.model.request.PostBindPhoneParam;
import com.synerel.sdk.wallet.model.request.PostCheckRebindPhoneParam;
import com.synerel.sdk.wallet.model.request.PostReBindPhoneParam;
import com.synerel.sdk.wallet.model.request.SetPasswordParam;
import com.synerel.sdk.wallet.model.result.WalletBaseResult;
import com.synerel.sdk.wallet.model.result.WalletDetailResult;
import com.synerel.sdk.wallet.model.result.WalletTokenResult;
import com.synerel.sdk.wallet.withdrawals.entity.CheckBankCardResultInfo;
import com.synerel.sdk.wallet.withdrawals.request.BindCardVerifyCodeParam;
import com.synerel.sdk.wallet.withdrawals.request.GetAreaListParam;
import com.synerel.sdk.wallet.withdrawals.request.GetBankListParam;
import com.synerel.sdk.wallet.withdrawals.request.GetBindBankCardParam;
import com.synerel.sdk.wallet.withdrawals.request.GetBranchBankListParam;
import com.synerel.sdk.wallet.withdrawals.request.GetCandidateUserNameParam;
import com.synerel.sdk.wallet.withdrawals.request.GetCityListParam;
import com.synerel.sdk.wallet.withdrawals.request.GetMobileListParam;
import com.synerel.sdk.wallet.withdrawals.request.PostBindBankCardParam;
import com.synerel.sdk.wallet.withdrawals.request.PostWithdrawApplyParam;
import com.synerel.sdk.wallet.withdrawals.result.CheckBankCardResult;
import com.synerel.sdk.wallet.withdrawals.result.StringListResult;
import com.synerel.sdk.wallet.withdrawals.result.WithdrawOptionListResult;

/**
 * 钱包网络请求，缓存钱包基本信息和已绑定的提现银行卡
 */
public class WalletManager {

    /**
     * Every URL is concatenated from this root once, when the class loads. Changing DOMAIN after
     * that has no effect on these constants.
     */
    protected static final String API_ROOT = BaseConfig.DOMAIN + APIConfig.NEPTURE;

    /**
     * Read by requestWalletBaseInfo, whose result also fills the base info cache.
     */
    public static final String GET_WALLET_BASE_INFO = API_ROOT + "wallet/get_base_info/v1";
    public static final String GET_WALLET_DETAIL = API_ROOT + "wallet/get_detail/v1";
    public static final String GET_BIND_MOBILE_VERIFY_CODE = API_ROOT + "wallet/get_bind_mobile_verify_code/v1";
    public static final String POST_BIND_MOBILE = API_ROOT + "wallet/bind_mobile/v1";
    /**
     * Starts a phone rebind: sends a code to the phone already bound.
     */
    public static final String GET_CHECK_REBIND_MOBILE_VERIFY_CODE = API_ROOT + "wallet/get_check_rebind_mobile_verify_code/v1";
    /**
     * Checks the old phone's code and returns the token the new-phone steps need.
     */
    public static final String POST_CHECK_REBIND_MOBILE = API_ROOT + "wallet/check_rebind_mobile/v1";
    /**
     * Sends a code to the new phone during a rebind.
     */
    public static final String GET_REBIND_MOBILE_VERIFY_CODE = API_ROOT + "wallet/get_rebind_mobile_verify_code/v1";
    public static final String POST_REBIND_MOBILE = API_ROOT + "wallet/rebind_mobile/v1";
    /** mode=1 发送验证码，mode=2 设置密码 */
    public static final String POST_SET_PASSWORD = API_ROOT + "wallet/set_password/v1";
    /** mode=1 发送验证码，mode=2 修改密码 */
    public static final String POST_CHANGE_PASSWORD = API_ROOT + "wallet/change_password/v1";
    /**
     * Lists phones that can receive bind-card codes.
     */
    public static final String GET_MOBILE_LIST = API_ROOT + "wallet/get_mobile_list/v1";
    public static final String GET_CANDIDATE_USER_NAME = API_ROOT + "wallet/get_candidate_user_name/v1";
    public static final String GET_BANK_LIST = API_ROOT + "wallet/get_bank_list/v1";
    public static final String GET_BRANCH_BANK_LIST = API_ROOT + "wallet/get_branch_bank_list/v1";
    public static final String GET_AREA_LIST = API_ROOT + "wallet/get_area_list/v1";
    public static final String GET_CITY_LIST = API_ROOT + "wallet/get_city_list/v1";
    /**
     * Binding a card posts here. It does not refresh the cached card; GET_BIND_BANK_CARD does
     * that.
     */
    public static final String POST_BIND_BANK_CARD = API_ROOT + "wallet/bind_bank_card/v1";
    public static final String GET_BIND_BANK_CARD = API_ROOT + "wallet/get_bind_bank_card/v1";
    public static final String GET_BIND_CARD_VERIFY_CODE = API_ROOT + "wallet/get_bind_card_verify_code/v1";
    public static final String POST_WITHDRAW_APPLY = API_ROOT + "wallet/withdraw_apply/v1";

    /**
     * Null until the first successful base info request, and again after resetWalletData.
     */
    protected WalletBaseInfo mWalletBaseInfo;
    /**
     * Null until getBankCardInfo succeeds, and again after resetWalletData.
     */
    protected CheckBankCardResultInfo mWithdrawBindBankCard;

    public WalletBaseInfo getWalletBaseInfo() {
        // Returns the cached object itself, so the next successful request replaces what later
        // calls see.
        return mWalletBaseInfo;
    }

    /**
     * 已绑定的手机，钱包信息未取到或未绑定时为null或空
     */
    public String getBindPhone() {
        // For example, before any base info arrives this returns null. After a reply with no bound
        // phone it returns whatever bindMobile held, which may be empty.
        return mWalletBaseInfo == null ? null : mWalletBaseInfo.bindMobile;
    }

    public CheckBankCardResultInfo getWithdrawBindBankCard() {
        // Reflects only the last successful getBankCardInfo. Binding a new card does not change
        // it.
        return mWithdrawBindBankCard;
    }

    /**
     * After this, both getters return null until the matching requests succeed again.
     */
    public void resetWalletData() {
        mWalletBaseInfo = null;
        mWithdrawBindBankCard = null;
    }

    /**
     * 钱包基本信息，成功后更新缓存
     */
    public void requestWalletBaseInfo(GetWalletBaseParam param, final VipAPICallback callback) {
        // The wrapper fills the cache before forwarding, so the caller's onSuccess already sees
        // the new value through getWalletBaseInfo.
        AQueryCallbackUtil.get(GET_WALLET_BASE_INFO, param, WalletBaseResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                mWalletBaseInfo = (WalletBaseInfo) data;
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                // A failure leaves the previous cache in place, so a failed refresh still shows
                // the old balance.
                callback.onFailed(status);
            }
        });
    }

    /**
     * 收支明细，data为List&lt;WalletDetailItem&gt;
     */
    public void requestWalletDetail(GetWalletDetailParam param, VipAPICallback callback) {
        // No caching. Each call returns one page as chosen by the param.
        AQueryCallbackUtil.get(GET_WALLET_DETAIL, param, WalletDetailResult.class, callback);
    }

    /**
     * data为bindMobileToken
     */
    public void requestBindPhoneVerCode(GetBindPhoneVerCodeParam param, VipAPICallback callback) {
        // The token in data must be kept by the caller and sent back in PostBindPhoneParam.
        AQueryCallbackUtil.get(GET_BIND_MOBILE_VERIFY_CODE, param, WalletTokenResult.class, callback);
    }

    public void requestBindPhone(PostBindPhoneParam param, VipAPICallback callback) {
        // The reply carries no payload beyond the base result. The base info cache is not updated,
        // so a new requestWalletBaseInfo is needed to see the bound phone.
        AQueryCallbackUtil.post(POST_BIND_MOBILE, param, BaseResult.class, callback);
    }

    /**
     * data为checkMobileToken
     */
    public void requestCheckReBindPhoneVerCode(GetCheckRebindPhoneVerCodeParam param, VipAPICallback callback) {
        // First rebind step. The returned checkMobileToken feeds PostCheckRebindPhoneParam.
        AQueryCallbackUtil.get(GET_CHECK_REBIND_MOBILE_VERIFY_CODE, param, WalletTokenResult.class, callback);
    }

    /**
     * data为rebindMobileToken
     */
    public void requestCheckReBindPhone(PostCheckRebindPhoneParam param, VipAPICallback callback) {
        // Second step. The returned rebindMobileToken feeds PostReBindPhoneParam.
        AQueryCallbackUtil.post(POST_CHECK_REBIND_MOBILE, param, WalletTokenResult.class, callback);
    }

    public void requestReBindPhoneVerCode(GetReBindPhoneVerCodeParam param, VipAPICallback callback) {
        // Third step. It returns only a base result, because the token from the previous step is
        // reused when submitting.
        AQueryCallbackUtil.get(GET_REBIND_MOBILE_VERIFY_CODE, param, BaseResult.class, callback);
    }

    public void requestReBindPhone(PostReBindPhoneParam param, VipAPICallback callback) {
        // Final step. As with binding, the cached bindMobile is not changed here.
        AQueryCallbackUtil.post(POST_REBIND_MOBILE, param, BaseResult.class, callback);
    }

    public void getSetPasswordVerifyCode(GetSetPasswordVerifyCodeParam param, VipAPICallback callback) {
        // Shares its URL with setPassword. Only the param's mode tells the server which action is
        // meant, and this method does not set mode.
        AQueryCallbackUtil.post(POST_SET_PASSWORD, param, BaseResult.class, callback);
    }

    public void setPassword(SetPasswordParam param, VipAPICallback callback) {
        // Same URL as getSetPasswordVerifyCode. The caller must fill mode in the param.
        AQueryCallbackUtil.post(POST_SET_PASSWORD, param, BaseResult.class, callback);
    }

    public void getChangePasswordVerifyCode(GetChangePasswordVerifyCodeParam param, VipAPICallback callback) {
        // Shares its URL with changePassword. mode in the param selects sending the code.
        AQueryCallbackUtil.post(POST_CHANGE_PASSWORD, param, BaseResult.class, callback);
    }

    public void changePassword(ChangePasswordParam param, VipAPICallback callback) {
        // Same URL as the code request. mode, the old and new passwords and the code come from the
        // param.
        AQueryCallbackUtil.post(POST_CHANGE_PASSWORD, param, BaseResult.class, callback);
    }

    /**
     * data为List&lt;String&gt;：接收绑卡验证码的手机
     */
    public void getMobileList(GetMobileListParam param, VipAPICallback callback) {
        // Pass-through with no caching. The list is fetched again on every call.
        AQueryCallbackUtil.get(GET_MOBILE_LIST, param, StringListResult.class, callback);
    }

    /**
     * data为List&lt;String&gt;：可选的开户人
     */
    public void getCandidateUserName(GetCandidateUserNameParam param, VipAPICallback callback) {
        // Pass-through. The list offers account-holder names for the bind form.
        AQueryCallbackUtil.get(GET_CANDIDATE_USER_NAME, param, StringListResult.class, callback);
    }

    /**
     * 以下四个的data为List&lt;WithdrawOptionInfo&gt;
     */
    public void getBankList(GetBankListParam param, VipAPICallback callback) {
        // Like the next three, the reply parses to a list of option items. The param narrows which
        // list is returned.
        AQueryCallbackUtil.get(GET_BANK_LIST, param, WithdrawOptionListResult.class, callback);
    }

    public void getBranchBankList(GetBranchBankListParam param, VipAPICallback callback) {
        // Branch choices depend on the bank and area chosen earlier, as carried in the param.
        AQueryCallbackUtil.get(GET_BRANCH_BANK_LIST, param, WithdrawOptionListResult.class, callback);
    }

    public void getAreaList(GetAreaListParam param, VipAPICallback callback) {
        // Area list for the bind form, not cached.
        AQueryCallbackUtil.get(GET_AREA_LIST, param, WithdrawOptionListResult.class, callback);
    }

    public void getCityList(GetCityListParam param, VipAPICallback callback) {
        // City list for the bind form, not cached.
        AQueryCallbackUtil.get(GET_CITY_LIST, param, WithdrawOptionListResult.class, callback);
    }

    public void requestBindBankCard(PostBindBankCardParam param, VipAPICallback callback) {
        // Does not touch mWithdrawBindBankCard. The cache changes only when getBankCardInfo
        // succeeds.
        AQueryCallbackUtil.post(POST_BIND_BANK_CARD, param, BaseResult.class, callback);
    }

    /**
     * 已绑定的提现银行卡，成功后更新缓存
     */
    public void getBankCardInfo(GetBindBankCardParam param, final VipAPICallback callback) {
        // Same pattern as the base info call: the card is stored before the caller is told, and a
        // failure keeps the old card.
        AQueryCallbackUtil.get(GET_BIND_BANK_CARD, param, CheckBankCardResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                mWithdrawBindBankCard = (CheckBankCardResultInfo) data;
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                callback.onFailed(status);
            }
        });
    }

    /**
     * data为verifyToken
     */
    public void getSendBindCardVerifyCode(BindCardVerifyCodeParam param, VipAPICallback callback) {
        // The returned token is handed back by the verify step.
        AQueryCallbackUtil.get(GET_BIND_CARD_VERIFY_CODE, param, WalletTokenResult.class, callback);
    }

    public void requestWithDrawApply(PostWithdrawApplyParam param, VipAPICallback callback) {
        // The balance cache is not changed. getWalletBaseInfo shows the old balance until
        // requestWalletBaseInfo succeeds again.
        AQueryCallbackUtil.post(POST_WITHDRAW_APPLY, param, BaseResult.class, callback);
    }
}
