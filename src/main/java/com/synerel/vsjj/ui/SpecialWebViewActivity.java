/*
 * Shows either a web page or an HTML string, both passed in through intent extras, inside a
 * WebView. The screen has an optional title, a load progress bar and native dialogs for page
 * JavaScript alerts, confirms and prompts. onCreate reads the extras, writes login cookies for the
 * URL when a user is signed in, and then builds the view, which configures the WebView before
 * starting the load. Every navigation passes through handleCommandIfIts, which sends three URL
 * prefixes to native product or brand screens by pulling one query parameter out of the URL; other
 * URLs load in the same WebView. Returning from any launched screen reloads the page.
 */
package com.synerel.vsjj.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synerel.sdk.statistics.CpPage;
import com.synerel.vsjj.R;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.utils.LogUtils;
import com.synerel.vsjj.utils.TimeUtils;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.utils.Utils;

import java.net.URLDecoder;

public class SpecialWebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * MAIDIAN_PAGE and MAIDIAN_PROPERTY name the CpPage and its property that onStart reports;
     * URL, TITLE and HTML_CONTENT choose what is shown.
     */
    public static String MAIDIAN_PAGE = "MAIDIAN_PAGE";
    public static String MAIDIAN_PROPERTY = "MAIDIAN_PROPERTY";
    public static String URL = "url";
    public static String TITLE = "title";
    public static String HTML_CONTENT = "HTML_CONTENT";


    private String maidianPage;
    private String maidianProperty;

    private String url;
    private String title;
    private ProgressBar progress_horizontal;

    private TextView txt_title;
    WebView web_view;
    String htmlContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webview_activity);
        Intent intent = getIntent();
        // Null or empty extras are skipped, so the field stays null; initView relies on this to
        // fall back from url to htmlContent.
        if (intent.getStringExtra(URL) != null && !intent.getStringExtra(URL).equals("")) {
            url = intent.getStringExtra(URL);
        }
        if (intent.getStringExtra(TITLE) != null && !intent.getStringExtra(TITLE).equals("")) {
            title = intent.getStringExtra(TITLE);
        }

        if (intent.getStringExtra(HTML_CONTENT) != null && !intent.getStringExtra(HTML_CONTENT).equals("")) {
            htmlContent = intent.getStringExtra(HTML_CONTENT);
        }

        // These two are taken as they are and may be null or empty; onStart skips reporting when
        // the page name is empty.
        maidianPage = intent.getStringExtra(MAIDIAN_PAGE);
        maidianProperty = intent.getStringExtra(MAIDIAN_PROPERTY);

        // The cookies must be set before initView, because initView starts the load and the first
        // request should already carry them.
        setLoginCookie();
        initView();

    }

    @Override
    protected void onStart() {

        super.onStart();

        // This runs on every start, so coming back to this screen reports the page entry again;
        // the property is attached only when it is non-null.
        if (!TextUtils.isEmpty(maidianPage)) {
            CpPage cp = new CpPage(maidianPage);
            if (maidianProperty != null) {
                CpPage.property(cp, maidianProperty);
            }
            CpPage.enter(cp);
        }
    }

    private void initView() {

        progress_horizontal = (ProgressBar) this.findViewById(R.id.progress_horizontal);
        progress_horizontal.setVisibility(View.GONE);

        txt_title = (TextView) findViewById(R.id.title);
        if (!com.synerel.vsjj.utils.Utils.isNull(title)) {
            // When the title equals the size-list string resource, the right-hand header view is
            // hidden but keeps its space, since INVISIBLE is used rather than GONE.
            if(title.equals(getResources().getString(R.string.sku_size_list))){
                findViewById(R.id.right).setVisibility(View.INVISIBLE);
            }
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
        }

        web_view = (WebView) findViewById(R.id.web_view);

        // Any non-empty "status" extra opens the page at an initial scale of 250 percent;
        // otherwise the scale is 100 percent.
        if (!com.synerel.vsjj.utils.Utils.isNull(getIntent().getStringExtra("status"))) {

            web_view.setInitialScale(250);
        } else {
            web_view.setInitialScale(100);
        }

        // Settings and clients are installed before the load call, so the first page already uses
        // JavaScript, zoom and these handlers.
        initWebView();

        // A URL wins over HTML content when both are given; with neither, the WebView stays blank.
        // HTML content is loaded with no base URL.
        if (url != null && !url.equals("")) {
            web_view.loadUrl(url);
        } else if (htmlContent != null && htmlContent.length() > 0) {
            web_view.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        }
    }


    private void initWebView() {

        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setBuiltInZoomControls(true);
        web_view.getSettings().setSupportZoom(true);
        web_view.getSettings().setLoadWithOverviewMode(true);

        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDefaultTextEncodingName("utf-8");
        web_view.setWebViewClient(new WebViewClient() {

            // Always returns true, so the WebView never follows a link by itself; a URL that is
            // not a command is passed back to loadUrl, which keeps the navigation in this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean handled = handleCommandIfIts(url);

                if (!handled) {
                    LogUtils.info("load ==> " + url);
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load of that resource is cancelled.
                handler.cancel();
            }
        });

        web_view.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is visible and tracks the percentage while loading; it is hidden once
                // progress reaches 100.
                if (newProgress < 100) {
                    progress_horizontal.setVisibility(View.VISIBLE);
                    progress_horizontal.setProgress(newProgress);
                } else
                    progress_horizontal.setVisibility(View.GONE);
            }


            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult result) {

                // Returning true makes the page wait until the dialog calls confirm or cancel on
                // result. The prompt's default value is not shown and confirm gets no text, so the
                // page receives no typed input.
                ActivityHelper.showAlertDialog(SpecialWebViewActivity.this, "温馨提示" , message,
                        "确定", new ActivityHelper.DialogListerner() {
                            @Override
                            public void ok() {
                                result.confirm();
                            }

                            @Override
                            public void cancel() {
                                result.cancel();
                            }
                        });

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                // Confirms use the same dialog as prompts, so the page's OK and cancel outcome
                // follows the dialog's ok and cancel callbacks.
                ActivityHelper.showAlertDialog(SpecialWebViewActivity.this, "温馨提示" , message,
                        "确定", new ActivityHelper.DialogListerner() {
                            @Override
                            public void ok() {
                                result.confirm();
                            }

                            @Override
                            public void cancel() {
                                result.cancel();
                            }
                        });
                return true;
            }


            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // Alerts also use that dialog; both callbacks release the waiting page.
                ActivityHelper.showAlertDialog(SpecialWebViewActivity.this, "温馨提示" , message,
                        "确定", new ActivityHelper.DialogListerner() {
                            @Override
                            public void ok() {
                                result.confirm();
                            }

                            @Override
                            public void cancel() {
                                result.cancel();
                            }
                        });
                return true;
            }

        });
    }

    //指定的命令 返回true  否则返回false
    boolean handleCommandIfIts(String url) {
        // Prefixes are checked in order, and true means the URL went to a native screen. For
        // example, a showBrandProducts URL with brandId=12 goes to performVipBrand; a null URL
        // returns false.
        if (url != null && url.startsWith( "vipshop://showGoodsDetail?")) {
            performVipProduct(url);
            return true;
        }else if(url != null && url.startsWith("vipshop://showBrandProducts?")){
            performVipBrand(url);
            return true;
        }else if(url != null && url.startsWith("http://m.vendor.example/product")){
            performOldVipProduct(url);
            return true;
        }
        return false;
    }

    /**
     * Runs only when logged in and a URL was passed. It writes two cookies scoped to that URL:
     * userToken, and expiryTime, which is TimeUtils.getSystemTimeFixed() plus 3600.
     */
    void setLoginCookie() {
        if (AccountHelper.getInstance().isLogin() && !com.synerel.vsjj.utils.Utils.isNull(url)) {

            CookieManager.getInstance().setCookie(url, "userToken=" + AccountHelper.getInstance().getUserInfo().userToken);
            CookieManager.getInstance().setCookie(url, "expiryTime=" + (TimeUtils.getSystemTimeFixed() + 3600L));
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Teardown runs after super.onDestroy, and any exception thrown while clearing is
        // swallowed. Setting web_view to null makes a later onActivityResult skip the reload.
        try {
            if (web_view != null) {
                web_view.clearSslPreferences();
                web_view.clearView();
                web_view.clearFormData();
                web_view.clearHistory();
                // Passing true also removes the disk cache, which WebView shares across the whole
                // application.
                web_view.clearCache(true);
                web_view.clearMatches();
                web_view.freeMemory();
                web_view = null;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    /**
     * Splits at the first '?' and requires at least two characters before it. It then splits the
     * query on '&' and URL-decodes the value of the last goodsId= pair. For example,
     * "...?a=1&goodsId=88%2F1" yields "88/1" and opens product detail with -1 and 0; a missing
     * parameter shows the failure toast.
     */
    void performVipProduct(String oriData) {
        //scheme,    host 为 showGoodsDetail, 参数: goodsId
        int firstC = oriData.indexOf("?");
        if (firstC == -1) {
            ToastManager.show(this, "查看单品失败");
            return;
        }
        String cmd = oriData.substring(0, firstC);
        String mainData = oriData.substring(firstC + 1);
        // cmd cannot be null here; only its length is really checked, which rejects a URL whose
        // '?' sits at position 0 or 1.
        if (cmd == null || cmd.length() < 2) {
            ToastManager.show(this, "查看单品失败");
            return;
        }
        String content = null;
        String[] datas = mainData.split("\\&");

        for (String data : datas) {
            if (data.startsWith("goodsId=")) {
                // Reset before each decode, so if the last matching pair fails to decode, the
                // result is null rather than an earlier value.
                content = null;
                try {
                    content = URLDecoder.decode(data.substring("goodsId=".length()), "utf-8");
                } catch (Exception e) {
                }
            }
        }
        if (content != null) {
            ActivityHelper.startProductDetail(this, content, -1, 0);
        } else {
            ToastManager.show(this, "查看单品失败");
        }

    }

    /**
     * Same parsing as performVipProduct, but for the product_id parameter of the http product
     * URLs.
     */
    void performOldVipProduct(String oriData) {
        //参数: product_id
        int firstC = oriData.indexOf("?");
        if (firstC == -1) {
            ToastManager.show(this, "查看单品失败");
            return;
        }
        String cmd = oriData.substring(0, firstC);
        String mainData = oriData.substring(firstC + 1);
        if (cmd == null || cmd.length() < 2) {
            ToastManager.show(this, "查看单品失败");
            return;
        }
        String content = null;
        String[] datas = mainData.split("\\&");

        for (String data : datas) {
            if (data.startsWith("product_id=")) {
                content = null;
                try {
                    content = URLDecoder.decode(data.substring("product_id=".length()), "utf-8");
                } catch (Exception e) {
                }
            }
        }
        if (content != null) {
            ActivityHelper.startProductDetail(this, content, -1, 0);
        } else {
            ToastManager.show(this, "查看单品失败");
        }

    }

    /**
     * Same parsing, for brandId. The decoded value becomes the bid of an otherwise empty
     * BrandInfo; a failure shows the same toast text as the product paths.
     */
    void performVipBrand(String oriData) {
        //scheme,    host 为 showBrandProducts, 参数: brandId
        int firstC = oriData.indexOf("?");
        if (firstC == -1) {
            ToastManager.show(this, "查看单品失败");
            return;
        }
        String cmd = oriData.substring(0, firstC);
        String mainData = oriData.substring(firstC + 1);
        if (cmd == null || cmd.length() < 2) {
            ToastManager.show(this, "查看单品失败");
            return;
        }
        String content = null;
        String[] datas = mainData.split("\\&");

        for (String data : datas) {
            if (data.startsWith("brandId=")) {
                content = null;
                try {
                    content = URLDecoder.decode(data.substring("brandId=".length()), "utf-8");
                } catch (Exception e) {
                }
            }
        }
        if (content != null) {
            BrandInfo info = new BrandInfo();
            info.bid = content;
            ActivityHelper.startBrandDetail(this, info, 0);
        } else {
            ToastManager.show(this, "查看单品失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from any launched screen, such as the product or brand detail opened from
        // this page, reloads the current page, unless onDestroy has already cleared web_view.
        super.onActivityResult(requestCode, resultCode, data);
        if (web_view != null) {
            LogUtils.debug("webview reload");
            web_view.reload();
        }

    }
}
