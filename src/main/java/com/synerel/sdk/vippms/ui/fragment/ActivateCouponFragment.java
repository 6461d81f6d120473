/*
 * Lets the user type a coupon code, activates it through the Coupon API, and then asks the coupon
 * controller whether the activated coupon can be used for the cart. doSubmit validates the text
 * into mInputCouponSn, requestActivateCoupon sends it, and on success onRequestSuccess runs the
 * cart check, whose two outcomes both end in markActivatedCoupon. Codes activated this way collect
 * in mSuccessActivateSns, which getActivatedCouponInfo hands out. A progress indicator is shown
 * once per submit and hidden on each path that ends the request chain.
 */
package com.synerel.sdk.vippms.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.dialog.CustomDialogBuilder;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.vippms.Coupon;
import com.synerel.sdk.vippms.CouponCreator;
import com.synerel.sdk.vippms.control.callback.ActivatedCouponInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 激活优惠券页面。
 * 
 */
public class ActivateCouponFragment extends BaseFragment {
    protected EditText mInput_ET;

    protected View mSubmit_V;

    protected View mInvalidSn_V;

    protected View mInputClear_V;

    // 暂存获取的优惠码Sn。
    protected String mInputCouponSn;

    /**
     * Codes activated while this screen lives, in activation order; created on the first success,
     * and a code activated twice appears twice.
     */
    protected List<String> mSuccessActivateSns;

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_coupon_activate;
    }

    @Override
    protected void initView(View rootView) {
        mInput_ET = (EditText)rootView.findViewById(R.id.coupon_activate_sn_tv);

        mSubmit_V = rootView.findViewById(R.id.coupon_activate_submit_v);

        mInvalidSn_V = rootView.findViewById(R.id.coupon_activate_invalid_sn_v);

        mInputClear_V = rootView.findViewById(R.id.coupon_activate_sn_clear_v);
    }

    @Override
    protected void initListener() {
        mSubmit_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });

        mInput_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both the submit button and the clear control follow whether the field holds any
                // text, so an empty field can never be submitted by the button.
                mSubmit_V.setEnabled(!TextUtils.isEmpty(mInput_ET.getText()));
                ViewUtils.setViewVisibility(mInputClear_V, !TextUtils.isEmpty(mInput_ET.getText()));
            }
        });

        mInputClear_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Starts with an empty field, submit disabled, and the invalid-code hint and clear control
        // hidden; the text watcher updates them afterwards.
        ViewUtils.setText(mInput_ET, null);
        mSubmit_V.setEnabled(false);
        ViewUtils.setViewGone(mInvalidSn_V);
        ViewUtils.setViewGone(mInputClear_V);
    }

    /**
     * 开始激活优惠码。
     */
    protected void doSubmit() {
        // validateInput already shows the hint on failure, so returning is all that is left to do
        // here.
        if (!validateInput()) {
            return;
        }

        // Hides a hint left over from an earlier failed attempt before the new request starts.
        ViewUtils.setViewGone(mInvalidSn_V);

        requestActivateCoupon();
    }

    /**
     * 请求激活优惠券。
     */
    protected void requestActivateCoupon() {
        final Context context = getActivity();
        // Captured into a final local so both callbacks see the submitted code even if
        // mInputCouponSn is cleared or replaced before they run.
        final String couponSn = mInputCouponSn;

        CartSupport.showProgress(context);

        Coupon.requestActivateCoupon(context, couponSn, new VipAPICallback() {
            public void onSuccess(Object data) {
                // Progress stays visible here because onRequestSuccess starts a second request and
                // hides it in that request's callbacks.
                onRequestSuccess(context, couponSn, data);
            }

            public void onFailed(VipAPIStatus apiStatus) {
                CartSupport.hideProgress(context);

                onRequestFailed(context, couponSn, apiStatus);
            }
        });
    }

    /**
     * 激活请求成功后，检查该优惠券是否适用于购物车。
     */
    protected void onRequestSuccess(final Context context, final String couponSn, final Object activateData) {
        // Both outcomes count as a successful activation and are recorded; they differ only in the
        // message, a short tip when usable or a dialog when not.
        CouponCreator.getCouponController().checkActivatedCouponForCart(context, couponSn, new VipAPICallback() {
            public void onSuccess(Object data) {
                CartSupport.hideProgress(context);

                onCouponUsableForCart(context, couponSn, activateData);
            }

            public void onFailed(VipAPIStatus apiStatus) {
                CartSupport.hideProgress(context);

                onCouponNotUsableForCart(context, couponSn, activateData);
            }
        });
    }

    /**
     * 激活优惠码成功。
     */
    protected void onCouponUsableForCart(Context context, String couponSn, Object activateData) {
        CartSupport.showTip(context, context.getString(R.string.sdk_pms_activate_coupon_tip_success));

        markActivatedCoupon(context, couponSn, activateData);
    }

    protected void onCouponNotUsableForCart(Context context, String couponSn, Object activateData) {
        new CustomDialogBuilder(context).title(R.string.sdk_pms_activate_coupon_tip_success)
            .text(R.string.sdk_pms_activate_coupon_tip_success_notsuit)
            .midBtn(R.string.sdk_pms_activate_coupon_tip_confirm_known, null)
            .build()
            .show();

        markActivatedCoupon(context, couponSn, activateData);
    }

    /**
     * 标记激活成功的Coupon。
     */
    protected void markActivatedCoupon(Context context, String couponSn, Object activateData) {
        // Clearing the field also disables submit and hides the clear control through the text
        // watcher.
        ViewUtils.setText(mInput_ET, null);
        ViewUtils.setViewGone(mInvalidSn_V);

        if (mSuccessActivateSns == null) {
            mSuccessActivateSns = new ArrayList<String>(5);
        }
        mSuccessActivateSns.add(couponSn);

        mInputCouponSn = null;
    }

    /**
     * 激活优惠码失败。
     */
    protected void onRequestFailed(Context context, String couponSn, VipAPIStatus apiStatus) {
        // Codes 17001, 17050, 18001 and 18050 are handled as invalid input, 500 and 600 get a
        // fixed failure message, and any other code shows the message carried by the API status.
        int code = apiStatus.getCode();

        switch (code) {
            case 17001:
            case 17050:
            case 18001:
            case 18050: {
                showInvalidInputTip();
                break;
            }

            case 500:
            case 600: {
                CartSupport.showError(context, context.getString(R.string.sdk_pms_activate_coupon_tip_failed));
                break;
            }

            default: {
                CartSupport.showError(context, apiStatus.getMessage());
                break;
            }
        }
    }

    /**
     * 检查输入。
     * 
     * @return 如果有效，则返回true，无效，则提示并返回false。
     */
    protected boolean validateInput() {
        // Reset first so that a failed check leaves no earlier code behind for
        // requestActivateCoupon.
        mInputCouponSn = null;

        String inputSn = mInput_ET.getText().toString();

        // The whole text must be one or more ASCII letters or digits: "AB12" passes, while
        // "AB-12", "AB 12" and an empty text fail.
        if (!inputSn.matches("[0-9a-zA-Z]+")) {
            showInvalidInputTip();
            return false;
        } else {
            mInputCouponSn = inputSn;
            return true;
        }
    }

    protected void clearInput() {
        // Sets the controls directly instead of waiting for the text watcher, and drops any code
        // validated earlier.
        mInputCouponSn = null;
        mSubmit_V.setEnabled(false);
        ViewUtils.setText(mInput_ET, null);
        ViewUtils.setViewGone(mInputClear_V);
    }

    /**
     * 激活失败提示。
     */
    protected void showInvalidInputTip() {
        // Shows both the inline hint and a tip; the hint stays until the next valid submit or a
        // successful activation hides it.
        ViewUtils.setViewVisible(mInvalidSn_V);

        CartSupport.showTip(mInput_ET.getContext(),
            mInput_ET.getContext().getString(R.string.sdk_pms_activate_coupon_tip_invalid_input));
    }

    public ActivatedCouponInfo getActivatedCouponInfo() {
        // Returns null rather than an empty info when nothing was activated; each call wraps the
        // same list of codes.
        return (mSuccessActivateSns == null || mSuccessActivateSns.isEmpty()) ? null
                : new ActivatedCouponInfo(mSuccessActivateSns);
    }

    @Override
    public void onLeftClicked() {
        finish();
    }

    public void finish() {
        // getActivity returns null while the fragment is not attached, so the check avoids a
        // NullPointerException.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
