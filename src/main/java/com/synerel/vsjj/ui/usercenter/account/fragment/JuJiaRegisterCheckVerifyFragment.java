/*
 * Second registration step: shows the mobile number passed in the arguments, takes the SMS code
 * the user types and submits it. onConnection makes the network call for an action constant and
 * returns either the result or the caught exception. onProcessData receives that value for the
 * same action. A checked code moves the host activity to the next register page, and a resend
 * restarts the countdown view. The submit button turns active only once the typed code contains
 * six digits in a row.
 */
package com.synerel.vsjj.ui.usercenter.account.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.synerel.vsjj.ui.common.BaseFragment;
import com.synerel.vsjj.ui.usercenter.account.RegisterActivity;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.LeavesTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面，校验短信验证码
 */
public class JuJiaRegisterCheckVerifyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Countdown view. It is reset with setNum(60) each time the view is created and after a resend
     * succeeds, and tapping it requests a new code.
     */
    LeavesTextView textView;
    EditText verify;
    RegisterActivity mContext;
    View mView;
    /**
     * Latest text of the code field, copied on every edit and sent by the SET_VERIFY request.
     */
    String verifyString;
    Button button;
    TextView mobile;
    ImageView del;
    /**
     * Action codes given to async and switched on in both onConnection and onProcessData.
     */
    static final int SET_VERIFY = 0;
    static final int GET_VERIFY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a RegisterActivity, or this cast throws ClassCastException.
        mContext = (RegisterActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused. On later calls it is first removed from its
        // old parent, because a view can have only one parent.
        if (mView == null) {
            initView(inflater);
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        textView.setNum(60);
        return mView;
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        switch (action) {
            case SET_VERIFY:
                try {
                    // ssid and mobile are the values newInstance stored in the arguments.
                    String ssid = getArguments().getString("ssid");
                    String mobile = getArguments().getString("mobile");
                    return DataService.getInstance(getActivity()).checkVerify(mobile, ssid, verifyString);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is returned rather than thrown, so onProcessData can inspect
                    // it.
                    return e;
                }

            case GET_VERIFY: {
                String mobile = getArguments().getString("mobile");
                try {
                    return DataService.getInstance(getActivity()).getVerify(mobile);
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
            }

            default:
                return super.onConnection(action, params);
        }
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        boolean isException = Utils.handleException(getActivity(), data);

        switch (action) {
            case SET_VERIFY:
                // Success needs data that is not an exception and is Boolean true, after which the
                // host moves to the next register step. A ServerErrorException shows its message
                // as a toast, and any other failure adds nothing here.
                if (!isException && (Boolean) data) {
                    mContext.startRegisterFragment();
                } else if (data instanceof ServerErrorException) {
                    String warning = ((ServerErrorException) data).getMessage();
                    ToastManager.show(mContext, warning);
                }
                break;

            case GET_VERIFY:
                if (!isException) {
                    // A successful resend tells the user and restarts the countdown at 60.
                    ToastManager.show(mContext, getString(R.string.verify_succ));
                    textView.setNum(60);
                }
                break;
        }

        // Base processing runs after the branch for every action, including unknown ones.
        super.onProcessData(action, data, params);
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
        // Inflated without a parent. onCreateView returns it as is, and the container attaches it.
        mView = inflater.inflate(R.layout.fragment_register_check, null);
        textView = (LeavesTextView) mView.findViewById(R.id.time_leave);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a fresh code for the same mobile number taken from the arguments.
                async(GET_VERIFY
                );
            }
        });

        verify = (EditText) mView.findViewById(R.id.verify);

        verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyString = verify.getText().toString();

                // Uses find(), so any six consecutive digits enable the button. For example,
                // 123456 and a123456b pass, while 12345 fails.
                Pattern pattern = Pattern.compile("([0-9]{6})");
                Matcher matcher = pattern.matcher(verifyString);

                if (matcher.find()) {
                    // button is assigned further down in initView. This watcher reads it only on
                    // later edits.
                    button.setClickable(true);
                    button.setTextColor(mContext.getResources().getColor(R.color.color_71));
                } else {
                    button.setClickable(false);
                    button.setTextColor(mContext.getResources().getColor(R.color.color_cd));
                }

            }
        });

        button = (Button) mView.findViewById(R.id.register_BTN);


        // Routes taps on the submit button to onClick below.
        mView.findViewById(R.id.register_BTN).setOnClickListener(this);

        mobile = (TextView) mView.findViewById(R.id.mobile);

        // Shows the number the code was sent to, as stored by newInstance.
        mobile.setText(getArguments().getString("mobile"));
    }

    public void onClick(View v) {
        int i = v.getId();

        switch (i) {
            case R.id.register_BTN:
                async(SET_VERIFY);
                break;
        }
    }

    /**
     * Stores ssid and mobile in the arguments, where onConnection and initView read them. Use this
     * factory instead of the bare constructor.
     */
    public static JuJiaRegisterCheckVerifyFragment newInstance(String ssid, String mobile) {
        JuJiaRegisterCheckVerifyFragment juJiaRegisterCheckVerifyFragment = new JuJiaRegisterCheckVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putString("mobile", mobile);
        juJiaRegisterCheckVerifyFragment.setArguments(bundle);
        return juJiaRegisterCheckVerifyFragment;
    }

}
