/*
 * Fronts the wallet feature for callers. Each request method builds a request param, stamps it
 * with the current session's user token and secret, and passes it to the WalletManager obtained
 * from WalletCreator. The result goes back to the caller's VipAPICallback, often through a
 * protected hook a subclass can override. Most hooks send a local broadcast after a success so
 * other screens can refresh, and some successes first trigger a follow-up wallet base info
 * request. Navigation is delegated to WalletCreator's wallet flow, two fields hold screen data
 * between entering the flow and reading it back, and a receiver registered at construction clears
 * wallet data on session logout.
 */
package com.synerel.sdk.wallet.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synerel.sdk.api.DummyVipAPICallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.Md5Util;
import com.synerel.sdk.custom.WalletCreator;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.wallet.control.callback.BindWithdrawCardVerifyParam;
import com.synerel.sdk.wallet.control.callback.WalletWithdrawDetailParam;
import com.synerel.sdk.wallet.manager.WalletManager;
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

/**
 * Each instance keeps its own receiver registration and its own cached screen params, so a value
 * set through one instance cannot be read through another.
 */
public class WalletController {

    /**
     * Assigned in init and used by every request and cached getter in this class, so it must be
     * set before any other method runs.
     */
    protected WalletManager mWalletManager;
    /**
     * Created and registered once in init, for the session logout action only.
     */
    protected BroadcastReceiver mBroadcastReceiver;

    /**
     * Set by enterWithdrawSuccess and cleared by clearWithdrawSuccessDetailCache; it is null until
     * the first set and after clearing, so readers must handle null.
     */
    protected WalletWithdrawDetailParam mWalletWithdrawDetailParam;
    /**
     * Set by enterBindWithdrawCardVerify and cleared by clearBindWithdrawCardVerifyCache; it is
     * null before the first set and after clearing.
     */
    protected BindWithdrawCardVerifyParam mBindWithdrawCardVerifyParam;

    public WalletController() {
        // init runs from the constructor, so a subclass override executes before that subclass's
        // own field initializers and constructor body and cannot rely on them.
        init();
    }

    /**
     * The manager is assigned before the receiver exists, because the receiver's handler reaches
     * the manager through resetWalletData.
     */
    protected void init() {
        mWalletManager = WalletCreator.getWalletManager();

        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered for one action, and this check still guards against
                // any other action delivered to it.
                String action = intent.getAction();
                // 退出登录后清空缓存数据
                if (SessionActionConstants.SESSION_LOGOUT.equals(action)) {
                    // Clearing comes before the two broadcasts, so any listener that reads wallet
                    // data in response finds it already reset.
                    resetWalletData();
                    LocalBroadcasts.sendLocalBroadcast(WalletActionConstants.WALLET_BASE_REFRESH);
                    LocalBroadcasts.sendLocalBroadcast(WalletActionConstants.WALLET_DETAIL_REFRESH);
                }
            }
        };

        // Registration is the last step, after the receiver object exists; a logout sent before
        // construction is not seen.
        LocalBroadcasts.registerLocalReceiver(mBroadcastReceiver, SessionActionConstants.SESSION_LOGOUT);
    }

    /**
     * Returns the manager's current value without a network request; call requestWalletBaseInfo to
     * fetch fresh data.
     */
    public WalletBaseInfo getWalletBaseInfo() {
        return mWalletManager.getWalletBaseInfo();
    }

    public String getBindPhone() {
        return mWalletManager.getBindPhone();
    }

    public CheckBankCardResultInfo getWithdrawBindBankCard() {
        return mWalletManager.getWithdrawBindBankCard();
    }

    /************************************************
     * API 钱包基本信息请求
     ************************************************/
    public void requestWalletBaseInfo(final Context context, final VipAPICallback callback) {
        final GetWalletBaseParam param = new GetWalletBaseParam();
        // Credentials are read from the session when the call is made, so each request carries
        // whichever user is logged in at that moment.
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();

        // The wrapper routes both outcomes through protected hooks, so a subclass can change the
        // post-processing without touching how the request is built.
        mWalletManager.requestWalletBaseInfo(param, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                onRequestWalletBaseSuccess(context, callback, data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                onRequestWalletBaseFailed(context, callback, status);
            }
        });
    }

    protected void onRequestWalletBaseSuccess(Context context, VipAPICallback callback, Object data) {
        // The broadcast goes out before the caller's onSuccess. This path is also used by the
        // bank-card and withdraw follow-ups, so those refreshes broadcast WALLET_BASE_REFRESH too.
        LocalBroadcasts.sendLocalBroadcast(WalletActionConstants.WALLET_BASE_REFRESH);
        callback.onSuccess(data);
    }

    protected void onRequestWalletBaseFailed(Context context, VipAPICallback callback, VipAPIStatus status) {
        // Failure only forwards the status; no broadcast is sent.
        callback.onFailed(status);
    }

    /************************************************
     * API 钱包收支详情请求
     ************************************************/
    public void requestWalletDetail(final Context context, int pageNo, int pageSize, String walletType,
            final VipAPICallback callback) {
        final GetWalletDetailParam param = new GetWalletDetailParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        // Paging values are passed through here without checks.
        param.pageNo = pageNo;
        param.pageSize = pageSize;
        // A null or empty walletType leaves the param's own default in place instead of sending an
        // empty string, because TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(walletType)) {
            param.walletType = walletType;
        }
        mWalletManager.requestWalletDetail(param, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                onRequestWalletDetailSuccess(context, callback, data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                onRequestWalletDetailFailed(context, callback, status);
            }
        });
    }

    protected void onRequestWalletDetailSuccess(Context context, VipAPICallback callback, Object data) {
        // Every successful page load, later pages included, broadcasts WALLET_DETAIL_REFRESH
        // before the caller sees the data.
        LocalBroadcasts.sendLocalBroadcast(WalletActionConstants.WALLET_DETAIL_REFRESH);
        callback.onSuccess(data);
    }

    protected void onRequestWalletDetailFailed(Context context, VipAPICallback callback, VipAPIStatus status) {
        callback.onFailed(status);
    }

    /************************************************
     * API 绑定手机
     ************************************************/
    public void enterBindPhone(final Context context) {
        // Navigation only; the flow returned by WalletCreator decides what opens.
        WalletCreator.getWalletFlow().enterBindPhone(context);
    }

    public void enterRebindPhone(final Context context) {
        WalletCreator.getWalletFlow().enterRebindPhone(context);
    }

    public void requestBindPhoneVerCode(final Context context, String mobile, final VipAPICallback callback) {
        final GetBindPhoneVerCodeParam param = new GetBindPhoneVerCodeParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.mobile = mobile;
        // The caller's callback goes straight to the manager, with no hook or broadcast.
        mWalletManager.requestBindPhoneVerCode(param, callback);
    }

    /**
     * bindMobileToken and verify are sent as given, and the outcome passes through the protected
     * hooks.
     */
    public void requestBindPhone(final Context context, String bindMobileToken, String verify,
            final VipAPICallback callback) {
        final PostBindPhoneParam param = new PostBindPhoneParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.bindMobileToken = bindMobileToken;
        param.verify = verify;

        mWalletManager.requestBindPhone(param, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                onRequestBindPhoneSuccess(context, param, callback, data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                // Although it has the success hook's name, this call resolves to the overload
                // taking VipAPIStatus, because the argument's static type is VipAPIStatus. That
                // overload reports onFailed.
                onRequestBindPhoneSuccess(context, param, callback, status);
            }
        });
    }

    protected void onRequestBindPhoneSuccess(Context context, final PostBindPhoneParam param,
            final VipAPICallback callback, Object data) {
        // The caller is told before WALLET_PHONE_BIND_REFRESH goes out, the opposite order from
        // the base info hook.
        callback.onSuccess(data);
        LocalBroadcasts.sendLocalBroadcast(WalletActionConstants.WALLET_PHONE_BIND_REFRESH);
    }

    /**
     * Java selects this failure overload by the VipAPIStatus parameter type, not by name. A status
     * passed through a variable typed as Object would select the success overload instead.
     */
    protected void onRequestBindPhoneSuccess(Context context, final PostBindPhoneParam param,
            final VipAPICallback callback, VipAPIStatus status) {
        callback.onFailed(status);
    }

    /************************************************
     * API 获取换绑手机验证码
     ************************************************/
    public void requestCheckReBindPhoneVerCode(Context context, VipAPICallback callback) {
        // Sends only the session credentials, with no mobile, and hands the result straight to the
        // caller.
        final GetCheckRebindPhoneVerCodeParam param = new GetCheckRebindPhoneVerCodeParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        mWalletManager.requestCheckReBindPhoneVerCode(param, callback);
    }

    /************************************************
     * API 获取换绑手机Token
     ************************************************/
    public void requestCheckReBindPhone(Context context, String verify, String checkMobileToken,
            VipAPICallback callback) {
        // Sends the entered code together with checkMobileToken; the callback receives the
        // manager's response directly, with no hook or broadcast.
        final PostCheckRebindPhoneParam param = new PostCheckRebindPhoneParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.verify = verify;
        param.checkMobileToken = checkMobileToken;
        mWalletManager.requestCheckReBindPhone(param, callback);
    }

    /************************************************
     * API 发送换绑手机验证码
     ************************************************/
    public void requestReBindPhoneVerCode(Context context, String mobile, VipAPICallback callback) {
        final GetReBindPhoneVerCodeParam param = new GetReBindPhoneVerCodeParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        // The mobile number is sent as given, with no checks here.
        param.mobile = mobile;
        mWalletManager.requestReBindPhoneVerCode(param, callback);
    }

    /************************************************
     * API 换绑手机
     ************************************************/
    public void requestReBindPhone(final Context context, String rebindMobileToken, String verify,
            final VipAPICallback callback) {
        final PostReBindPhoneParam param = new PostReBindPhoneParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.rebindMobileToken = rebindMobileToken;
        param.verify = verify;

        // Uses the same hook pattern as requestBindPhone, and the failure path reaches the
        // VipAPIStatus overload of onRequestReBindPhoneSuccess in the same way.
        mWalletManager.requestReBindPhone(param, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                onRequestReBindPhoneSuccess(context, param, callback, data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                onRequestReBindPhoneSuccess(context, param, callback, status);
            }
        });
    }

    protected void onRequestReBindPhoneSuccess(Context context, final PostReBindPhoneParam param,
            final VipAPICallback callback, Object data) {
        callback.onSuccess(data);
        // A rebind reuses WALLET_PHONE_BIND_REFRESH, so listeners cannot tell a first bind from a
        // rebind by the action alone.
        LocalBroadcasts.sendLocalBroadcast(WalletActionConstants.WALLET_PHONE_BIND_REFRESH);
    }

    protected void onRequestReBindPhoneSuccess(Context context, final PostReBindPhoneParam param,
            final VipAPICallback callback, VipAPIStatus status) {
        callback.onFailed(status);
    }

    /************************************************
     * API 设置支付密码
     ************************************************/
    public void enterSetPassword(final Context context) {
        WalletCreator.getWalletFlow().enterSetPassword(context);
    }

    /************************************************
     * API 修改支付密码
     ************************************************/
    public void enterChangePassword(final Context context) {
        WalletCreator.getWalletFlow().enterChangePassword(context);
    }

    public void getSetPasswordVerifyCode(VipAPICallback callback) {
        GetSetPasswordVerifyCodeParam param = new GetSetPasswordVerifyCodeParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        // The code requests send a fixed mode of 1, while setPassword and changePassword send 2;
        // callers cannot choose the mode.
        param.mode = 1;
        mWalletManager.getSetPasswordVerifyCode(param, callback);
    }

    public void getChangePasswordVerifyCode(VipAPICallback callback) {
        GetChangePasswordVerifyCodeParam param = new GetChangePasswordVerifyCodeParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        // Same fixed mode as the set-password code request.
        param.mode = 1;
        mWalletManager.getChangePasswordVerifyCode(param, callback);
    }

    public void setPassword(final String password, String verifyCode, final VipAPICallback callback) {
        final SetPasswordParam param = new SetPasswordParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.mode = 2;
        // The password is sent as passed in, unlike requestWithDrawApply, which hashes its
        // password before sending.
        param.password = password;
        param.verifyCode = verifyCode;

        mWalletManager.setPassword(param, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                onSetPasswordSuccess(param, callback, data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                onSetPasswordFailed(param, callback, status);
            }
        });
    }

    protected void onSetPasswordSuccess(final SetPasswordParam param, final VipAPICallback callback, Object data) {
        callback.onSuccess(data);
        // The broadcast follows the caller's onSuccess; set and change both use
        // WALLET_PASSWORD_BIND_REFRESH.
        LocalBroadcasts.sendLocalBroadcast(WalletActionConstants.WALLET_PASSWORD_BIND_REFRESH);
    }

    protected void onSetPasswordFailed(final SetPasswordParam param, final VipAPICallback callback, VipAPIStatus status) {
        callback.onFailed(status);
    }

    public void changePassword(final String oldPassword, final String newPassword, String verifyCode,
            final VipAPICallback callback) {
        final ChangePasswordParam param = new ChangePasswordParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.mode = 2;
        // Both the old and new passwords are assigned as given, with no hashing in this method.
        param.oldPassword = oldPassword;
        param.newPassword = newPassword;
        param.verifyCode = verifyCode;

        mWalletManager.changePassword(param, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                onChangePasswordSuccess(param, callback, data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                onChangePasswordFailed(param, callback, status);
            }
        });
    }

    protected void onChangePasswordSuccess(final ChangePasswordParam param, final VipAPICallback callback, Object data) {
        callback.onSuccess(data);
        LocalBroadcasts.sendLocalBroadcast(WalletActionConstants.WALLET_PASSWORD_BIND_REFRESH);
    }

    protected void onChangePasswordFailed(final ChangePasswordParam param, final VipAPICallback callback,
            VipAPIStatus status) {
        callback.onFailed(status);
    }

    public void resetWalletData() {
        // Also called by the logout receiver, before it broadcasts the refresh actions.
        mWalletManager.resetWalletData();
    }

    /************************************************
     * Module 提现
     ************************************************/
    public void enterWithdraw(Context context) {
        WalletCreator.getWalletFlow().enterWithdraw(context);
    }

    public void enterWithdrawDesc(Context context) {
        WalletCreator.getWalletFlow().enterWithdrawDesc(context);
    }

    public void enterWithdrawSuccess(Context context, WalletWithdrawDetailParam walletWithdrawDetailParam) {
        // Stored before the flow is entered, so the screen the flow opens can read it through
        // getWithdrawSuccessDetailParam. It stays set until clearWithdrawSuccessDetailCache runs
        // or another call replaces it.
        mWalletWithdrawDetailParam = walletWithdrawDetailParam;
        WalletCreator.getWalletFlow().enterWithdrawSuccess(context);
    }

    public WalletWithdrawDetailParam getWithdrawSuccessDetailParam() {
        // Returns null if enterWithdrawSuccess has not run or the value was cleared.
        return mWalletWithdrawDetailParam;
    }

    public void clearWithdrawSuccessDetailCache() {
        // Only this method and enterWithdrawSuccess change the field; the logout receiver leaves
        // it as it is.
        mWalletWithdrawDetailParam = null;
    }

    public void enterBindWithdrawCard(Context context) {
        WalletCreator.getWalletFlow().enterBindWithdrawCard(context);
    }

    public void enterBindWithdrawCardVerify(Context context, BindWithdrawCardVerifyParam bindWithdrawCardVerifyParam) {
        // Same store-then-navigate order as enterWithdrawSuccess.
        mBindWithdrawCardVerifyParam = bindWithdrawCardVerifyParam;
        WalletCreator.getWalletFlow().enterBindWithdrawCardVerify(context);
    }

    public BindWithdrawCardVerifyParam getBindWithdrawCardVerifyParam() {
        return mBindWithdrawCardVerifyParam;
    }

    public void clearBindWithdrawCardVerifyCache() {
        // The logout receiver does not touch this field either.
        mBindWithdrawCardVerifyParam = null;
    }

    /**
     * Pass-through lookup: builds a param carrying only the session credentials and hands the
     * caller's callback straight to the manager, with no hook or broadcast.
     */
    public void getMobileList(VipAPICallback callback) {
        GetMobileListParam param = new GetMobileListParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        mWalletManager.getMobileList(param, callback);
    }

    public void getCandidateUserName(VipAPICallback callback) {
        GetCandidateUserNameParam param = new GetCandidateUserNameParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        mWalletManager.getCandidateUserName(param, callback);
    }

    public void getBankList(VipAPICallback callback) {
        GetBankListParam param = new GetBankListParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        mWalletManager.getBankList(param, callback);
    }

    /**
     * Both codes are sent as given; nothing here ties them to the results of earlier list
     * requests.
     */
    public void getBranchBankList(String cityCode, String bankCode, VipAPICallback callback) {
        GetBranchBankListParam param = new GetBranchBankListParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.bankCode = bankCode;
        param.cityCode = cityCode;
        mWalletManager.getBranchBankList(param, callback);
    }

    public void getAreaList(VipAPICallback callback) {
        GetAreaListParam param = new GetAreaListParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        mWalletManager.getAreaList(param, callback);
    }

    public void getCityList(String areaCode, VipAPICallback callback) {
        GetCityListParam param = new GetCityListParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        // areaCode is sent unchanged and is the only input besides the credentials.
        param.areaCode = areaCode;
        mWalletManager.getCityList(param, callback);
    }

    public void requestBindBankCard(final Context context, String userName, String provinceCode, String cityCode,
            String bankCode, String verifyCode, String verifyToken, String bankSn, String cardNum, final String bankName,
            final VipAPICallback callback) {
        // All the inputs are copied into the param unchanged; none of them is validated here.
        final PostBindBankCardParam param = new PostBindBankCardParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        param.provinceCode = provinceCode;
        param.userName = userName;
        param.cityCode = cityCode;
        param.bankCode = bankCode;
        param.verifyCode = verifyCode;
        param.verifyToken = verifyToken;
        param.bankSn = bankSn;
        param.cardNum = cardNum;
        param.bankName = bankName;

        // A success does not reach the caller yet; the success hook first refreshes wallet base
        // info.
        mWalletManager.requestBindBankCard(param, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                onRequestBindBankCardSuccess(context, param, callback, data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                onRequestBindBankCardFailed(context, param, callback, status);
            }
        });
    }

    /**
     * outerData is the bind response. It is held so that the caller receives it, not the base
     * info, once the refresh finishes, whichever way it ends.
     */
    protected void onRequestBindBankCardSuccess(final Context context, final PostBindBankCardParam param,
            final VipAPICallback callback, final Object outerData) {

        // The refresh goes through requestWalletBaseInfo, so a successful refresh broadcasts
        // WALLET_BASE_REFRESH before WALLET_WITHDRAW_BANKCARD_CHANGED is sent.
        requestWalletBaseInfo(context, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                onRequestBindBankCardGetBindBankCardSuccess(context, param, callback, outerData, data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                onRequestBindBankCardGetBankCardInfoFailed(context, param, callback, outerData, status);
            }
        });
    }

    protected void onRequestBindBankCardFailed(Context context, final PostBindBankCardParam param,
            final VipAPICallback callback, VipAPIStatus status) {
        // A bind failure skips the refresh and forwards the status directly.
        callback.onFailed(status);
    }

    protected void onRequestBindBankCardGetBindBankCardSuccess(Context context, final PostBindBankCardParam param,
            final VipAPICallback callback, final Object outerData, Object data) {
        // data from the base info refresh is ignored here; only outerData reaches the caller.
        callback.onSuccess(outerData);
        LocalBroadcasts.sendLocalBroadcast(WalletActionConstants.WALLET_WITHDRAW_BANKCARD_CHANGED);
    }

    protected void onRequestBindBankCardGetBankCardInfoFailed(final Context context, final PostBindBankCardParam param,
            final VipAPICallback callback, final Object outerData, VipAPIStatus status) {
        // The bind has already succeeded at this point, so a failed refresh still reports success
        // with the bind response and still broadcasts the card change. The refresh status is
        // dropped.
        callback.onSuccess(outerData);
        LocalBroadcasts.sendLocalBroadcast(WalletActionConstants.WALLET_WITHDRAW_BANKCARD_CHANGED);
    }

    public void getBankCardInfo(final Context context, VipAPICallback callback) {
        // Reads the bound card; only a success broadcasts WALLET_WITHDRAW_BANKCARD_REFRESH, a
        // different action from the CHANGED one sent after binding.
        final GetBindBankCardParam param = new GetBindBankCardParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        mWalletManager.getBankCardInfo(param, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                onGetBankCardInfoSuccess(context, param, callback, data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                onGetBankCardInfoFailed(context, param, callback, status);
            }
        });
    }

    protected void onGetBankCardInfoSuccess(Context context, final GetBindBankCardParam param,
            final VipAPICallback callback, Object data) {
        callback.onSuccess(data);
        LocalBroadcasts.sendLocalBroadcast(WalletActionConstants.WALLET_WITHDRAW_BANKCARD_REFRESH);
    }

    protected void onGetBankCardInfoFailed(Context context, final GetBindBankCardParam param,
            final VipAPICallback callback, VipAPIStatus status) {
        callback.onFailed(status);
    }

    public void getSendBindCardVerifyCode(Context context, VipAPICallback callback) {
        final BindCardVerifyCodeParam param = new BindCardVerifyCodeParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        // The caller's callback goes straight to the manager.
        mWalletManager.getSendBindCardVerifyCode(param, callback);
    }

    /************************************************
     * API 提现申请
     ************************************************/
    public void requestWithDrawApply(final Context context, String money, String password,
            final VipAPICallback callback) {
        final PostWithdrawApplyParam param = new PostWithdrawApplyParam();
        param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
        param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
        // money is sent as the string given.
        param.money = money;
        // tmp starts empty, so a null password ends up as an empty string rather than as a hash.
        String tmp = "";
        if (password != null) {
            // getBytes with no charset argument uses the platform default encoding, so the digest
            // of a non-ASCII password depends on that encoding.
            tmp = Md5Util.makeMd5Sum(password.getBytes());
        }
        // This second guard covers makeMd5Sum returning null, so the param never holds null. For
        // example, a null password leaves tmp as "" and sends "".
        if (tmp != null) {
            param.password = tmp;
        } else {
            param.password = "";
        }
        mWalletManager.requestWithDrawApply(param, new VipAPICallback() {

            @Override
            public void onSuccess(Object data) {
                onRequestWithDrawApplySuccess(context, param, callback, data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                onRequestWithDrawApplyFailed(context, param, callback, status);
            }
        });
    }

    protected void onRequestWithDrawApplySuccess(Context context, final PostWithdrawApplyParam param,
            final VipAPICallback callback, Object data) {
        // The caller is answered before the balance refresh is even started.
        callback.onSuccess(data);

        // DummyVipAPICallback discards the refresh result; the refresh's success path still
        // broadcasts WALLET_BASE_REFRESH.
        requestWalletBaseInfo(context, DummyVipAPICallback.INSTANCE);
    }

    protected void onRequestWithDrawApplyFailed(Context context, final PostWithdrawApplyParam param,
            final VipAPICallback callback, VipAPIStatus status) {
        // A failure forwards the status, and no refresh is requested.
        callback.onFailed(status);
    }
}
