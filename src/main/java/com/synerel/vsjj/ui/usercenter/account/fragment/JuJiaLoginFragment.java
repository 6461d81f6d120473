/*
 * Login screen built on the inherited LoginFragment, which supplies the user name and password
 * fields, the clear button and the FDS slot used here. initView adds a tap that toggles the
 * password between masked and plain text and logs each switch. initListener shows the user name
 * clear button only while that field is focused and non-empty. setMobileNum lets other code
 * prefill the user name.
 */
package com.synerel.vsjj.ui.usercenter.account.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.synerel.sdk.session.ui.fragment.LoginFragment;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.ui.usercenter.account.JuJiaFDSView;

/**
 *  登陆界面
 */
public class JuJiaLoginFragment extends LoginFragment {
    /**
     * True while the password shows as plain text. It starts false, so the first tap reveals the
     * password and each later tap flips it.
     */
    private boolean isDisplayPwd = false;

    @Override
    protected int provideLayoutResId() {
        return R.layout.user_login_pager;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        //是否明文显示密码
        rootView.findViewById(R.id.iv_display_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the password is shown, mask it again and log switch_id 2. Otherwise reveal
                // it and log switch_id 1.
                if (isDisplayPwd) {
                    CpEvent.trig(CpEventDefine.EventPwdSwitch, "{\"switch_id\":\"2\"}");
                    passWord_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    CpEvent.trig(CpEventDefine.EventPwdSwitch, "{\"switch_id\":\"1\"}");
                    passWord_ET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isDisplayPwd = !isDisplayPwd;
                // Moves the cursor to the end of the text so typing continues after the last
                // character once the display mode changes.
                passWord_ET.setSelection(passWord_ET.getText().length());
            }
        });
        //FDS 在所有控件加载完后初始化
        mFDSView = new JuJiaFDSView("LOGIN", getActivity(), rootView.findViewById(R.id.secure_check_layout));
    }

    @Override
    protected void initListener() {
        super.initListener();

        //检测用户名
        userName_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button stays visible only while the field has focus and holds at least
                // one character. Null, empty or unfocused text hides it with GONE.
                if (s != null && s.length() > 0 && userName_ET.isFocused()) {
                    userDelView.setVisibility(View.VISIBLE);
                } else {
                    userDelView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Overwrites the user name text with num. Once the watcher from initListener is registered,
     * this edit also runs it and updates the clear button.
     */
    public void setMobileNum(String num) {
        userName_ET.setText(num);
    }
}
