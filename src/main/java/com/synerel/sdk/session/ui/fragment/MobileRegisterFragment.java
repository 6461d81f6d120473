/*
 * Runs the first step of registering by mobile number. initView binds the views, initListener
 * wires them, and initData prepares the shared MobileRegisterCacheBean and resets the input.
 * Submitting checks the number locally, then asks the session controller for a verification code
 * with a progress indicator shown. On success, the returned session is cached and the code-entry
 * screen opens. A registered-number error opens a dialog that offers to re-enter the number or to
 * log in. The page closes on back, on the register-success broadcast or when going to login, and
 * onDestroy clears the cache bean.
 */
package com.synerel.sdk.session.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.customui.dialog.CustomDialogBuilder;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.session.SessionConfig;
import com.synerel.sdk.session.common.utils.StringHelper;
import com.synerel.sdk.session.model.entity.MobileRegVerCodeEntity;
import com.synerel.sdk.session.model.entity.MobileRegisterCacheBean;

public class MobileRegisterFragment extends BaseFragment implements View.OnClickListener {
    // 手机输入
    protected EditText mMobile_ET;
    // 清除输入
    protected View mClearInput_V;
    // 提交
    protected View mSubmit_V;
    // 去登录
    protected TextView mLogin_TV;

    // 手机号码长度
    protected int mMobileMaxLen = 11;

    /**
     * Holds the number that last passed validateInput, and null after a failed validation;
     * doSubmit reads it right after validating.
     */
    protected String mInputMobile;

    /**
     * Comes from MobileRegisterCacheBean.prepare() in initData and is filled in only when a
     * verification request succeeds.
     */
    protected MobileRegisterCacheBean mMobileRegisterCacheBean;

    @Override
    protected String getStatisticsPageName() {
        return "register";
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.mobile_register_fragment;
    }

    @Override
    protected void initView(final View rootView) {
        mMobileMaxLen = rootView.getResources().getInteger(R.integer.session_register_mobile_maxlen);

        mMobile_ET = (EditText) rootView.findViewById(R.id.register_v2_userName_ET);
        mClearInput_V = rootView.findViewById(R.id.register_v2_clearInput_v);
        mSubmit_V = rootView.findViewById(R.id.register_v2_submit_v);
        mLogin_TV = (TextView) rootView.findViewById(R.id.register_v2_goto_login_tv);
        // The login link is underlined only when the layout provides it.
        if (mLogin_TV != null) {
            mLogin_TV.getPaint().setUnderlineText(true);
        }
    }

    @Override
    protected void initListener() {
        ViewUtils.setOnClickListener(mClearInput_V, this);
        ViewUtils.setOnClickListener(mSubmit_V, this);
        ViewUtils.setOnClickListener(mLogin_TV, this);

        // 输入手机号
        mMobile_ET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateStateOnTextChanged();
            }
        });
        // 输入框回车事件
        mMobile_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    doSubmit();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void initData(final View rootView, Bundle savedInstanceState) {
        mMobileRegisterCacheBean = MobileRegisterCacheBean.prepare();
        // The clear-input call is followed by an explicit state refresh, so the clear view is
        // hidden and submit disabled even if no text change is reported.
        ViewUtils.setText(mMobile_ET, null);
        updateStateOnTextChanged();
    }

    @Override
    protected String[] provideBroadcastActions() {
        return new String[] { SessionActionConstants.SESSION_REGISTER_SUCCESS };
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (action.equals(SessionActionConstants.SESSION_REGISTER_SUCCESS)) {
            finishCloseSoftKey();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmit_V) {
            doSubmit();
        } else if (v == mClearInput_V) {
            clearInput();
        } else if (v == mLogin_TV) {
            gotoLogin();
        }
    }

    /**
     * The context and number are captured in finals, so both callbacks use the values from the
     * moment of submission; the progress indicator is hidden before either result handler runs.
     */
    protected void doSubmit() {
        if (validateInput()) {
            final Context context = getActivity();
            final String mobile = mInputMobile;
            SessionSupport.showProgress(context);
            SessionCreator.getSessionController().registerVerificationV2(context, mobile, new VipAPICallback() {
                @Override
                public void onSuccess(Object data) {
                    SessionSupport.hideProgress(context);
                    onRegisterVerificationSuccess(context, mobile, data);
                }

                @Override
                public void onFailed(VipAPIStatus status) {
                    SessionSupport.hideProgress(context);
                    onRegisterVerificationFailed(context, mobile, status);
                }
            });
        }
    }

    /**
     * The cache is filled before the verification screen starts, so that screen can read the
     * number, the session entity and the reset remaining time.
     */
    protected void onRegisterVerificationSuccess(final Context context, final String mobile, Object data) {
        // 缓存
        mMobileRegisterCacheBean.mobile = mobile;
        mMobileRegisterCacheBean.verCodeSession = (MobileRegVerCodeEntity) data;
        mMobileRegisterCacheBean.defaultRemainingTime();

        // 去输入验证码
        SessionCreator.getSessionController().startMobileRegVerification(context);
    }

    protected void onRegisterVerificationFailed(final Context context, final String mobile, VipAPIStatus status) {
        // Only this one error code leads to the dialog; any other failure just shows the server
        // message.
        if (status.getCode() == SessionConfig.REG_V2_ERRCODE_REGISTERED_MOBILE) {
            onRegisteredMobile(context, mobile, status);
        } else {
            SessionSupport.showError(context, status.getMessage());
        }
    }

    protected void onRegisteredMobile(final Context context, final String mobile, VipAPIStatus status) {
        new CustomDialogBuilder(context).text(R.string.register_v2_regmobile_confirm_tip)
                .leftBtn(R.string.register_v2_regmobile_confirm_reinput, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearInput();
                    }
                })
                .rightBtn(R.string.register_v2_regmobile_confirm_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoLogin();
                    }
                })
                .build()
                .show();
    }

    /*
     * 校验手机号码是否合法
     */
    protected boolean validateInput() {
        // mInputMobile is cleared first, so a failed check never leaves an older valid number in
        // place. The checks run in order (empty, digits only, cellphone rule), and the first
        // failure shows its tip; "138abc" fails the digits check, and both format failures share
        // one message.
        boolean ret = false;
        mInputMobile = null;
        String mobile = mMobile_ET.getText().toString();
        Context context = getRootView().getContext();

        if (TextUtils.isEmpty(mobile)) {
            SessionSupport.showTip(context, context.getString(R.string.register_v2_tip_empty_mobile));
        } else if ( !StringHelper.isPureNumber(mobile)) {
            SessionSupport.showTip(context, context.getString(R.string.register_v2_tip_err_mobile));
        } else if ( !StringHelper.isCellphone(mobile)) {
            SessionSupport.showTip(context, context.getString(R.string.register_v2_tip_err_mobile));
        } else {
            mInputMobile = mobile;
            ret = true;
        }

        return ret;
    }

    protected void clearInput() {
        ViewUtils.setText(mMobile_ET, null);
    }

    /**
     * With a maximum length of 11, a 10-digit entry keeps submit disabled and the 11th digit
     * enables it; longer text also enables it, since the test is >=.
     */
    protected void updateStateOnTextChanged() {
        boolean inputEmpty = TextUtils.isEmpty(mMobile_ET.getText());
        ViewUtils.setViewVisibility(mClearInput_V, !inputEmpty);
        mSubmit_V.setEnabled(!inputEmpty && (mMobile_ET.getText().length() >= mMobileMaxLen));
    }

    /*
     * 去登录并关闭注册页面
     */
    protected void gotoLogin() {
        // The login screen is started before this page's activity finishes.
        final Context context = getActivity();
        SessionCreator.getSessionController().startNormalLoginFromReg(context);
        finish();
    }

    @Override
    public void onLeftClicked() {
        finishCloseSoftKey();
    }

    /*
     * 关闭注册页面(点击返回按钮时或提交成功时)
     */
    protected void finishCloseSoftKey() {
        // The keyboard is hidden before the activity finishes, while the root view and input field
        // are still attached.
        Utils.keyboardOff(getRootView().getContext(), mMobile_ET);
        finish();
    }

    /**
     * 请直接调用此方法关闭该页面
     */
    public void finish() {
        // Does nothing when the fragment is detached, because there is then no activity to finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        doOnDestroy();
    }

    /**
     * Runs after super.onDestroy, reports 1000 to the session controller, then clears the cache
     * bean.
     */
    protected void doOnDestroy() {
        SessionCreator.getSessionController().sessionCallback(1000);
        // 缓存数据被清除
        MobileRegisterCacheBean.clear();
    }
}
