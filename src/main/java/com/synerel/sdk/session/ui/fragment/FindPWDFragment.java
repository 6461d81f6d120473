/*
 * Runs a two-step password reset within one layout. Step one checks a cellphone number and asks
 * the SessionController for a verification code. Step two takes the SMS code and a new password
 * and submits them with the reset token from step one. The two included layouts are switched by
 * visibility, and isVerifyStep reads that visibility as the only record of which step is showing.
 * mUserName and mResetPasswordToken carry step-one results into resend and reset. A CountDownTimer
 * gates the resend button and is cancelled on destroy.
 */
package com.synerel.sdk.session.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.customui.dialog.CustomDialogBuilder;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.SessionConfig;
import com.synerel.sdk.session.common.utils.Md5Util;
import com.synerel.sdk.session.common.utils.StringHelper;
import com.synerel.sdk.session.common.utils.Utils;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.model.entity.PWResetVerifyCodeEntity;

/**
 * 找回密码
 * <li> 第一步(include_inputphone): 输入手机号, 获取验证码(拿到resetPasswordToken)
 * <li> 第二步(include_verifyphone): 输入短信验证码和新密码, 重置密码
 */
public class FindPWDFragment extends BaseFragment implements View.OnClickListener {

    protected View mInputPhoneLayout;
    protected View mVerifyPhoneLayout;

    // 第一步
    protected EditText et_username;
    protected TextView input_error_tips;
    protected Button btn_send_code;

    // 第二步
    protected TextView txt_tipphone;
    protected EditText et_verify_code;
    protected Button btn_resendcode;
    protected EditText et_password;
    protected TextView verify_error_tips;
    protected Button btn_password_reset;

    protected String mUserName;
    protected String mResetPasswordToken;

    /**
     * These are fallbacks until initView reads the limits from integer resources. The range is
     * inclusive at both ends: with 6 and 20, a 6-character password passes and a 21-character one
     * fails.
     */
    protected int mPwdMinLen = 6;
    protected int mPwdMaxLen = 20;

    protected CountDownTimer mTimer;

    /**
     * Resolved once, when the fragment is constructed, not per request.
     */
    protected SessionController mSessionController = SessionCreator.getSessionController();

    @Override
    protected int provideLayoutResId() {
        return R.layout.find_pwd_fragment;
    }

    @Override
    protected String getStatisticsPageName() {
        return "find_password";
    }

    @Override
    protected void initView(View rootView) {
        mPwdMinLen = rootView.getResources().getInteger(R.integer.session_register_pwd_minlen);
        mPwdMaxLen = rootView.getResources().getInteger(R.integer.session_register_pwd_maxlen);

        mInputPhoneLayout = rootView.findViewById(R.id.include_inputphone);
        mVerifyPhoneLayout = rootView.findViewById(R.id.include_verifyphone);

        et_username = (EditText) rootView.findViewById(R.id.et_username);
        input_error_tips = (TextView) rootView.findViewById(R.id.input_error_tips);
        btn_send_code = (Button) rootView.findViewById(R.id.btn_send_code);

        txt_tipphone = (TextView) rootView.findViewById(R.id.txt_tipphone);
        et_verify_code = (EditText) rootView.findViewById(R.id.et_verify_code);
        btn_resendcode = (Button) rootView.findViewById(R.id.btn_resendcode);
        et_password = (EditText) rootView.findViewById(R.id.et_password);
        verify_error_tips = (TextView) rootView.findViewById(R.id.verify_error_tips);
        btn_password_reset = (Button) rootView.findViewById(R.id.btn_password_reset);
    }

    @Override
    protected void initListener() {
        btn_send_code.setOnClickListener(this);
        btn_resendcode.setOnClickListener(this);
        btn_password_reset.setOnClickListener(this);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        showInputPhone();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only these three button instances trigger actions.
        if (v == btn_send_code) {
            doSendCode();
        } else if (v == btn_resendcode) {
            // Resend reuses the number saved by the last successful request, not the current text
            // of et_username.
            requestVerifyCode(mUserName);
        } else if (v == btn_password_reset) {
            doResetPassword();
        }
    }

    protected void showInputPhone() {
        ViewUtils.setViewVisible(mInputPhoneLayout);
        ViewUtils.setViewGone(mVerifyPhoneLayout);
        // Passing null hides the tips view, which clears any error left from an earlier attempt.
        showError(input_error_tips, null);
    }

    protected void showVerifyPhone() {
        ViewUtils.setViewGone(mInputPhoneLayout);
        ViewUtils.setViewVisible(mVerifyPhoneLayout);
        // The confirmed number is formatted into the hint through a format string resource, so
        // mUserName must be set first.
        txt_tipphone.setText(getString(R.string.session_findpassword_send_code_ok_text, mUserName));
        showError(verify_error_tips, null);
    }

    protected boolean isVerifyStep() {
        // Returns false when the verify layout is absent, so errors then fall back to the step-one
        // tips.
        return mVerifyPhoneLayout != null && mVerifyPhoneLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示/隐藏出错提示, message为空时隐藏
     */
    protected void showError(TextView tipsView, String message) {
        if (TextUtils.isEmpty(message)) {
            ViewUtils.setViewGone(tipsView);
        } else {
            ViewUtils.setText(tipsView, message);
            ViewUtils.setViewVisible(tipsView);
        }
    }

    protected void doSendCode() {
        String userName = et_username.getText().toString().trim();
        // Validation runs before any network call; a bad number only shows the tip.
        if (!StringHelper.isCellphone(userName)) {
            showError(input_error_tips, getString(R.string.session_findpassword_validate_fail_tips1));
            return;
        }
        showError(input_error_tips, null);
        requestVerifyCode(userName);
    }

    /**
     * 获取验证码, 成功后进入第二步并开始倒计时
     */
    protected void requestVerifyCode(final String userName) {
        final Context context = getActivity();
        // Both send buttons stay disabled while the request runs, so repeated taps cannot start
        // duplicate requests; the callbacks re-enable them.
        btn_send_code.setEnabled(false);
        btn_resendcode.setEnabled(false);
        SessionSupport.showProgress(context);
        mSessionController.getPWResetVerifyCode(userName, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                SessionSupport.hideProgress(context);
                // Only the send button is re-enabled here. Resend stays off because startCountDown
                // below keeps it disabled until the timer ends.
                btn_send_code.setEnabled(true);
                PWResetVerifyCodeEntity entity = (PWResetVerifyCodeEntity) data;
                mUserName = userName;
                // A null entity leaves the token null, and the later reset request is then sent
                // with that null token.
                mResetPasswordToken = entity != null ? entity.resetPasswordToken : null;
                // The number and token are saved before showVerifyPhone, because its hint text
                // formats mUserName.
                showVerifyPhone();
                startCountDown();
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                SessionSupport.hideProgress(context);
                btn_send_code.setEnabled(true);
                btn_resendcode.setEnabled(true);
                // The error goes to whichever step is visible: a failed resend shows under the
                // code field, and a failed first send shows under the phone field.
                showError(isVerifyStep() ? verify_error_tips : input_error_tips, status.getMessage());
            }
        });
    }

    protected void startCountDown() {
        // Any running timer is cancelled first, so two timers never both update the resend
        // button's label.
        if (mTimer != null) {
            mTimer.cancel();
        }
        btn_resendcode.setEnabled(false);
        // Ticks once a second for SessionConfig.defaultSendVerCodeDelay ms. The label shows whole
        // seconds by integer division; for example, 45300 ms remaining shows 45.
        mTimer = new CountDownTimer(SessionConfig.defaultSendVerCodeDelay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabled again on every tick, so anything that re-enabled the button
                // mid-countdown is overridden within a second.
                btn_resendcode.setEnabled(false);
                btn_resendcode.setText(getString(R.string.session_findpassword_after_getcode_again, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btn_resendcode.setEnabled(true);
                btn_resendcode.setText(R.string.session_findpassword_btn_getcode_text);
            }
        };
        mTimer.start();
    }

    protected void doResetPassword() {
        String verifyCode = et_verify_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // Checks run in order, an empty code first and then the password rules; the first failure
        // shows its tip and stops the request.
        if (TextUtils.isEmpty(verifyCode)) {
            showError(verify_error_tips, getString(R.string.session_findpassword_validate_fail_tips2));
            return;
        }
        // Length is measured after trim. With min 6 and max 20, a 5-character "abc12" fails, and
        // so does any character other than a digit or letter.
        if (password.length() < mPwdMinLen || password.length() > mPwdMaxLen || !StringHelper.isNumOrLetter(password)) {
            showError(verify_error_tips, getString(R.string.session_findpassword_validate_fail_tips3));
            return;
        }
        showError(verify_error_tips, null);

        final Context context = getActivity();
        SessionSupport.showProgress(context);
        // Sends the code, the token saved in step one, and an MD5 sum of the password's bytes in
        // the platform default charset.
        mSessionController.resetPassWord(verifyCode, mResetPasswordToken, Md5Util.makeMd5Sum(password.getBytes()),
                new VipAPICallback() {
                    @Override
                    public void onSuccess(Object data) {
                        SessionSupport.hideProgress(context);
                        // On success the whole hosting activity is closed through finish(), not
                        // just this fragment.
                        SessionSupport.showTip(context, context.getString(R.string.session_findpassword_set_password_success));
                        finish();
                    }

                    @Override
                    public void onFailed(VipAPIStatus status) {
                        SessionSupport.hideProgress(context);
                        showError(verify_error_tips, status.getMessage());
                    }
                });
    }

    /**
     * 第二步返回时确认是否放弃修改
     */
    @Override
    public void onLeftClicked() {
        // Leaving from step two first shows a dialog: its left button only dismisses the dialog,
        // and its right button closes the activity. On step one the activity closes at once.
        if (isVerifyStep()) {
            new CustomDialogBuilder(getActivity()).text(R.string.session_findpassword_exit_tips_text)
                    .leftBtn(R.string.session_findpassword_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .rightBtn(R.string.session_findpassword_dialog_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .build()
                    .show();
        } else {
            finish();
        }
    }

    public void finish() {
        // getActivity() returns null once the fragment is detached, so a late callback makes
        // finish a no-op.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the timer's callbacks from touching the resend button after the
        // fragment is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The soft keyboard is hidden for all three inputs before the base teardown.
        Utils.hideSoftInput(getActivity(), et_username, et_verify_code, et_password);
        super.onDestroy();
    }
}
