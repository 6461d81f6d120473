/*
 * Registration form built on the inherited RegisterFragment, prefilled with the mobile number from
 * the arguments. initView wires a password show and hide toggle that swaps its icon and logs each
 * switch. It also colours part of the terms text and makes it open the terms screen. initListener
 * watches the password and checks two rules: a length of 6 to 20, and letters and digits only with
 * at least one of each. Each rule shows or hides its notice, and the register button becomes
 * clickable only while both rules hold.
 */
package com.synerel.vsjj.ui.usercenter.account.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.sdk.session.ui.fragment.RegisterFragment;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.ui.usercenter.account.JuJiaFDSView;
import com.synerel.vsjj.ui.usercenter.account.TermsOfServiceActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  注册界面
 */
public class JuJiaRegisterFragment extends RegisterFragment{


    @Override
    protected int provideLayoutResId() {
        return R.layout.user_register_pager;
    }
    /**
     * isCheck1 records the length rule and isCheck2 the character rule. The password watcher sets
     * both and reads them together to enable the button.
     */
    boolean isCheck1,isCheck2;
    ImageView notice1,notice2;
    TextView noticeText1,noticeText2;
    private ImageView mDisplayView;
    /**
     * True while the password shows as plain text. The first tap reveals it.
     */
    private boolean isDisplayPwd = false;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // 明文显示密码
        mDisplayView = (ImageView) rootView.findViewById(R.id.iv_display_psw);
        notice1 = (ImageView) rootView.findViewById(R.id.notice_1);
        notice2 = (ImageView) rootView.findViewById(R.id.notice_2);
        noticeText1 = (TextView) rootView.findViewById(R.id.notice_text_1);
        noticeText2 = (TextView) rootView.findViewById(R.id.notice_text_2);
        mDisplayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding logs switch_id 2 and shows display_pwd_icon. Revealing logs switch_id 1
                // and shows undisplay_pwd_icon.
                if(isDisplayPwd){
                    CpEvent.trig(CpEventDefine.EventPwdSwitch, "{\"switch_id\":\"2\"}");
                    passWord_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mDisplayView.setImageResource(R.drawable.display_pwd_icon);
                }else{
                    CpEvent.trig(CpEventDefine.EventPwdSwitch, "{\"switch_id\":\"1\"}");
                    passWord_ET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mDisplayView.setImageResource(R.drawable.undisplay_pwd_icon);
                }

                isDisplayPwd = !isDisplayPwd;
                passWord_ET.setSelection(passWord_ET.getText().length());
            }
        });
        //FDS 在所有控件加载完后初始化
        mFDSView = new JuJiaFDSView("REGISTER",getActivity(),rootView.findViewById(R.id.secure_check_layout));

        TextView tos_TV = (TextView) rootView.findViewById(R.id.terms_of_service);
        // The layout may lack the terms view, in which case this block is skipped.
        if (tos_TV != null) {
            SpannableString sp = new SpannableString(getString(R.string.session_register_tos_text));
            ForegroundColorSpan forcolor = new ForegroundColorSpan(Color.rgb(29, 148, 209));
            // Colours characters at indexes 10 through 13. setSpan throws
            // IndexOutOfBoundsException if the resource string is shorter than 14 characters.
            sp.setSpan(forcolor, 10, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tos_TV.setText(sp);
            tos_TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fragmentActivity is inherited from RegisterFragment.
                    getActivity().startActivity(new Intent(fragmentActivity, TermsOfServiceActivity.class));
                }
            });
        }
        // Needs the arguments set by newInstance. Without them getArguments() returns null and
        // this line throws.
        userName_ET.setText(getArguments().getString("mobile"));
    }

    /**
     * Puts the mobile number in the arguments, where initView reads it back.
     */
    public static JuJiaRegisterFragment newInstance(String mobile) {
        JuJiaRegisterFragment fragment = new JuJiaRegisterFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initListener() {
        super.initListener();
        //检测密码
        passWord_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password clear button shows only while there is text.
                if (s != null && s.length() > 0) {
                    passwordDelView.setVisibility(View.VISIBLE);
                } else {
                    passwordDelView.setVisibility(View.GONE);
                }

                // Length rule, inclusive at both ends: 5 characters fails, 6 and 20 pass, 21
                // fails.
                if(s.length()>=6 && s.length()<=20){
                    notice1.setVisibility(View.VISIBLE);
                    noticeText1.setTextColor(getResources().getColor(R.color.color_71));
                    isCheck1 = true;
                }else {
                    notice1.setVisibility(View.INVISIBLE);
                    noticeText1.setTextColor(getResources().getColor(R.color.color_cd));
                    isCheck1 = false;
                }

                //检测密码是否符合规则
                Pattern pattern=Pattern.compile("^(?!\\D+$)(?!\\d+$)[a-zA-Z0-9]+$");
                Matcher matcher=pattern.matcher(s);
                if(matcher.find()){
                   notice2.setVisibility(View.VISIBLE);
                   noticeText2.setTextColor(getResources().getColor(R.color.color_71));
                   isCheck2 = true;
              }else {
                   notice2.setVisibility(View.INVISIBLE);
                   noticeText2.setTextColor(getResources().getColor(R.color.color_cd));
                   isCheck2 = false;
               }
              // Both rules must hold. For example, abc12 fails the length rule and keeps the
              // button disabled.
              if(isCheck1 && isCheck2){
                   register_BTN.setClickable(true);
                  register_BTN.setTextColor(getResources().getColor(R.color.color_71));
              }else {
                  register_BTN.setClickable(false);
                  register_BTN.setTextColor(getResources().getColor(R.color.color_cd));
              }
            }
        });
    }

    /**
     * Adds nothing to the inherited click handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
