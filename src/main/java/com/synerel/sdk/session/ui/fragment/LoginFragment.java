/*
 * Presents a username and password login form and sends the login request only after a secure
 * check held by an FDSView. Tapping the login button or pressing the keyboard send action on the
 * password field runs doLogin, which trims and validates both fields. If the FDSView already holds
 * a session id, doLogin logs in directly once any required captcha is filled. Otherwise it first
 * runs the secure check and calls doLogin again when that check succeeds. A successful login
 * stores the returned UserEntity through UserEntityKeeper and closes the host activity, while a
 * failure shows the message and starts another secure check. The mIsCheckingSecure flag keeps a
 * second secure check from starting while one is pending.
 */
package com.synerel.sdk.session.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.session.common.utils.Md5Util;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.common.utils.Utils;
import com.synerel.sdk.session.common.views.FDSView;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.config.CpConfig;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Result codes of validateLoginUsernameAndPassword: zero means both fields are present, and
     * each negative value selects which tip validateLogin shows.
     */
    public static final int OK_VALIDATED = 0;
    public static final int ERROR_USERNAME_EMPTY = -1;
    public static final int ERROR_PASSWORD_EMPTY = -2;
    public static final int ERROR_USERNAME_PWD_EMPTY = -6;

    /**
     * Trimmed values from the last validateLogin call; requestLogin reads these fields rather than
     * the text boxes, so validateLogin must run before it.
     */
    protected String user_name;
    protected String user_password;
    protected View weixinLogin_LL;
    protected View weiBoLogin_LL;
    protected View register_BTN;
    protected EditText userName_ET;
    protected EditText passWord_ET;
    protected View userDelView;
    protected View passwordDelView;
    protected CheckBox autoLogin_CB;
    protected TextView forgetPW_TV;
    protected View login_BTN;

    protected FDSView mFDSView;
    /**
     * True while an FDSView secure check is pending; checkSecureWhenDoLogin and onLoginFailed skip
     * starting another one while it is set, and each check's callback resets it.
     */
    protected boolean mIsCheckingSecure;

    /**
     * Taken once from SessionCreator when the fragment is built, and used for login, for password
     * recovery and for the callback in onDestroy.
     */
    protected SessionController mSessionController = SessionCreator.getSessionController();

    @Override
    protected int provideLayoutResId() {
        return R.layout.login_fragment;
    }

    @Override
    protected String getStatisticsPageName() {
        return "login";
    }

    @Override
    protected void initView(View rootView) {
        userName_ET = (EditText) rootView.findViewById(R.id.userName_ET);
        passWord_ET = (EditText) rootView.findViewById(R.id.passWord_ET);

        userDelView = rootView.findViewById(R.id.username_del);
        passwordDelView = rootView.findViewById(R.id.password_del);

        autoLogin_CB = (CheckBox) rootView.findViewById(R.id.autoLogin_CB);
        forgetPW_TV = (TextView) rootView.findViewById(R.id.forgetPW_TV);
        login_BTN = rootView.findViewById(R.id.login_BTN);

        register_BTN = rootView.findViewById(R.id.register_BTN);
        weixinLogin_LL = rootView.findViewById(R.id.weixinLogin_LL);
        weiBoLogin_LL = rootView.findViewById(R.id.weiboLogin_LL);

        // The FDSView wraps the secure_check_layout with the tag "LOGIN" and supplies the session
        // id and captcha that requestLogin sends.
        mFDSView = new FDSView("LOGIN", getActivity(), rootView.findViewById(R.id.secure_check_layout));
    }

    @Override
    protected String[] provideBroadcastActions() {
        return new String[]{SessionActionConstants.SESSION_REGISTER_SUCCESS,
                SessionActionConstants.SESSION_LOGIN_SUCCESS};
    }

    /**
     * Both success actions close the host activity, so a login or registration finished on another
     * screen also dismisses this one.
     */
    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (SessionActionConstants.SESSION_LOGIN_SUCCESS.equals(action)) {
            finish();
        } else if (SessionActionConstants.SESSION_REGISTER_SUCCESS.equals(action)) {
            finish();
        }
    }

    @Override
    protected void initListener() {
        userName_ET.setOnClickListener(this);
        passWord_ET.setOnClickListener(this);
        userDelView.setOnClickListener(this);
        passwordDelView.setOnClickListener(this);
        forgetPW_TV.setOnClickListener(this);
        login_BTN.setOnClickListener(this);
        register_BTN.setOnClickListener(this);
        weixinLogin_LL.setOnClickListener(this);
        weiBoLogin_LL.setOnClickListener(this);
        // The clear button shows only while the field has text; deleting the last character hides
        // it again.
        userName_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    userDelView.setVisibility(View.VISIBLE);
                } else {
                    userDelView.setVisibility(View.GONE);
                }
            }
        });
        passWord_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    passwordDelView.setVisibility(View.VISIBLE);
                } else {
                    passwordDelView.setVisibility(View.GONE);
                }
            }
        });
        // Only the IME send action on the password field starts a login; returning false for any
        // other action leaves it to the default handling.
        passWord_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (v.getId() == R.id.passWord_ET && actionId == EditorInfo.IME_ACTION_SEND) {
                    doLogin();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Prefills the username from the stored access token so a returning user only types the
        // password.
        userName_ET.setText(UserEntityKeeper.readAccessToken().getUserName());
    }

    /**
     * 点击登陆按钮
     */
    protected void doLogin() {
        String name = userName_ET.getText().toString().trim();
        String password = passWord_ET.getText().toString().trim();

        if (validateLogin(name, password)) {
            checkSecureWhenDoLogin(name, password);
        }
    }

    /**
     * Runs in two phases. Without a session id, it starts a secure check for the username, and a
     * successful result calls doLogin again; doLogin rereads the fields and now takes the
     * session-id branch. A failed check only clears the flag, so the user can tap again to retry.
     */
    protected void checkSecureWhenDoLogin(final String name, final String password) {
        // 已经拿到了sessionid的可以进行登录
        if (!TextUtils.isEmpty(mFDSView.getSessionId())) {
            // 验证验证码的输入
            if (validateSecureInput()) {
                requestLogin();
            }
        } else {
            if (!mIsCheckingSecure) {
                mIsCheckingSecure = true;
                mFDSView.doSecureCheck(name, new FDSView.IFDSCallback() {
                    @Override
                    public void onRequestFinish(boolean isSuccess) {
                        if (isSuccess) {
                            doLogin();
                        }
                        mIsCheckingSecure = false;
                    }
                });
            }
        }
    }

    /**
     * The captcha is required only when the FDSView reports isNeedCheck; otherwise an empty
     * captcha passes.
     */
    protected boolean validateSecureInput() {
        boolean isPass = true;
        if (mFDSView.isNeedCheck() && TextUtils.isEmpty(mFDSView.getCaptchaCode())) {
            SessionSupport.showTip(getActivity(), getRootView().getContext().getString(R.string.session_fds_input_captcha_tips));
            isPass = false;
        }
        return isPass;
    }

    protected void requestLogin() {
        final String userName = user_name;
        final String pwd = user_password;
        final String sessionId = mFDSView.getSessionId();
        final String inputCaptchaCode = mFDSView.getCaptchaCode();
        SessionSupport.showProgress(getActivity());
        // The password is sent as the MD5 sum of its bytes in the platform default charset,
        // together with the FDSView session id and the captcha.
        mSessionController.login(userName, Md5Util.makeMd5Sum(new String(pwd).getBytes()), sessionId, inputCaptchaCode, new VipAPICallback() {
            @Override
            public void onFailed(VipAPIStatus apiStatus) {
                SessionSupport.hideProgress(getActivity());
                ToastUtils.showToast(apiStatus.getMessage());
                onLoginFailed(userName, pwd, sessionId, inputCaptchaCode);
            }

            @Override
            public void onSuccess(Object response) {
                SessionSupport.hideProgress(getActivity());
                // The response is cast to UserEntity and tagged with the auto-login choice, type
                // 2000 and the current time before it is persisted, so later reads of the token
                // see these values.
                UserEntity userEntity = (UserEntity) response;
                userEntity.setAuto(autoLogin_CB.isChecked());
                userEntity.setType(2000);
                userEntity.setSaveTime(System.currentTimeMillis());

                UserEntityKeeper.writeAccessToken(userEntity);
                finish();
            }
        });
    }

    /**
     * Starts another secure check for the username unless one is already pending. The result only
     * clears the flag and never retries the login, so the user has to tap login again.
     */
    protected void onLoginFailed(String userName, String pwd, String sessionId, String inputCaptchaCode) {
        // 请求Secure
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

    /**
     * Stores both values in the fields even when validation fails. On each error it shows a tip
     * and focuses the field to fix, and the default branch returns true only for OK_VALIDATED.
     */
    protected boolean validateLogin(String name, String password) {
        boolean isSuccess = false;
        user_name = name;
        user_password = password;

        switch (validateLoginUsernameAndPassword(user_name, user_password)) {
            case ERROR_USERNAME_EMPTY:
                SessionSupport.showTip(getActivity(), getRootView().getContext().getString(R.string.session_login_validate_login_fail_tips2));
                userName_ET.requestFocus();
                break;
            case ERROR_PASSWORD_EMPTY:
                SessionSupport.showTip(getActivity(), getRootView().getContext().getString(R.string.session_login_validate_login_fail_tips3));
                passWord_ET.requestFocus();
                break;
            case ERROR_USERNAME_PWD_EMPTY:
                SessionSupport.showTip(getActivity(), getRootView().getContext().getString(R.string.session_login_validate_login_fail_tips1));
                userName_ET.requestFocus();
                break;
            default:
                isSuccess = true;
                break;
        }
        return isSuccess;
    }

    /**
     * The case where both are blank is tested first, so ("", " ") yields -6 rather than -1.
     */
    protected int validateLoginUsernameAndPassword(String username, String password) {
        int errorCode = OK_VALIDATED;

        if (isBlank(username) && isBlank(password)) {
            errorCode = ERROR_USERNAME_PWD_EMPTY;
        } else if (isBlank(username)) {
            errorCode = ERROR_USERNAME_EMPTY;
        } else if (isBlank(password)) {
            errorCode = ERROR_PASSWORD_EMPTY;
        }

        return errorCode;
    }

    /**
     * Whitespace-only text counts as blank; for example, "  " trims to length 0.
     */
    protected boolean isBlank(String v) {
        return v == null || v.trim().length() == 0;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Clicks on the two edit texts match no branch and do nothing.
        int id = view.getId();
        if (id == R.id.username_del) {
            userName_ET.setText("");
        } else if (id == R.id.password_del) {
            passWord_ET.setText("");
        } else if (id == R.id.forgetPW_TV) {
            mSessionController.startFindPassword(getActivity());
        } else if (id == R.id.login_BTN) {
            doLogin();
        } else if (id == R.id.register_BTN) {
            startRegister();
        } else if (id == R.id.weixinLogin_LL) {
            // Records the union-login statistics event with the channel label before the
            // third-party flow starts.
            CpEvent.trigWithJsonKeyValuePair(CpConfig.event_prefix + "union_login", "login_name", "微信联合登录");
            startWeiXinLogin();
        } else if (id == R.id.weiboLogin_LL) {
            CpEvent.trigWithJsonKeyValuePair(CpConfig.event_prefix + "union_login", "login_name", "微博联合登陆");
            startWeiBoLogin();
        }
    }

    /**
     * Each external flow closes this screen from its callback only if Session then reports a
     * logged-in user.
     */
    public void startRegister() {
        Session.startRegister(getActivity(), new SessionCallback() {

            @Override
            public void callback(UserEntity userEntity) {
                if (Session.isLogin()) {
                    finish();
                }
            }
        });
    }

    public void startWeiXinLogin() {
        Session.startWeiXinLogin(getActivity(), new SessionCallback() {

            @Override
            public void callback(UserEntity userEntity) {
                if (Session.isLogin()) {
                    finish();
                }
            }
        });
    }

    public void startWeiBoLogin() {
        Session.startWeiBoLogin(getActivity(), new SessionCallback() {

            @Override
            public void callback(UserEntity userEntity) {
                if (Session.isLogin()) {
                    finish();
                }
            }
        });
    }

    /**
     * Guards against the fragment being detached, when getActivity returns null.
     */
    public void finish() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Reports code 2000 to the controller and hides the keyboard for both fields before the
        // base-class teardown.
        mSessionController.sessionCallback(2000);
        Utils.hideSoftInput(getActivity(), userName_ET, passWord_ET);
        super.onDestroy();
    }

}
