/*
 * Registers a new account from a username, a password and an optional gender, using an FDSView
 * security check that supplies a session id and sometimes a captcha. A register tap validates the
 * input. If no session id is held yet, it runs the security check and calls doRegister again when
 * the check succeeds; with a session id, it checks the captcha and sends the request. On success
 * the returned user is stored for automatic login and the activity closes; on failure the security
 * check runs again. mIsCheckingSecure prevents overlapping checks, and onDestroy always reports
 * code 1000 to the controller's session callback.
 */
package com.synerel.sdk.session.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.common.utils.Md5Util;
import com.synerel.sdk.session.common.utils.StringHelper;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.common.utils.Utils;
import com.synerel.sdk.session.common.views.FDSView;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * 注册界面: 用户名 + 密码(+性别), 需要时输入验证码
 * <li> 注册成功后保存用户(type 2000)并关闭页面, 页面销毁时回调注册的SessionCallback
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    /** 性别: 0 未填, 1 男, 2 女 */
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    protected EditText userName_ET;
    protected EditText passWord_ET;
    protected View userDelView;
    protected View passwordDelView;
    protected RadioGroup sex_RG;
    protected TextView register_BTN;

    protected FDSView mFDSView;
    /**
     * True while an FDSView check is in flight. Register taps in that time start nothing new, and
     * each check's callback resets the flag.
     */
    protected boolean mIsCheckingSecure;

    /**
     * The request callbacks hide the progress dialog with this stored activity rather than with
     * getActivity().
     */
    protected Activity fragmentActivity;

    protected int mPwdMinLen = 6;
    protected int mPwdMaxLen = 20;

    /**
     * validateRegister sets these on every call, even when validation fails. requestRegister reads
     * them, so it relies on a validation having just run.
     */
    protected String user_name;
    protected String user_password;

    protected SessionController mSessionController = SessionCreator.getSessionController();

    @Override
    protected int provideLayoutResId() {
        return R.layout.register_fragment;
    }

    @Override
    protected String getStatisticsPageName() {
        return "register";
    }

    @Override
    protected void initView(View rootView) {
        fragmentActivity = getActivity();
        mPwdMinLen = rootView.getResources().getInteger(R.integer.session_register_pwd_minlen);
        mPwdMaxLen = rootView.getResources().getInteger(R.integer.session_register_pwd_maxlen);

        userName_ET = (EditText) rootView.findViewById(R.id.userName_ET);
        passWord_ET = (EditText) rootView.findViewById(R.id.passWord_ET);
        userDelView = rootView.findViewById(R.id.username_del);
        passwordDelView = rootView.findViewById(R.id.password_del);
        // 性别可以不在布局中
        sex_RG = (RadioGroup) rootView.findViewById(R.id.sex_RG);
        register_BTN = (TextView) rootView.findViewById(R.id.register_BTN);

        // Wraps the secure_check_layout subtree in REGISTER mode; its session id and captcha feed
        // the register request.
        mFDSView = new FDSView(FDSView.REGISTER, getActivity(), rootView.findViewById(R.id.secure_check_layout));
    }

    @Override
    protected void initListener() {
        ViewUtils.setOnClickListener(userDelView, this);
        ViewUtils.setOnClickListener(passwordDelView, this);
        register_BTN.setOnClickListener(this);
        userName_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field has text: typing one character shows
                // it, and emptying the field hides it.
                ViewUtils.setViewVisibility(userDelView, s != null && s.length() > 0);
            }
        });
        passWord_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ViewUtils.setViewVisibility(passwordDelView, s != null && s.length() > 0);
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatch is by view id. Clearing the text also hides the clear button, through the text
        // watcher.
        if (id == R.id.username_del) {
            userName_ET.setText("");
        } else if (id == R.id.password_del) {
            passWord_ET.setText("");
        } else if (id == R.id.register_BTN) {
            doRegister();
        }
    }

    /**
     * 点击注册
     */
    protected void doRegister() {
        String name = userName_ET.getText().toString().trim();
        String password = passWord_ET.getText().toString().trim();
        if (validateRegister(name, password)) {
            checkSecureWhenDoRegister(name);
        }
    }

    protected void checkSecureWhenDoRegister(final String name) {
        // 已经拿到sessionid的可以注册
        if (!TextUtils.isEmpty(mFDSView.getSessionId())) {
            if (validateSecureInput()) {
                requestRegister();
            }
        } else if (!mIsCheckingSecure) {
            mIsCheckingSecure = true;
            mFDSView.doSecureCheck(name, new FDSView.IFDSCallback() {
                @Override
                public void onRequestFinish(boolean isSuccess) {
                    mIsCheckingSecure = false;
                    if (isSuccess) {
                        // On success, doRegister re-reads and re-validates the fields and comes
                        // back here with the new session id. A failed check only clears the flag
                        // and waits for another tap.
                        doRegister();
                    }
                }
            });
        }
    }

    protected boolean validateSecureInput() {
        // A captcha is required only when FDSView says a check is needed; an empty code then shows
        // a tip and no request is sent.
        if (mFDSView.isNeedCheck() && TextUtils.isEmpty(mFDSView.getCaptchaCode())) {
            SessionSupport.showTip(getActivity(), getString(R.string.session_fds_input_captcha_tips));
            return false;
        }
        return true;
    }

    protected boolean validateRegister(String name, String password) {
        user_name = name;
        user_password = password;
        int tipRes = 0;
        // Rules are checked in priority order and only the first failure is reported: both empty,
        // name empty, password empty, length outside the inclusive min..max range, characters
        // other than digits or letters, then gender unset. For example, an empty name with a
        // 3-character password reports the empty-name tip, not the length one.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(password)) {
            tipRes = R.string.session_register_validate_register_fail_tips1;
            userName_ET.requestFocus();
        } else if (TextUtils.isEmpty(name)) {
            tipRes = R.string.session_register_validate_register_fail_tips2;
            userName_ET.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            tipRes = R.string.session_register_validate_register_fail_tips3;
            passWord_ET.requestFocus();
        } else if (password.length() < mPwdMinLen || password.length() > mPwdMaxLen) {
            tipRes = R.string.session_register_validate_register_fail_tips4;
            passWord_ET.requestFocus();
        } else if (!StringHelper.isNumOrLetter(password)) {
            tipRes = R.string.session_register_validate_register_fail_tips5;
            passWord_ET.requestFocus();
        } else if (sex_RG != null && sex_RG.getCheckedRadioButtonId() == -1) {
            tipRes = R.string.session_register_validate_register_fail_tips6;
        }
        if (tipRes != 0) {
            SessionSupport.showTip(getActivity(), getString(tipRes));
            return false;
        }
        return true;
    }

    /**
     * Maps the checked radio button to the gender constants. A missing group, no selection or an
     * unrecognized id all give GENDER_UNKNOWN.
     */
    protected int getGender() {
        if (sex_RG == null) {
            return GENDER_UNKNOWN;
        }
        int checked = sex_RG.getCheckedRadioButtonId();
        if (checked == R.id.male_RB) {
            return GENDER_MALE;
        } else if (checked == R.id.female_RB) {
            return GENDER_FEMALE;
        }
        return GENDER_UNKNOWN;
    }

    protected void requestRegister() {
        final String userName = user_name;
        final String pwd = user_password;
        // The session id and captcha are read at send time, so the latest captcha input is used.
        final String sessionId = mFDSView.getSessionId();
        final String captchaCode = mFDSView.getCaptchaCode();
        SessionSupport.showProgress(getActivity());
        // The password is sent as an MD5 sum of its default-charset bytes, not as typed.
        mSessionController.register(userName, Md5Util.makeMd5Sum(pwd.getBytes()), getGender(), sessionId, captchaCode,
                new VipAPICallback() {
                    @Override
                    public void onSuccess(Object data) {
                        SessionSupport.hideProgress(fragmentActivity);
                        // The data is expected to be a UserEntity, which onRegisterSuccess stores.
                        onRegisterSuccess((UserEntity) data);
                    }

                    @Override
                    public void onFailed(VipAPIStatus status) {
                        SessionSupport.hideProgress(fragmentActivity);
                        // The server message is shown as a toast; onRegisterFailed then starts a
                        // new security check for the same name.
                        ToastUtils.showToast(status.getMessage());
                        onRegisterFailed(userName);
                    }
                });
    }

    /**
     * The entity is marked auto, given type 2000 and stamped with the current time before
     * UserEntityKeeper writes it; then the activity closes.
     */
    protected void onRegisterSuccess(UserEntity userEntity) {
        // 注册成功即登录
        userEntity.setAuto(true);
        userEntity.setType(2000);
        userEntity.setSaveTime(System.currentTimeMillis());
        UserEntityKeeper.writeAccessToken(userEntity);
        finish();
    }

    protected void onRegisterFailed(String userName) {
        // 重新请求安全校验(可能需要验证码)
        if (!mIsCheckingSecure) {
            mIsCheckingSecure = true;
            mFDSView.doSecureCheck(userName, new FDSView.IFDSCallback() {
                @Override
                public void onRequestFinish(boolean isSuccess) {
                    mIsCheckingSecure = false;
                }
            });
        }
    }

    public void finish() {
        // Does nothing once the fragment is detached, since getActivity() returns null then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Code 1000 is sent on every destroy, whether or not registration succeeded.
        mSessionController.sessionCallback(1000);
        Utils.hideSoftInput(getActivity(), userName_ET, passWord_ET);
        super.onDestroy();
    }
}
