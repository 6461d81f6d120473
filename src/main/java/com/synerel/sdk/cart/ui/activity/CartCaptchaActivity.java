/*
 * Shows a captcha image, takes the typed answer, and sends add-to-cart again with it for the size
 * and quantity from the Intent. startMe stores the caller's callback in a static field before
 * launching. The success, failure, cancel-button and back-key paths each take that callback out,
 * clear the field, report once and finish. The uuid from the latest captcha fetch is kept in mUuid
 * and sent with the answer, so a refresh replaces both image and uuid.
 */
package com.synerel.sdk.cart.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.secure.encode.Base64;
import com.synerel.sdk.cart.CartCreator;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.control.ConfirmAddToCardCallback;
import com.synerel.sdk.cart.model.entity.cart.CaptchaInfo;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.activity.BaseActivity;

/**
 * 加入购物车前输入验证码。Intent带"sizeId"和"sizeNum"，结果交给startMe传入的回调。
 */
public class CartCaptchaActivity extends BaseActivity {

    /**
     * Static because the callback cannot travel in an Intent; it holds one pending request, and a
     * second startMe before the first finishes overwrites it.
     */
    private static ConfirmAddToCardCallback sCallback;

    protected EditText mCaptcha_ET;
    protected ImageView mCaptchaPic_IV;
    protected View mRefresh_V;
    protected View mCancel_V;
    protected View mConfirm_V;

    protected String mSizeId;
    protected String mSizeNum;
    protected String mUuid;

    public static void startMe(Context context, Intent extras, ConfirmAddToCardCallback callback) {
        sCallback = callback;
        Intent intent = new Intent(context, CartCaptchaActivity.class);
        intent.putExtras(extras);
        // A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is needed there;
        // adding 0 leaves the flags unchanged.
        intent.addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.cart_captcha_verify;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCaptcha_ET = (EditText) findViewById(R.id.secure_check_ET);
        mCaptchaPic_IV = (ImageView) findViewById(R.id.secure_check_pic_IV);
        mRefresh_V = findViewById(R.id.secure_check_refresh_IV);
        mCancel_V = findViewById(R.id.lef_btn);
        mConfirm_V = findViewById(R.id.right_btn);
    }

    @Override
    protected void initListener() {
        View.OnClickListener refresh = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha();
            }
        };
        mRefresh_V.setOnClickListener(refresh);
        mCaptchaPic_IV.setOnClickListener(refresh);
        mCancel_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchCanceled(null);
            }
        });
        mConfirm_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mSizeId = getIntent().getStringExtra("sizeId");
        mSizeNum = getIntent().getStringExtra("sizeNum");
        // Fetching right after reading the extras shows the first captcha without a tap.
        requestCaptcha();
    }

    protected void requestCaptcha() {
        CartCreator.getCartController().requestCaptcha(this, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CaptchaInfo captchaInfo = (CaptchaInfo) data;
                // The uuid is saved before decoding so it matches the newest captcha even if the
                // image fails to show.
                mUuid = captchaInfo.uuid;
                try {
                    // A decoding exception is only logged and the view is left as it was; the user
                    // can tap the picture or the refresh icon for a new captcha.
                    byte[] bytes = Base64.decode(captchaInfo.captchaPic);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    mCaptchaPic_IV.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                CartSupport.showError(CartCaptchaActivity.this, status.getMessage());
            }
        });
    }

    protected void confirm() {
        String captcha = mCaptcha_ET.getText().toString().trim();
        // The input is trimmed first, so whitespace alone counts as empty and no request is sent.
        if (TextUtils.isEmpty(captcha)) {
            CartSupport.showTip(this, getString(R.string.cart_captcha_addtocart_tip_noinput));
            return;
        }
        CartSupport.showProgress(this);
        CartCreator.getCartController().addToCart(this, mSizeId, mSizeNum, captcha, mUuid, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(CartCaptchaActivity.this);
                // Reading and clearing the static field before calling out means the callback
                // fires once and is not held after the activity ends.
                ConfirmAddToCardCallback callback = sCallback;
                sCallback = null;
                if (callback != null) {
                    callback.onAddToCartSuccess(data);
                }
                finish();
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                CartSupport.hideProgress(CartCaptchaActivity.this);
                // Any add-to-cart failure ends the screen and hands the status to onCanceled, so a
                // wrong answer is not retried here.
                dispatchCanceled(status);
            }
        });
    }

    /**
     * 结束验证，status为null表示用户取消
     */
    protected void dispatchCanceled(VipAPIStatus status) {
        ConfirmAddToCardCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onCanceled(status);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is handled like the cancel button, reporting null instead of just finishing, so the
        // caller is not left waiting.
        dispatchCanceled(null);
    }
}
