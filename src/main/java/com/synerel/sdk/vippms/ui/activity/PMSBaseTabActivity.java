/*
 * Two-tab screen that switches between a coupon fragment and a gift card fragment in one
 * container, used by the management and selection screens. The start intent's tab extra picks the
 * first tab; each tab fragment is built by a subclass factory on its first display, added under a
 * fixed tag, and afterwards only hidden or shown, so both keep their state while switching. The
 * tab views' selected flags record which tab is current, and subclasses read them. On the coupon
 * tab the title bar's right button, shown only when activation is enabled, opens coupon activation
 * with the coupon fragment as callback.
 */
package com.synerel.sdk.vippms.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.synerel.sdk.cart.R;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.vippms.Coupon;
import com.synerel.sdk.vippms.VipPMSConfig;
import com.synerel.sdk.vippms.control.callback.ActivateCouponCallback;

/**
 * PMS 父类，3个PMS的功能界面只复用券和礼品卡两个fragment
 */
public abstract class PMSBaseTabActivity extends BaseActivity {

    private static final String EXTRA_TAB = "tab"; //指定打开哪个tab
    private static final int TAB_COUPON = 0;
    private static final int TAB_GIFTCARD = 1;

    protected View mCouponTab, mGiftCardTab;
    protected Fragment mCouponFragment, mGiftCardFragment;

    protected static <T extends PMSBaseTabActivity> void enterCoupon(Context context, Class<T> activity) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; from an
        // Activity the flag value is 0, which adds nothing.
        context.startActivity(new Intent(context, activity)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_TAB, TAB_COUPON));
    }

    protected static <T extends PMSBaseTabActivity> void enterGiftCard(Context context, Class<T> activity) {
        context.startActivity(new Intent(context, activity)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_TAB, TAB_GIFTCARD));
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_pms;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCouponTab = findViewById(R.id.pms_tab_coupon_v);
        mGiftCardTab = findViewById(R.id.pms_tab_giftcard_v);
    }

    @Override
    protected void initListener() {
        mCouponTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponList();
            }
        });
        mGiftCardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftCard();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fragments restored after recreation are picked up by tag here, so the show methods reuse
        // them instead of adding duplicates; this step needs the tab views from initView.
        mCouponFragment = getSupportFragmentManager().findFragmentByTag("coupon");
        mGiftCardFragment = getSupportFragmentManager().findFragmentByTag("giftcard");
        // A missing extra falls back to the coupon tab; any other value, such as 2, closes the
        // screen without showing a tab.
        int tab = getIntent().getIntExtra(EXTRA_TAB, TAB_COUPON);
        if (tab == TAB_COUPON) {
            showCouponList();
        } else if (tab == TAB_GIFTCARD) {
            showGiftCard();
        } else {
            finish();
        }
    }

    /** 显示优惠券的tab */
    protected void showCouponList() {
        mCouponTab.setSelected(true);
        mGiftCardTab.setSelected(false);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mGiftCardFragment != null) ft.hide(mGiftCardFragment);
        // Created lazily: when the screen opens on the gift card tab, the coupon fragment is first
        // built and added when its tab is tapped.
        if (mCouponFragment == null) {
            mCouponFragment = createCouponFragment();
            ft.add(R.id.pms_fragment_container, mCouponFragment, "coupon");
        }
        ft.show(mCouponFragment);
        ft.commit();

        showTitlebarOnCouponTab();
    }

    /** 显示优惠券的tab的时候显示的标题 */
    protected void showTitlebarOnCouponTab() {
        // 仅在开启激活券时显示右侧按钮
        if (VipPMSConfig.useActivateCoupon) {
            if (hasSDKTitleBar()) getSDKTitleBar().setRightVisibility(View.VISIBLE);
        } else {
            if (hasSDKTitleBar()) getSDKTitleBar().setRightVisibility(View.GONE);
        }
    }

    /** 显示gift card的tab */
    protected void showGiftCard() {
        mCouponTab.setSelected(false);
        mGiftCardTab.setSelected(true);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCouponFragment != null) ft.hide(mCouponFragment);
        if (mGiftCardFragment == null) {
            mGiftCardFragment = createGiftCardFragment();
            ft.add(R.id.pms_fragment_container, mGiftCardFragment, "giftcard");
        }
        ft.show(mGiftCardFragment);
        ft.commit();

        showTitlebarOnGiftCardTab();
    }

    /** 显示礼品卡tab时候显示的标题 */
    protected void showTitlebarOnGiftCardTab() {
        // The gift card tab does not offer activation, so the right button is hidden here whenever
        // the title bar exists.
        if (hasSDKTitleBar()) getSDKTitleBar().setRightVisibility(View.GONE);
    }

    @Override
    public boolean canFragmentControlSDKTitleBar() {
        return false;
    }

    @Override
    public void onLeftClicked() {
        super.onLeftClicked();
        finish();
    }

    @Override
    public void onRightClicked() {
        super.onRightClicked();

        // 当前只在优惠券的tab上限制了激活券
        enterActivateCoupon();
    }

    protected void enterActivateCoupon() {
        // Activation opens only when enabled and the coupon fragment implements
        // ActivateCouponCallback; otherwise, including when no coupon fragment exists yet, the
        // click does nothing.
        if (VipPMSConfig.useActivateCoupon && mCouponFragment instanceof ActivateCouponCallback) {
            Coupon.enterActivateCoupon(this, (ActivateCouponCallback) mCouponFragment);
        }
    }

    /**
     * Called from showCouponList only while no coupon fragment exists, neither created earlier nor
     * restored by tag.
     */
    protected abstract Fragment createCouponFragment();

    protected abstract Fragment createGiftCardFragment();
}
