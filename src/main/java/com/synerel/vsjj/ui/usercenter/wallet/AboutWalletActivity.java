/*
 * Shows the wallet introduction page in a progress web view, with the URL taken from a string
 * resource. The title bar's left button closes the screen, and on destroy the web view's cache is
 * cleared and the view is destroyed.
 */
package com.synerel.vsjj.ui.usercenter.wallet;

import android.os.Bundle;

import com.synerel.sdk.customui.titlebar.ISDKTitleBar;
import com.synerel.sdk.customui.titlebar.SDKTitleBar;
import com.synerel.vsjj.R;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.view.ProgressWebView;

public class AboutWalletActivity extends BaseActivity implements ISDKTitleBar{

    private ProgressWebView aboutWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init() looks up the title bar and web view, or
        // findViewById would return null.
        super.setContentView(R.layout.wallet_intro_layout);
        init();
    }

    private void init() {
        SDKTitleBar titleBar = (SDKTitleBar) findViewById(R.id.sdk_titlebar);
        titleBar.setSDKTitlebarListener(this);

        aboutWallet = (ProgressWebView) findViewById(R.id.web_view);
        aboutWallet.loadUrl(getString(R.string.wallet_about_url));
    }

    @Override
    public void onTitleClicked() {

    }

    @Override
    public void onLeftClicked() {
        finish();
    }

    @Override
    public void onRightClicked() {
    }

    @Override
    protected void onDestroy() {
        // Passing true clears disk cache files as well as memory. The view is torn down before the
        // superclass teardown runs.
        aboutWallet.clearCache(true);
        aboutWallet.destroy();
        super.onDestroy();
    }
}
