/*
 * Second step of mobile registration: the user enters an SMS verification code and a password for
 * the mobile number kept in the shared MobileRegisterCacheBean, then submits. initView empties
 * both inputs and disables the submit and send buttons. Text watchers then toggle the clear
 * buttons and enable submit once both fields have text. initData loads the cache bean and starts a
 * countdown from its remaining time; during the countdown the send button stays disabled and shows
 * the seconds left. Submitting validates the input, copies the accepted values into the bean and
 * calls registerV2, and requesting a new code resets the bean's timer and restarts the countdown.
 */
package com.synerel.sdk.session.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.common.utils.Md5Util;
import com.synerel.sdk.session.common.utils.StringHelper;
import com.synerel.sdk.session.model.entity.MobileRegVerCodeEntity;
import com.synerel.sdk.session.model.entity.MobileRegisterCacheBean;

public class MobileRegVerificationFragment extends BaseFragment implements View.OnClickListener {

    protected EditText mVerCode_ET;
    protected View mVerCodeClear_V;
    protected Button mVerCodeSend_BTN;
    protected EditText mPassword_ET;
    protected View mPasswordClear_V;
    protected View mSubmit_V;
    protected TextView mInitProvision_TV; // 注册协议

    /**
     * Shared across registration steps through getInstance. Its verCode and password fields hold
     * only the last validated input and are cleared when this fragment is destroyed.
     */
    protected MobileRegisterCacheBean mMobileRegisterCacheBean;

    /**
     * The current countdown; initTimerStateFromCacheBean cancels it and replaces it each time it
     * runs.
     */
    protected MyCountDownTimer mTimer;

    /**
     * Fallback bounds for password length; initView overwrites both from integer resources.
     */
    protected int mPwdMinLen = 6;
    protected int mPwdMaxLen = 20;

    @Override
    protected int provideLayoutResId() {
        return R.layout.mobile_register_verification_fragment;
    }

    @Override
    protected void initView(View rootView) {
        mPwdMinLen = rootView.getResources().getInteger(R.integer.session_register_pwd_minlen);
        mPwdMaxLen = rootView.getResources().getInteger(R.integer.session_register_pwd_maxlen);

        mVerCode_ET = (EditText) rootView.findViewById(R.id.register_v2_vercode_ET);
        mVerCodeClear_V = rootView.findViewById(R.id.register_v2_clearvercode_v);
        mVerCodeSend_BTN = (Button) rootView.findViewById(R.id.register_v2_send_vercode_v);
        mPassword_ET = (EditText) rootView.findViewById(R.id.register_v2_password_ET);
        mPasswordClear_V = rootView.findViewById(R.id.register_v2_clearpwd_v);
        mSubmit_V = rootView.findViewById(R.id.register_v2_submit_v);

        // The screen starts with empty fields and both buttons disabled; the countdown decides
        // when sending a code becomes possible.
        clearInput(mVerCode_ET);
        clearInput(mPassword_ET);
        mSubmit_V.setEnabled(false);
        mVerCodeSend_BTN.setEnabled(false);
        initProvision(rootView);

    }

    @Override
    protected void initListener() {
        ViewUtils.setOnClickListener(mVerCodeClear_V, this);
        ViewUtils.setOnClickListener(mVerCodeSend_BTN, this);
        ViewUtils.setOnClickListener(mPasswordClear_V, this);
        ViewUtils.setOnClickListener(mSubmit_V, this);

        mVerCode_ET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateStateOnVerCodeTextChanged();
            }
        });

        mPassword_ET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateStateOnPasswordTextChanged();
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mMobileRegisterCacheBean = MobileRegisterCacheBean.getInstance();

        // initTimerStateFromCacheBean reads the bean, so it runs only when the bean is present.
        if (mMobileRegisterCacheBean == null) {
            // register流程缓存中的Bean丢失, 这是不应该出现的异常情况, 直接关闭本界面回第一步重新开始流程
            finishCloseSoftKey();
        } else {
            initTimerStateFromCacheBean();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == mSubmit_V) {
            doSubmit();
        } else if (v == mVerCodeSend_BTN) {
            requestSendVerCode();
        } else if (v == mPasswordClear_V) {
            clearInput(mPassword_ET);
        } else if (v == mVerCodeClear_V) {
            clearInput(mVerCode_ET);
        }
    }

    /**
     * 提交数据请求
     */
    protected void doSubmit() {
        // validateInput writes the code and password into the bean, so the values below come from
        // the bean and not from the text fields.
        if (validateInput()) {
            final Context context = getActivity();
            final String mobile = mMobileRegisterCacheBean.mobile;
            final String password = mMobileRegisterCacheBean.password;
            final String verCode = mMobileRegisterCacheBean.verCode;
            final String ssid = mMobileRegisterCacheBean.getVerCodeSSid();

            SessionSupport.showProgress(context);

            // The password is sent as the MD5 sum of its bytes, along with the code session id
            // from getVerCodeSSid and the entered code.
            SessionCreator.getSessionController().registerV2(context, mobile, Md5Util.makeMd5Sum(new String(password).getBytes()), ssid,
                    verCode, new VipAPICallback() {
                        @Override
                        public void onFailed(VipAPIStatus apiStatus) {

                            SessionSupport.hideProgress(context);

                            onRegisterFailed(context, mobile, password, ssid, verCode, apiStatus);
                        }

                        @Override
                        public void onSuccess(Object response) {

                            SessionSupport.hideProgress(context);

                            onRegisterSuccess(context, mobile, password, ssid, verCode, response);
                        }
                    });
        }
    }

    /**
     * Shows the success tip, then hides the keyboard and closes the host activity.
     */
    protected void onRegisterSuccess(Context context, String mobile, String password, String ssid, String verCode, Object response) {
        SessionSupport.showTip(context, context.getString(R.string.register_v2_tip_register_success));
        finishCloseSoftKey();
    }

    protected void onRegisterFailed(Context context, String mobile, String password, String ssid, String verCode, VipAPIStatus apiStatus) {
        SessionSupport.showError(context, apiStatus.getMessage());
    }

    /**
     * The && short-circuits: when the code is empty, the password is not checked and only the code
     * tip appears.
     */
    protected boolean validateInput() {
        return validateVerCodeInput() && validatePasswordInput();
    }

    /**
     * 检查验证码输入
     *
     * @return true-验证码输入合法性检查pass false-不pass
     */
    protected boolean validateVerCodeInput() {
        boolean rt;
        // Cleared first so that a failed check leaves no earlier code in the bean.
        mMobileRegisterCacheBean.verCode = null;
        Context context = getRootView().getContext();
        String verCode = mVerCode_ET.getText().toString().trim();
        if (TextUtils.isEmpty(verCode)) {
            SessionSupport.showTip(context, context.getString(R.string.register_v2_tip_empty_vercode));
            rt = false;
        } else {
            mMobileRegisterCacheBean.verCode = verCode;
            rt = true;
        }
        return rt;
    }

    /**
     * Checks in order: empty, length outside the inclusive range, and characters other than digits
     * or letters. With a range of 6 to 20, "abc12" fails on length and "abc12!" fails the
     * character check, and both get the same tip. Only a password that passes all three is stored
     * in the bean.
     */
    protected boolean validatePasswordInput() {
        boolean rt;
        mMobileRegisterCacheBean.password = null;
        Context context = getRootView().getContext();
        String password = mPassword_ET.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            SessionSupport.showTip(context, context.getString(R.string.register_v2_tip_empty_password));
            rt = false;
        } else if (password.length() < mPwdMinLen || password.length() > mPwdMaxLen) {
            SessionSupport.showTip(context, context.getString(R.string.register_v2_tip_err_password));
            rt = false;
        } else if (!StringHelper.isNumOrLetter(password)) {
            SessionSupport.showTip(context, context.getString(R.string.register_v2_tip_err_password));
            rt = false;
        } else {
            mMobileRegisterCacheBean.password = password;
            rt = true;
        }
        return rt;
    }

    protected void requestSendVerCode() {
        // Disabled at once so that repeated taps cannot send duplicate requests; it is enabled
        // again only on failure or when the countdown finishes.
        mVerCodeSend_BTN.setEnabled(false);
        final Context context = getActivity();
        final String mobile = mMobileRegisterCacheBean.mobile;

        SessionSupport.showProgress(context);

        SessionCreator.getSessionController().registerVerificationV2(context, mobile, new VipAPICallback() {
            @Override
            public void onFailed(VipAPIStatus apiStatus) {

                SessionSupport.hideProgress(context);

                onVerCodeSendFailed(context, mobile, apiStatus);
            }

            @Override
            public void onSuccess(Object response) {

                SessionSupport.hideProgress(context);

                onVerCodeSendSuccess(context, mobile, response);
            }
        });
    }

    /**
     * Stores the response as the bean's verCodeSession and resets the bean's remaining time, then
     * restarts the countdown from it.
     */
    protected void onVerCodeSendSuccess(Context context, String mobile, Object response) {
        mMobileRegisterCacheBean.verCodeSession = (MobileRegVerCodeEntity) response;
        mMobileRegisterCacheBean.defaultRemainingTime();
        initTimerStateFromCacheBean();
    }

    protected void onVerCodeSendFailed(Context context, String mobile, VipAPIStatus apiStatus) {
        SessionSupport.showError(context, apiStatus.getMessage());
        mVerCodeSend_BTN.setEnabled(true);
    }

    /**
     * The old timer is cancelled so that two timers never write to the button. The new one ticks
     * every 1000 ms for the time the bean reports.
     */
    protected void initTimerStateFromCacheBean() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mVerCodeSend_BTN.setEnabled(false);
        mTimer = new MyCountDownTimer(mMobileRegisterCacheBean.getVerCodeRemainTime(), 1000);
        mTimer.start();
    }

    protected void clearInput(EditText et) {
        ViewUtils.setText(et, null);
    }

    protected void updateStateOnVerCodeTextChanged() {
        updateClearInputState(mVerCode_ET, mVerCodeClear_V);
        updateSubmitState();
    }

    protected void updateStateOnPasswordTextChanged() {
        updateClearInputState(mPassword_ET, mPasswordClear_V);
        updateSubmitState();
    }

    protected void updateClearInputState(EditText et, View clearInput) {
        // The clear button is visible only while its field has text.
        ViewUtils.setViewVisibility(clearInput, !TextUtils.isEmpty(et.getText()));
    }

    protected void updateSubmitState() {
        // Uses the raw, untrimmed text, so whitespace alone enables submit; validateInput then
        // trims and rejects it.
        mSubmit_V.setEnabled(!TextUtils.isEmpty(mVerCode_ET.getText()) && !TextUtils.isEmpty(mPassword_ET.getText()));
    }

    /**
     * 初始化注册协议
     */
    protected void initProvision(View rootView) {
        mInitProvision_TV = (TextView) rootView.findViewById(R.id.register_v2_provision_tv);
        if (mInitProvision_TV != null) {
            final String rawText = rootView.getResources().getString(R.string.register_v2_tip_register_provision);
            SpannableString ssb = new SpannableString(rawText);
            // The last seven characters of the provision text become coloured, underlined and
            // clickable. For a 20-character string, the span covers indexes 13 to 20, so the
            // string resource must end with the link text.
            int start = rawText.length() - 7;
            int end = rawText.length();
            ssb.setSpan(new ForegroundColorSpan(rootView.getResources().getColor(R.color.mobile_register_underlined_textcolor)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    enterProvision(widget.getContext());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            mInitProvision_TV.setMovementMethod(LinkMovementMethod.getInstance());
            mInitProvision_TV.setText(ssb);
        }
    }

    protected void enterProvision(Context context) {
        SessionSupport.enterRegisterProvision(context);
    }

    protected void finishCloseSoftKey() {
        // The keyboard is hidden before the activity finishes, so it does not stay open over the
        // next screen.
        Utils.keyboardOff(getRootView().getContext(), mPassword_ET);
        finish();
    }

    public void finish() {
        if (getActivity() != null)
            getActivity().finish();
    }

    // ---------------------------------------------------------------------------------------------
    // 覆写生命周期
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onLeftClicked() {
        // 覆写点击左侧返回按钮的回调事件
        finishCloseSoftKey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the cleanup after the base-class teardown.
        doOnDestroy();
    }

    /**
     * Cancels the timer so that its callbacks stop updating the button after destruction. It
     * clears the code and password from the shared bean but leaves the mobile number and code
     * session in place.
     */
    protected void doOnDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mMobileRegisterCacheBean != null) {
            mMobileRegisterCacheBean.verCode = null;
            mMobileRegisterCacheBean.password = null;
        }
    }

    /**
     * Each tick keeps the send button disabled and shows the whole seconds left, because
     * millisUntilFinished / 1000 truncates (59 999 ms shows 59). onFinish enables the button again
     * with the resend label.
     */
    protected class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mVerCodeSend_BTN.setEnabled(false);
            mVerCodeSend_BTN.setText(getString(R.string.register_v2_verification_resend_delay_label, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mVerCodeSend_BTN.setEnabled(true);
            mVerCodeSend_BTN.setText(R.string.register_v2_verification_resend_label);
        }

    }

}
