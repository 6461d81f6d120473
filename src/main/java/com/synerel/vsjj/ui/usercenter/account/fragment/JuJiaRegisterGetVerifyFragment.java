/*
 * First registration step: checks the typed mobile number and asks the server for an SMS code.
 * onConnection runs the request and returns the result or the caught exception, and onProcessData
 * handles it. On success it opens RegisterActivity for a result, passing the mobile number and the
 * returned ssid. If the server error code is 10004, a dialog offers the login screen, and other
 * server errors show as a toast. When RegisterActivity returns anything but RESULT_OK, the host
 * activity is finished.
 */
package com.synerel.vsjj.ui.usercenter.account.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.vsjj.R;
import com.synerel.vsjj.common.exception.ServerErrorException;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.VerifyModel;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.common.BaseFragment;
import com.synerel.vsjj.ui.usercenter.account.AccountActivity;
import com.synerel.vsjj.ui.usercenter.account.RegisterActivity;
import com.synerel.vsjj.ui.usercenter.account.TermsOfServiceActivity;
import com.synerel.vsjj.utils.LogUtils;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.CustomDialogBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面，验证手机号，获取验证码
 */
public class JuJiaRegisterGetVerifyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Mobile number input.
     */
    EditText textView;
    /**
     * Host activity, cast to BaseActivity in onCreate and to AccountActivity when the login button
     * of the dialog is tapped.
     */
    BaseActivity mContext;
    View mView;
    /**
     * Latest mobile text, copied on every edit and sent by GET_VERIFY.
     */
    String mobileString;
    Button button;
    private ImageView del;
    /**
     * GET_VERIFY is the async action. CHECK_ACTIVITY is the request code for
     * startActivityForResult.
     */
    static final int GET_VERIFY = 0;
    static final int CHECK_ACTIVITY = 1;
    /**
     * Holds the last successful code response, whose ssid is passed on to the next screen.
     */
    public VerifyModel model;

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        switch (action) {
            case GET_VERIFY:
                try {
                    // Sends mobileString as it stood when the button was tapped.
                    return DataService.getInstance(getActivity()).getVerify(mobileString);
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
            default:
                return super.onConnection(action, params);
        }
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        // Only GET_VERIFY with non-null data is handled here. Null results fall straight through
        // to the base class.
        if (action == GET_VERIFY && !Utils.isNull(data)) {
            boolean isException = Utils.handleException(mContext, data);
            if (!isException) {
                // A non-exception result must be a VerifyModel, or this cast throws.
                model = (VerifyModel) data;
                Intent intent = new Intent(mContext, RegisterActivity.class);
                intent.putExtra("mobile", mobileString);
                intent.putExtra("ssid", model.ssid);
                ToastManager.show(mContext, getString(R.string.verify_succ));
                startActivityForResult(intent, CHECK_ACTIVITY);
            } else if (data instanceof ServerErrorException) {
                ServerErrorException errorException = (ServerErrorException) data;
                // For error code 10004 a dialog shows the server message. Cancel dismisses it, and
                // the right button calls goToLogin with the typed number, which requires the host
                // to be an AccountActivity.
                if (errorException.code == 10004) {
                    LogUtils.info(((ServerErrorException) data).getMessage());
                    CustomDialogBuilder dialog = new CustomDialogBuilder(mContext);
                    String warning = ((ServerErrorException) data).getMessage();
                    dialog.text(warning);
                    dialog.leftBtn(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.rightBtn(R.string.button_goto_login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AccountActivity)mContext).goToLogin(mobileString);
                        }
                    }).build().show();


                } else {
                    // Other server errors only show their message as a toast.
                    ToastManager.show(mContext, ((ServerErrorException) data).getMessage());
                }
            }
        }

        // Base processing runs for every action after the branch above.
        super.onProcessData(action, data, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated on the first call only, and the same view is returned afterwards.
        if (mView == null) {
            initView(inflater);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_register_verify, null);
        textView = (EditText) mView.findViewById(R.id.userName_ET);
        button = (Button) mView.findViewById(R.id.register_BTN);
        //检测手机号
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mobileString = textView.getText().toString();

                //用正则检测手机号
                Pattern pattern = Pattern.compile("([1])([0-9]{2})(([0-9]{4})){2}");
                Matcher matcher = pattern.matcher(mobileString);

                if (matcher.find()) {
                    button.setClickable(true);
                    button.setTextColor(mContext.getResources().getColor(R.color.color_71));
                } else {
                    button.setClickable(false);
                    button.setTextColor(mContext.getResources().getColor(R.color.color_cd));
                    // The error toast appears only when exactly 11 characters fail to match, for
                    // example 23812345678. Shorter input stays silent.
                    if (s.length() == 11) {
                        ToastManager.show(mContext, getString(R.string.mobile_failed));
                    }
                }
                // The clear button is shown once text appears and is not hidden again here when
                // the text empties. del is assigned below, and the watcher reads it only on later
                // edits.
                if (mobileString.length() > 0 && del.getVisibility() == View.GONE) {
                    del.setVisibility(View.VISIBLE);
                }
            }
        });

        mView.findViewById(R.id.register_BTN).setOnClickListener(this);

        TextView tos_TV = (TextView) mView.findViewById(R.id.terms_of_service);
        if (tos_TV != null) {
            SpannableString sp = new SpannableString(getString(R.string.session_register_tos_text));
            ForegroundColorSpan forcolor = new ForegroundColorSpan(Color.rgb(29, 148, 209));
            // Colours characters at indexes 10 through 13, so the terms string must be at least 14
            // characters long, or setSpan throws.
            sp.setSpan(forcolor, 10, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tos_TV.setText(sp);
            tos_TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(mContext, TermsOfServiceActivity.class));
                }
            });
        }

        del = (ImageView) mView.findViewById(R.id.username_del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs the watcher, which disables the button again.
                textView.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();


        switch (i) {
            case R.id.register_BTN:
                // Starts the code request for the current mobileString.
                async(GET_VERIFY);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, including RESULT_CANCELED from backing out, finishes
        // the host. requestCode is not checked.
        if (resultCode != BaseActivity.RESULT_OK) {
            mContext.finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
