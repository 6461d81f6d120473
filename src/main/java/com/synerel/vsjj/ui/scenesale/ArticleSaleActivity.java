/*
 * Shows one article. It reads the article id, list position and origin from the launching intent,
 * fetches the article detail through the base activity's async/onConnection/onProcessData cycle,
 * then fills a header image and a WebView with the article page. When the page finishes loading,
 * the detail model is turned into JSON, Base64-encoded and handed to the page's tool.init script,
 * and the related-goods grid below is built. Links tapped inside the page are intercepted: three
 * goods or brand schemes open native product or brand screens, and anything else loads in the same
 * WebView. Scrolling fades in the white top bar and title and swaps the back, share and cart
 * icons, and the share button builds per-platform share text and logs a share event.
 */
package com.synerel.vsjj.ui.scenesale;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.base.encoder.Base64;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.share_sdk.ShareHelper;
import com.synerel.sdk.share_sdk.ui.ShareBaseItem;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.api.ArticleSceneAPI;
import com.synerel.vsjj.data.model.ArticleDetailModel;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.data.model.VipProductItem;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.share.SharedActivity;
import com.synerel.vsjj.utils.JsonUtils;
import com.synerel.vsjj.utils.LogUtils;
import com.synerel.vsjj.utils.StringHelper;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.CartLeaveView;
import com.synerel.vsjj.view.CustomScrollView;
import com.synerel.vsjj.view.LoadFailView;
import com.synerel.vsjj.view.SimpleProgressDialog;
import com.synerel.vsjj.view.pulltozoom.PullToZoomScrollViewEx;

import java.net.URLDecoder;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleSaleActivity extends BaseActivity implements CustomScrollView.ScrollViewListener, View.OnClickListener {
    /**
     * Action code for the detail fetch; it is also passed as the request code when opening product
     * and brand screens.
     */
    private static final int ACTION_GET_DATA = 101;
    /**
     * The header height is the screen width divided by this, so 1f makes the header square: 1080
     * px wide gives 1080 px high.
     */
    private static final float RATIO = 1f;


    PullToZoomScrollViewEx mScrollView;
    PullToZoomScrollViewEx.InternalScrollView internalScrollView;
    LoadFailView mFailView;
    /**
     * Signed icon alpha from the previous scroll callback. Its sign tells which icon set is
     * showing, so drawables are swapped only when the sign flips. It starts at 0, so the first
     * callback swaps nothing.
     */
    private int mImgAlpha;
    ImageView mHeaderImage;
    ImageView mHeaderImageTwo;
    int mImageHeight = 0;
    /**
     * Offset up to which onScrollChanged keeps the top bar visible: the 730/1080-of-width image
     * height minus the header bar height.
     */
    int mHeaderVisibleHeight = 0;
    View mTopBar;
    TextView title_TV;
    private CartLeaveView mCartView;
    private ImageView mShareView;
    private ImageView mBackView;
    String articleId;
    int position;//信息列表点击子项位置
    /**
     * Origin reported in page statistics; it defaults to 5 when the intent carries none.
     */
    int origin_id=5;
    WebChromeClient webChromeClient = new WebChromeClient() {};
    private WebViewClient  mWebClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // This runs on every finished page load, so a navigation inside the WebView injects
            // the detail again and rebuilds the related-goods grid. mArticleDetail is set in
            // onProcessData before the first page load starts.
            String postJsonStr = JsonUtils.parseObj2Json(mArticleDetail);
            StringBuilder json = new StringBuilder();
            json.append("javascript:tool.init(\"");
            json.append(Base64.encodeBytes(postJsonStr.getBytes()));
            json.append("\")");
            String urlEncode = json.toString();
            // The pattern strips all whitespace and line breaks, so the javascript: URL goes out
            // as one unbroken line.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(urlEncode);
            LogUtils.info(json.toString());
            view.loadUrl(m.replaceAll(""));

            initProductsView(mArticleDetail);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(!handleCommandIfIts(url)) {
                view.loadUrl(url);
            }
            return true;
        }




    };

    /**
     * Loaded from resources on the first share, then reused.
     */
    private String[] shareArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_sale_activity);
        Intent intent = getIntent();
        // Intent extras: postId is the article to fetch, position is its rank in the list (default
        // 0), and origin is kept for statistics.
        articleId = intent.getStringExtra("postId");
        position = intent.getIntExtra("position", 0);
        origin_id=intent.getIntExtra("origin",5);
        mScrollView = (PullToZoomScrollViewEx) findViewById(R.id.information_sale_scroll_view);
        internalScrollView = (PullToZoomScrollViewEx.InternalScrollView) mScrollView.getPullRootView();

        //set 宽高
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        int height = (int) (mDisplayMetrics.widthPixels / RATIO);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(mDisplayMetrics.widthPixels, height);
        mScrollView.setHeaderLayoutParams(linearLayout);
        internalScrollView.setOnScrollViewChangedListener(onScrollListener);

        // 730/1080 of the display width; on a 1080 px wide screen this is 730 px.
        mImageHeight = (int) (AndroidUtils.getDisplayWidth() * 730d / 1080);

        mHeaderImage = (ImageView) findViewById(R.id.header_image);
        mHeaderImageTwo = (ImageView) findViewById(R.id.header_image_two);
        mHeaderVisibleHeight = mImageHeight - (int) getResources().getDimension(R.dimen.head_height);

        mTopBar = findViewById(R.id.information_sale_top_bar);
        mTopBar.setBackgroundColor(Color.WHITE);
        // The bar starts fully transparent; onInternalScrollChanged raises its alpha as the
        // content scrolls.
        mTopBar.getBackground().setAlpha(0);
        mCartView = (CartLeaveView) findViewById(R.id.cartleave);
        mCartView.smallStyle();
        mShareView = (ImageView) findViewById(R.id.share);
        mBackView = (ImageView) findViewById(R.id.iv_goback);
        mShareView.setOnClickListener(this);

        mFailView = (LoadFailView) findViewById(R.id.load_failed_view);
        mFailView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        // Retry shows the dialog again and repeats the same fetch.
        mFailView.setCallback(new LoadFailView.LoadFailCallback() {
            @Override
            public void onRefresh() {
                SimpleProgressDialog.show(ArticleSaleActivity.this);
                async(ACTION_GET_DATA);
            }
        });
        SimpleProgressDialog.show(this);
        async(ACTION_GET_DATA);


    }

    @Override
    public Object onConnection(int action, Object... ps) throws Exception {
        Object result = null;
        switch (action) {
            case ACTION_GET_DATA:
                try{
                    result = new ArticleSceneAPI(this).getArticleDetail(articleId);
                }catch(Exception e){
                    e.printStackTrace();
                    result = e;
                }
                break;
            default:
                result = super.onConnection(action, ps);
                break;
        }

        return result;
    }


    @Override
    public void onProcessData(int action, Object data, Object... ps) {
        SimpleProgressDialog.dismiss();
        switch (action) {
            case ACTION_GET_DATA:
                // A null result dismisses the dialog and shows the fail view so the user can retry.
                if(Utils.isNull(data)){
                    mFailView.showNothing();
                    break;
                }
                // Utils.handleException gets the result, which may be the exception returned by
                // onConnection. Only when it reports none is the result cast to ArticleDetailModel
                // and shown.
                boolean isException = Utils.handleException(mFailView, data);
                if (!isException) {
                    mScrollView.setVisibility(View.VISIBLE);
                    mArticleDetail = (ArticleDetailModel)data;
                    initArticleView(mArticleDetail);

                }

                break;
        }
    }

    @Override
    public void onException(int action, Exception e, Object... ps) {
        SimpleProgressDialog.dismiss();
        switch (action) {
            case ACTION_GET_DATA:
                mFailView.showError(e);
                break;
        }
    }

    /**
     * Set from the fetch result in onProcessData and null until then, which launchShare checks.
     */
    ArticleDetailModel mArticleDetail;

    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= mHeaderVisibleHeight) {
            mTopBar.setVisibility(View.VISIBLE);
        } else {
            mTopBar.setVisibility(View.INVISIBLE);
        }
    }

    private PullToZoomScrollViewEx.OnScrollViewChangedListener onScrollListener = new PullToZoomScrollViewEx.OnScrollViewChangedListener() {

        @Override
        public void onInternalScrollChanged(int l, int t, int oldl, int oldt) {
            int scrollY = internalScrollView.getScrollY();
            int alpha = (scrollY * 255) / 1000;
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            mTopBar.getBackground().setAlpha(alpha);
            // The title is filled from the loaded article the first time it is empty. This needs
            // title_TV and mArticleDetail, which are both set only after the data has loaded.
            if (TextUtils.isEmpty(title_TV.getText()))
                title_TV.setText(mArticleDetail.article.title);
            title_TV.setTextColor(Color.argb(alpha, 0, 0, 0));
            // Icon alpha falls twice as fast and goes negative. Alpha 102 gives 51 (plain icons at
            // 51), and alpha 200 gives -145 (active icons at 145). The switch falls between alpha
            // 127 and 128, about scrollY 502, and the clamp keeps the value within -255..255.
            int imgalpha = 255 - alpha * 2;
            if (imgalpha > 255) {
                imgalpha = 255;
            } else if (imgalpha < -255) {
                imgalpha = -255;
            }
            // A positive value means the plain icons; their drawables are restored only when the
            // previous value was negative.
            if (imgalpha > 0) {
                if (mImgAlpha < 0) {
                    mBackView.setImageResource(R.drawable.btn_back);
                    mShareView.setImageResource(R.drawable.share_icon);
                    mCartView.mCartIcon.setImageResource(R.drawable.btn_cart_origenal);
                }
                mBackView.setImageAlpha(imgalpha);
                mShareView.setImageAlpha(imgalpha);
                mCartView.mCartIcon.setImageAlpha(imgalpha);
            } else {
                // Zero or a negative value means the active icons, set only when the previous
                // value was positive; the magnitude becomes the image alpha.
                if (mImgAlpha > 0) {
                    mBackView.setImageResource(R.drawable.btn_back_active);
                    mShareView.setImageResource(R.drawable.share_icon_active);
                    mCartView.mCartIcon.setImageResource(R.drawable.btn_cart_active);
                }

                mBackView.setImageAlpha(-imgalpha);
                mShareView.setImageAlpha(-imgalpha);
                mCartView.mCartIcon.setImageAlpha(-imgalpha);
            }

            mImgAlpha = imgalpha;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop.
        mCartView.register();
        CpPage mPage = new CpPage(CpPageDefine.PageInformationList);
        // For page statistics, the article id becomes the page property, and the list rank plus
        // origin form the origin JSON. A JSONException skips the rest of this setup, but the page
        // is still entered.
        try {
            JSONObject rootJson = new JSONObject();
            rootJson.put("information_id", articleId);
            CpPage.property(mPage, rootJson.toString());


            //origin_id
            rootJson = new JSONObject();
            rootJson.put("information_rank",""+position);
            rootJson.put("origin_id",""+origin_id);

            CpPage.setOrigin(rootJson.toString(), mPage);
        } catch (JSONException e) {
        }

        CpPage.enter(mPage);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCartView.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the cart view each time the screen comes back to the front.
        mCartView.update();
    }

    /**
     * Called after each successful fetch. Both header images get the cover image, title_TV is
     * looked up for the scroll handler, and the WebView is set up and pointed at the article URL.
     * JavaScript must be on for the tool.init call that mWebClient makes when the page finishes.
     */
    void initArticleView(ArticleDetailModel info){
        ImageLoaderUtils.loadingImage(this, mHeaderImage, info.article.coverImage);

        title_TV = (TextView) findViewById(R.id.title);

        WebView mWebView = (WebView) findViewById(R.id.article_webview_intro);
        WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(new WebChromeClient());

        // Screen width by full parent height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppConfig.getScreenWidth(this), LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        mWebView.loadUrl(info.article.url);


        ImageLoaderUtils.loadingImage(this, mHeaderImageTwo, info.article.coverImage);

    }

    /**
     * Builds the article URL with an id query that lists each embedded goods item as
     * image^name^price^status^gid, with items joined by "+". Status is 3 when off shelf, else 2
     * when sold out, else 1, so an item that is both gets 3. A null or empty list leaves the bare
     * URL. For example, two items give url?id=a^b^c^1^g1+d^e^f^2^g2.
     */
    private String getlinkUrl(ArticleDetailModel info) {

        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append(info.article.url);
        if (info.article.embedded_goods_list != null && info.article.embedded_goods_list.size() > 0) {
			/*
			 * imgUrl^商品名称^商品单价^状态^商品ID+（多个商品）
			 * */

            sbuilder.append("?").append("id=");

            for (int i = 0; i < info.article.embedded_goods_list.size(); i++) {
                VipProductItem item = info.article.embedded_goods_list.get(i);
                sbuilder.append(item.image).append("^").append(item.name).append("^").append(item.vipshopPrice).append("^").append(StringHelper.isTrue(item.offShelf) ? "3" : StringHelper.isTrue(item.saleOut) ? "2" : "1")
                        .append("^")
                        .append(item.gid);
                if (i != info.article.embedded_goods_list.size() - 1) {
                    sbuilder.append("+");
                }
            }
        }

        LogUtils.info(sbuilder.toString());
        return sbuilder.toString();
    }



    /**
     * Checks the legacy goods prefix, then the productId prefix, then the brandId prefix, and
     * dispatches on the first match with true. false tells the WebView client to load the URL
     * itself.
     */
    boolean handleCommandIfIts(String url){
        boolean result = true;
        if(url != null && url.startsWith("george://weipinjia/goods?") ){
            performOldProduct(url);
            return result;
        }else if(!Utils.isNull(url) && url.startsWith("cat://weipinjia/goods?productId")){
            performProduct(url);
            return result;
        }else if(!Utils.isNull(url) && url.startsWith("cat://weipinjia/goods?brandId")){
            performBrand(url);
            return result;
        }else{
            result = false;
        }
        return result;
    }

    // Old protocol: productId is an index into the article's embedded goods list
    void performOldProduct(String oriData){
        int firstC = oriData.indexOf("?");

        if(firstC == -1){
            ToastManager.show(this, "查看单品失败");
            return;
        }

        // cmd is the part before the first '?'. substring never returns null, so this check only
        // rejects a prefix shorter than 2 characters.
        String cmd = oriData.substring(0 , firstC);
        String mainData = oriData.substring(firstC + 1);

        if(cmd == null || cmd.length() < 2){
            ToastManager.show(this, "查看单品失败");
            return;
        }
        // With several productId parameters the last one wins; a decode failure sets content to
        // null, and then nothing opens.
        String content = "";
        String[] datas = mainData.split("\\&");
        for(String data : datas){
            if(data.startsWith("productId=")){
                try {
                    content = URLDecoder.decode(data.substring("productId=".length()), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    content = null;
                }
            }
        }

        // Integer.decode also accepts hex and octal forms, so "0x2" gives index 2, the third
        // embedded item. A non-number or an out-of-range index shows the failure toast instead.
        if(!Utils.isNull(content) && !Utils.isNull(mArticleDetail.article.embedded_goods_list)) {
            int index;
            try {
                index = Integer.decode(content);
            } catch (NumberFormatException e) {
                ToastManager.show(this, "查看单品失败");
                return;
            }
            if (index < 0 || index >= mArticleDetail.article.embedded_goods_list.size()) {
                ToastManager.show(this, "查看单品失败");
                return;
            }
            ActivityHelper.startProductDetail(this,mArticleDetail.article.embedded_goods_list.get(index).gid,false,ACTION_GET_DATA);
        }

    }

    RelatedProductAdapater relatedProductAdapater;
    /**
     * Builds a two-column vertical staggered grid of the article's related goods, then sizes the
     * RecyclerView with setListViewHeightBasedOnChildren.
     */
    void initProductsView(ArticleDetailModel info) {


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        relatedProductAdapater = new RelatedProductAdapater(this, info.article.related_goods_list,2);
        recyclerView.setAdapter(relatedProductAdapater);

        setListViewHeightBasedOnChildren(relatedProductAdapater, recyclerView);
    }

    /**
     * Sets the list height to its vertical padding plus the larger of the adapter's
     * getRowMeasureHeight results for indices 0 and 1 with span 2, so the taller one wins. It
     * reads the relatedProductAdapater field rather than the parameter, so initProductsView must
     * assign that field first.
     */
    public void setListViewHeightBasedOnChildren(RelatedProductAdapater listAdapter, RecyclerView listView) {
            int totalHeight1 = listView.getPaddingTop() + listView.getPaddingBottom();
            totalHeight1 += relatedProductAdapater.getRowMeasureHeight(listView,0,2);

            int totalHeight2 = listView.getPaddingTop() + listView.getPaddingBottom();
            totalHeight2 += relatedProductAdapater.getRowMeasureHeight(listView,1,2);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight1 > totalHeight2?totalHeight1:totalHeight2;
        listView.setLayoutParams(params);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.share:
                launchShare();
                break;
        }
    }

    public void launchShare() {
        if (shareArray == null) {
            shareArray = getResources().getStringArray(R.array.share_content_array2);
        }
        // Does nothing until the detail has loaded.
        if (mArticleDetail != null) {
            SharedActivity.startShare(this, new ShareBaseItem() {
                @Override
                public void updateInfo() {
                    String newURI = "http://article-share.example/article?articleId=" + mArticleDetail.article.postId+"&wareHouse="+WareHouseDataManager.getWareHouse(ArticleSaleActivity.this);

                    url = newURI;
                    // 选择分享方式
                    if (type == ShareHelper.ShareType.SHARE_TYPE_WX_FREIND) {
                        title = shareArray[new Random().nextInt(shareArray.length)];
                        content = mArticleDetail.article.title;
                        maidian(1, "" + mArticleDetail.article.postId, 1);
                    } else if (type == ShareHelper.ShareType.SHARE_TYPE_WX_ZONE) {
                        title = content = mArticleDetail.article.title + "|" + shareArray[new Random().nextInt(shareArray.length)];
                        maidian(7, "" + mArticleDetail.article.postId, 1);
                    } else {
                        content = mArticleDetail.article.title + "|" + shareArray[new Random().nextInt(shareArray.length)];
                        maidian(6, "" + mArticleDetail.article.postId, 1);

                    }

                    shareImage = ImageLoaderUtils.getCacheFile(mArticleDetail.article.coverImage);

                }
            }, 0, 0, 0);
        }
    }

    /**
     * Sends a share event with the platform id, item id and type, all as strings; any failure is
     * swallowed.
     */
    private void maidian(int plat, String id, int type) {
        try {
            JSONObject rootJson = new JSONObject();
            rootJson.put("share_platform_id", "" + plat);
            rootJson.put("item_id", id);
            rootJson.put("type", "" + type);
            CpEvent.trig(CpEventDefine.EventShare, rootJson.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Opens the product detail for each productId parameter found, URL-decoded, so repeated
     * parameters open several screens. Here the value is a product id, not an index as in
     * performOldProduct, and a decode failure is only logged.
     */
    void performProduct(String oriData){
        int firstC = oriData.indexOf("?");

        if(firstC == -1){
            ToastManager.show(this, "查看单品失败");
            return;
        }

        String cmd = oriData.substring(0 , firstC);
        String mainData = oriData.substring(firstC + 1);

        if(cmd == null || cmd.length() < 2){
            ToastManager.show(this, "查看单品失败");
            return;
        }
        String[] datas = mainData.split("\\&");
        for(String data : datas){
            if(data.startsWith("productId=")){
                try {
                    String content = URLDecoder.decode(data.substring("productId=".length()), "utf-8");
                    ActivityHelper.startProductDetail(this, content, false, ACTION_GET_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Parses the URL the same way as performProduct, but each brandId parameter opens a brand
     * detail with a BrandInfo carrying only that id. Its failure toasts reuse the product wording.
     */
    void performBrand(String oriData){
        int firstC = oriData.indexOf("?");

        if(firstC == -1){
            ToastManager.show(this, "查看单品失败");
            return;
        }

        String cmd = oriData.substring(0 , firstC);
        String mainData = oriData.substring(firstC + 1);

        if(cmd == null || cmd.length() < 2){
            ToastManager.show(this, "查看单品失败");
            return;
        }

        String[] datas = mainData.split("\\&");
        for(String data : datas){
            if(data.startsWith("brandId=")){
                try {
                    String content = URLDecoder.decode(data.substring("brandId=".length()), "utf-8");
                    BrandInfo info = new BrandInfo();
                    info.bid = content;
                    ActivityHelper.startBrandDetail(this, info, ACTION_GET_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
