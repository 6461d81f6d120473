/*
 * Shows the bundled terms-of-service page in a WebView, using the SDK base activity's template.
 * That template takes the layout from provideLayoutResId, binds views in initView and loads
 * content in initData. initData depends on webView, so initView has to run first. The left title
 * action just closes the screen.
 */
package com.synerel.vsjj.ui.usercenter.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.vsjj.R;

public class TermsOfServiceActivity extends BaseActivity {

    protected WebView webView = null;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_tos;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.terms_of_service_view);
        // Overview mode zooms the page out to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        initTitleBar();
    }

    protected void initTitleBar() {
        ImageView titleRightIV = (ImageView) findViewById(R.id.right);
        // Each title view is null-checked, so the layout may leave it out; INVISIBLE hides the
        // right icon but keeps its space.
        if (titleRightIV != null) {
            titleRightIV.setVisibility(View.INVISIBLE);
        }
        final TextView titleTV = (TextView) findViewById(R.id.title);
        if(titleTV != null) {
            titleTV.setText(R.string.session_tos_title_text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onLeftClicked() {
        finish();
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        webView.loadUrl("file:///android_asset/tos.html");
    }
}
