/*
 * Shows one brand's products in a two-column staggered grid under a banner, with paging on
 * pull-up, an in-stock filter and price or discount sorting. initData takes the brand from the
 * launching intent and starts ACTION_PRODUCT_INFO. onConnection maps each action code to a
 * DataService call, and onProcessData handles the result for the same code: brand info chains into
 * ACTION_PRODUCTLIST_REFRESH, which fills the header, the list and the promotion text. The filter
 * and sort handlers reset the page, change mStock or mSort and request a fresh list, and these
 * fields feed every getProducts call. The scroll listener moves the banner, the countdown bar and
 * a second sort bar to match the grid's scroll offset.
 */
package com.synerel.vsjj.ui.product;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.exception.NotConnectionException;
import com.synerel.vsjj.common.exception.ServerErrorException;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.BrandCatResult;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.data.model.VipProductItem;
import com.synerel.vsjj.data.model.VipProductListInfo;
import com.synerel.vsjj.helper.CartHelper;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.scenesale.RelatedProductAdapater;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.BackToTopView;
import com.synerel.vsjj.view.CartLeaveView;
import com.synerel.vsjj.view.RapidProductText;
import com.synerel.vsjj.view.SimpleProgressDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌馆商品列表
 */
public class BrandListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for a serialized BrandInfo, read in initData.
     */
    public static final String   BRAND_INFO = "com.synerel.vsjj.ui.product.BrandDetailActivity.BRAND_INFO";
    /**
     * Intent extra key for the brand id string; when present it wins over the bid of the
     * BRAND_INFO extra.
     */
    public static final String   BRAND_ID   = "com.synerel.vsjj.ui.product.BrandDetailActivity.BRAND_ID";
    /**
     * The two states of the quick-return logic that positions the countdown bar in onScrolled.
     */
    private static final int     STATE_SCREEN_UP   = 0;
    private static final int     STATE_SCREEN_DOWN = 1;
    /**
     * Action codes passed to apiRequest or async and dispatched in onConnection and onProcessData.
     */
    public static final int ACTION_PRODUCT_INFO = 1;
    public static final int ACTION_PRODUCTLIST_REFRESH = 2;
    public static final int ACTION_PRODUCTLIST_MORE = 3;
    /**
     * Number of products asked for per page in getProducts.
     */
    public static final int pageSize = 30;
    private int                  mState            = STATE_SCREEN_UP;
    /**
     * Scroll offset the quick-return logic measures the countdown bar's translation against.
     */
    private int                  mMinRawY          = 0;
    private RapidProductText           mRemainView;
    private boolean              isMore            = false;

    /**
     * Threshold used by the quick-return state changes and added to the translation in
     * STATE_SCREEN_DOWN.
     */
    private int                mQuickReturnHeight;

    /**
     * Set true by onScrolled when the last delta moved forward (dx or dy positive), false
     * otherwise.
     */
    private boolean              isSlidingToLast   = false;

    private StaggeredGridLayoutManager layoutManager;

    PullToRefreshRecycleView     mRefreshView;
    private RecyclerView                 mRecycleView;

    String                brandId           = null;
    /**
     * Set by gotoTop so that the next onScrolled call zeroes the accumulated scroll instead of
     * adding to it.
     */
    private boolean                 isTop;
    private BrandInfo brandInfo;

    RelatedProductAdapater    relatedProductAdapater;
    private LinearLayout     brandCountDown;
    private CartLeaveView          mCartView;
    private BackToTopView            goTop;
    /**
     * Second copy of the sort bar, shown only once the scroll offset passes the banner height.
     */
    private View                     header2;

    /**
     * True when the brand's preHeat value is 1; displayTitleBar then hides the in-stock toggle.
     */
    boolean                          mIsPreHeat        = false;
    /**
     * The in-stock and sort icons exist twice, in the banner header and in header2; each handler
     * sets the image level on both so they match.
     */
    private View                      club_sort_haveproduct;
    private ImageView haveProduct_IV;
    private ImageView updown_sort_price;
    private ImageView updown_sort_discount;
    private View                      club_sort_haveproduct2;

    private ImageView haveProduct_IV2;
    private ImageView updown_sort_price2;
    private ImageView updown_sort_discount2;
    private TextView mPmsView;


    /** 商品页码 **/
    private int                                  mPage             = 1;

    /** 商品分类 **/
    private String                               mCatId            = "";

    /** 仅显示有货 **/
    private int                                  mStock            = 0;

    /** 排序方式 **/
    private int                                  mSort             = 0;

    /** 分类用字段 **/
    private String                               mSizeName         = "";

    /**
     * Brand banner; its height is set from the screen width in initView.
     */
    private ImageView            mImageView;

    /**
     * Reads the intent and may start the first request, then binds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_list_layout);
        initData();
        initView();
    }

    /**
     * Records a page-view statistics event carrying the brand id (from brandInfo if present, else
     * brandId), a fixed origin id and the rank passed in the "position" extra. A JSONException is
     * swallowed, and the page is still entered with whatever properties were set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CpPage cpPage = new CpPage(CpPageDefine.PageCommodityList);
        try {
            JSONObject property = new JSONObject();
            property.put("brand_id", brandInfo != null ? brandInfo.bid : brandId);
            CpPage.property(cpPage, property.toString());
            JSONObject origin = new JSONObject();
            origin.put("origin_id", "5");
            origin.put("brand_rank",position+"");
            CpPage.setOrigin( origin.toString(),cpPage);

        } catch (JSONException e) {
        }
        CpPage.enter(cpPage);

    }

    private void initView() {
        mBrandHead = findViewById(R.id.brand_head);
        mRefreshView = (PullToRefreshRecycleView) findViewById(R.id.recycler_view);
        mRecycleView = mRefreshView.getRefreshableView();
        mCartView = (CartLeaveView) findViewById(R.id.cartleave);
        mCartView.activeStyle();
        // Local view used to look up the second sort bar's children; the field of the same name is
        // assigned the same view further down.
        View header2 = findViewById(R.id.products_title2);

        mImageView = (ImageView) findViewById(R.id.products_showpic);
        mPmsView = ((TextView) findViewById(R.id.brand_sales));
        haveProduct_IV = (ImageView) findViewById(R.id.radio_products_haveproduct);
        haveProduct_IV2 = (ImageView) header2.findViewById(R.id.radio_products_haveproduct2);
        updown_sort_price = (ImageView) findViewById(R.id.updown_sort_price);
        updown_sort_price2 = (ImageView) header2.findViewById(R.id.updown_sort_price2);
        updown_sort_discount = (ImageView) findViewById(R.id.updown_sort_discount);
        updown_sort_discount2 = (ImageView) header2.findViewById(R.id.updown_sort_discount2);

        club_sort_haveproduct = findViewById(R.id.club_sort_haveproduct_layout);
        mRemainView = (RapidProductText) findViewById(R.id.timeremain);
        club_sort_haveproduct2 = header2.findViewById(R.id.club_sort_haveproduct_layout2);
        mRemainView = (RapidProductText) findViewById(R.id.timeremain);
        club_sort_haveproduct.setOnClickListener(this);
        club_sort_haveproduct2.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.club_sort_price_text).setOnClickListener(this);
        findViewById(R.id.club_sort_discount_text).setOnClickListener(this);
        findViewById(R.id.club_sort_price_text2).setOnClickListener(this);
        findViewById(R.id.club_sort_discount_text2).setOnClickListener(this);
        mRecycleView.setHasFixedSize(true);
        // Two columns, scrolling vertically.
        layoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mRefreshView.setLayoutManager(layoutManager);
        relatedProductAdapater = new RelatedProductAdapater(this, null,3);
        mRecycleView.setAdapter(relatedProductAdapater);
        // 设置顶部图片跟高度一样

        int w = AndroidUtils.getDisplayWidth();
        // Banner height is width × 326 / 680 in integer math, e.g. 1080 px wide gives 352080 / 680
        // = 517 px.
        mImageView.setLayoutParams(new RelativeLayout.LayoutParams(w, w * 326 / 680));

        mPicHeight=w * 326 / 680;
        mImageView.setLayoutParams(new RelativeLayout.LayoutParams(w, mPicHeight));

        // Reserves room above the first row for the banner plus 40dp, so grid items start below
        // the header that sits over the list.
        mRecycleView.addItemDecoration(new HeaderItemDecoration(mRecycleView.getLayoutManager(),mPicHeight + Utils.dip2px(this,40.0F)),0);
        goTop = (BackToTopView) findViewById(R.id.go_top);
        this.header2 = findViewById(R.id.products_title2);
        goTop.setOnClickListener(this);

        brandCountDown = (LinearLayout) findViewById(R.id.brand_countdown_layout);


        mRecycleView.setOnScrollListener(mScrollListener);
        // Only pull-from-end is enabled, so the refresh listener is only used to load the next
        // page.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRefreshView.setOnRefreshListener(mRefreshListener);


    }

    /**
     * Sets the title to the brand name and starts the sale countdown. sellTimeTo is in seconds, so
     * it is scaled to milliseconds before now is subtracted; a sale ending one hour from now gives
     * 3,600,000 ms.
     */
    private void updateView() {
        ((TextView) findViewById(R.id.head_title)).setText(brandInfo == null ? "" : brandInfo.name);
        ((TextView) findViewById(R.id.head_title)).setText(brandInfo == null ? "" : brandInfo.name);
        ImageLoaderUtils.loadingImage(this, mImageView, brandInfo.brandImage);
        if (brandInfo != null) {
            // 剩余时间倒计时
            mRemainView.init(brandInfo.sellTimeTo * 1000L - System.currentTimeMillis());
            mRemainView.start();
        }
    }

    /**
     * RecyclerView reports only deltas, so the listener keeps its own running offset in
     * mCurrentScroll and drives all scroll-linked views from it.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Accumulates dy, drops it to 0 right after gotoTop (isTop) and clamps it at 0 so
            // overscroll cannot go negative.
            mCurrentScroll+=dy;
            mCurrentScroll = isTop ? 0 : mCurrentScroll;
            isTop = false;
            mCurrentScroll = mCurrentScroll < 0 ? 0 :mCurrentScroll;

            // Moves the banner header up by exactly the scrolled distance, so it scrolls with the
            // grid.
            mBrandHead.setTranslationY(-mCurrentScroll);
            if(mCurrentScroll==0){
                goTop.setVisibility(View.GONE);
            }
            if (dx > 0 || dy > 0) {
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }
            int mScrollY = mCurrentScroll;
            // The back-to-top button appears only after more than 800 px of scrolling.
            if(mScrollY>800){
                goTop.setVisibility(View.VISIBLE);
            }
            else{
                goTop.setVisibility(View.GONE);
            }

            if (mScrollY > mPicHeight) {
                header2.setVisibility(View.VISIBLE);

            } else {
                header2.setVisibility(View.GONE);
            }

            BrandListActivity.this.mScrollY = mScrollY;
            int translationY = 0;
            // Quick-return state machine. In UP, the translation follows the offset and mMinRawY
            // tracks it; scrolling back above mMinRawY beyond the threshold switches to DOWN. In
            // DOWN, the translation is offset − mMinRawY + threshold, clamped at 0 (which also
            // resets mMinRawY), and the state goes back to UP once it exceeds the threshold. With
            // a threshold of 0, the sequence 500, 400, 300, 350 gives DOWN at 400, a clamp to 0 at
            // 300 and UP again at 350.
            switch (mState) {
                case STATE_SCREEN_DOWN:

                    translationY = mScrollY - mMinRawY + mQuickReturnHeight;

                    if (translationY < 0||mScrollY<=0) {
                        translationY = 0;
                        mMinRawY = mScrollY + mQuickReturnHeight;
                    }

                    if (translationY > mQuickReturnHeight) {
                        mState = STATE_SCREEN_UP;
                    }
                    break;

                case STATE_SCREEN_UP:

                    if (mScrollY > mQuickReturnHeight && mMinRawY > mScrollY) {
                        mState = STATE_SCREEN_DOWN;
                    }
                    mMinRawY = mScrollY;
                    translationY = mScrollY;
                    break;
            }
            // On SDK 11 and below the bar is shifted with a zero-length TranslateAnimation that
            // keeps its end state; newer versions set the translation directly.
            if (Build.VERSION.SDK_INT <= 11) {
                anim = new TranslateAnimation(0, 0, translationY, translationY);
                anim.setFillAfter(true);
                anim.setDuration(0);
                brandCountDown.startAnimation(anim);

            } else {
                brandCountDown.setTranslationY(translationY);
            }


        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };
    /** 动画移动类 **/
    private TranslateAnimation anim;

    private int mScrollY;
    private int mCurrentScroll;
    int mPicHeight=0;

    /**
     * Adds top spacing to the first row of the grid only, leaving room for the header.
     */
    private class HeaderItemDecoration extends RecyclerView.ItemDecoration {

        private int mHeaderHeight;

        private int mNumberOfChildren;

        /**
         * The first row holds 1 item for a plain LinearLayoutManager and the span count for a grid
         * or staggered grid; for any other manager the count stays 0 and no spacing is added.
         */
        public HeaderItemDecoration(RecyclerView.LayoutManager layoutManager,int headerHeight) {
            if (layoutManager.getClass() == LinearLayoutManager.class) {
                mNumberOfChildren = 1;
            } else if (layoutManager.getClass() == GridLayoutManager.class) {
                mNumberOfChildren = ((GridLayoutManager)layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                mNumberOfChildren = ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
            }
            mHeaderHeight = headerHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Items whose layout position is below the row size, e.g. positions 0 and 1 with two
            // spans, get the header height as top offset.
            outRect.top = (parent.getChildLayoutPosition(view) < mNumberOfChildren ? mHeaderHeight : 0);
        }
    }

    /**
     * Rank of the brand from the "position" extra (default 0), reported in onStart.
     */
    int position;

    /**
     * Refreshes the cart view each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mCartView.update();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            brandInfo = (BrandInfo) intent.getSerializableExtra(BRAND_INFO);
            brandId = intent.getStringExtra(BRAND_ID);
            // The explicit brand id is kept if given; otherwise the bid of the passed BrandInfo is
            // used, or null if neither exists.
            brandId = (brandId == null) ? (brandInfo != null ? brandInfo.bid : null) : brandId;
            position = getIntent().getIntExtra("position", 0);
        }
        String action = intent.getAction();
        // A VIEW intent replaces brandInfo with one holding only the bid from the "brandId" query
        // parameter. It sets brandId to the same value.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            brandInfo = new BrandInfo();
            brandInfo.bid = uri.getQueryParameter("brandId");
            brandId = brandInfo.bid;
        }

        mIsPreHeat = brandInfo != null && brandInfo.preHeat == 1;
        // With an empty or null brand id no request is made and the list stays empty.
        if (!TextUtils.isEmpty(brandId))
            apiRequest(ACTION_PRODUCT_INFO);
    }


    /**
     * Starts the background request for the action and shows the progress dialog; the
     * onProcessData branches dismiss it.
     */
    public void apiRequest(int action) {

        async(action);
        SimpleProgressDialog.show(this);
    }

    /**
     * Runs the network call for an action code. Product-info errors propagate as thrown
     * exceptions. For product lists, connection and server exceptions are returned as the result
     * so handleException can see them, and any other exception leaves the result null, which
     * handleException also treats as failure.
     */
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object obj = null;
        switch (action) {
            case ACTION_PRODUCT_INFO:
                obj = DataService.getInstance(getActivity()).getChannelInfoList(
                        "3", brandId);
                break;
            case ACTION_PRODUCTLIST_REFRESH:
            case ACTION_PRODUCTLIST_MORE:
                // Uses the brand's bid together with the current page, category, stock flag, sort
                // code and size name.
                try {
                    obj = DataService.getInstance(this).getProducts(brandInfo.bid, mPage,
                            pageSize, mCatId, mStock, mSort, mSizeName);
                } catch (NotConnectionException e) {
                    obj = e;
                } catch (ServerErrorException se) {
                    obj = se;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return obj;
    }

    /**
     * Applies a finished request to the screen, keyed by the same action code as onConnection.
     */
    @Override
    public void onProcessData(int action, Object data, Object... params) {
        switch (action) {
            case ACTION_PRODUCT_INFO:
                if (!handleException(data, true)) {

                    // The first element of the returned list replaces brandInfo; the refresh
                    // request is then chained, and the progress dialog stays up until that request
                    // finishes.
                    brandInfo = (BrandInfo) ((ArrayList) data).get(0);
                    apiRequest(ACTION_PRODUCTLIST_REFRESH);

                } else {
                    SimpleProgressDialog.dismiss();
                    ToastManager.show(this, true, "数据请求失败");
                }
                break;
            case ACTION_PRODUCTLIST_REFRESH:
                if (!handleException(data, true)) {
                    updateView();
                    displayTitleBar(null, mIsPreHeat);
                    VipProductListInfo vipProductListInfo = (VipProductListInfo) data;
                    // A refresh replaces the list contents rather than appending; page 1 results
                    // are expected here because every refresh path resets mPage to 1.
                    mProductList.clear();
                    if (vipProductListInfo.goodList != null
                            && vipProductListInfo.goodList.size() > 0) {
                        mProductList.addAll(vipProductListInfo.goodList);
                        // Copies the store serial number of the first product onto the brand.
                        brandInfo.brandStoreSn = mProductList.get(0).brandStoreSn;
                    }
                    displayProductList();
                    // 品牌馆显示营销信息
                    StringBuffer pmsStr = new StringBuffer();
                    // Joins all promotion messages with "|", e.g. "A" and "B" give "A|B"; the text
                    // view is shown only when the result is not empty.
                    if (!Utils.isNull(vipProductListInfo.pmsList))
                        for (int i = 0; i < vipProductListInfo.pmsList.size(); i++) {
                            if (pmsStr.length() == 0) {
                                pmsStr = pmsStr.append(vipProductListInfo.pmsList.get(i).msg);
                            } else {
                                pmsStr = pmsStr.append("|"
                                        + vipProductListInfo.pmsList.get(i).msg);
                            }
                        }
                    if (!Utils.isNull( pmsStr.toString()))
                    {
                        mPmsView.setVisibility(View.VISIBLE);
                        mPmsView.setText(pmsStr.toString());
                    }
                }
                // Runs on success and on failure alike: after 500 ms (1000 is only the message
                // code) it scrolls to the top and dismisses the progress dialog.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        gotoTop();
                        SimpleProgressDialog.dismiss();
                    }
                }.sendEmptyMessageDelayed(1000, 500);
                break;
            case ACTION_PRODUCTLIST_MORE:
                mRefreshView.onRefreshComplete();

                // Appends the next page. Only a VipProductListInfo result counts, so any other
                // object also goes to the failure branch.
                if (!handleException(data, false) && data instanceof VipProductListInfo) {
                    VipProductListInfo vipProductListInfo = (VipProductListInfo) data;
                    if (vipProductListInfo.goodList != null
                            && vipProductListInfo.goodList.size() > 0) {
                        mProductList.addAll(vipProductListInfo.goodList);
                    }
                    displayProductList();
                } else {
                    // Rolls the page back so the next pull asks for the same page again, e.g. a
                    // failed page 2 leaves mPage at 1 and the next pull requests 2.
                    mPage--;
                    ToastManager.show(this, false, "对不起没有获取到数据,请重试!");
                }
                SimpleProgressDialog.dismiss();
                break;
        }
    }

    /**
     * The list given to the adapter; refreshes clear and refill it, and loading more appends to
     * it.
     */
    private ArrayList<VipProductItem> mProductList = new ArrayList<VipProductItem>();

    /**
     * Hands the current list object to the adapter.
     */
    public void displayProductList() {
        relatedProductAdapater.setData(mProductList);

    }

    /********************
     * 异常处理
     **********************************************/
    private boolean handleException(Object data, boolean checkPage) {
        // Returns true when the result is a failure: a value Utils.isNull accepts, or any
        // Exception, including the connection and server types. Any other object counts as
        // success.
        boolean isHandle = false;
        if (Utils.isNull(data)) {
            isHandle = true;
        } else if (data instanceof NotConnectionException) {
            isHandle = true;
        } else if (data instanceof ServerErrorException) {
            isHandle = true;
        }
        else if (data instanceof Exception) {
            isHandle = true;
        }
        return isHandle;
    }

    /**
     * The page is raised before the request so getProducts asks for the next one; a failed
     * response lowers it again.
     */
    public void onLoadMore() {
        isMore = true;
        mPage++;
        async(ACTION_PRODUCTLIST_MORE);
    }

    /**
     * Shows or hides the first in-stock toggle from the preheat flag.
     */
    public void displayTitleBar(BrandCatResult brandCatResult, boolean isPreHeat) {

        club_sort_haveproduct.setVisibility(isPreHeat ? View.GONE : View.VISIBLE);

    }

    private View mBrandHead;

    /**
     * The listener installed on the pull-to-refresh view; the pull-down callback is empty because
     * only pull-from-end is enabled.
     */
    private PullToRefreshBase.OnRefreshListener2<RecyclerView> mRefreshListener =  new PullToRefreshBase.OnRefreshListener2<RecyclerView>(){

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            onLoadMore();
        }
    };

    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

        /**
         * 下拉头部刷新
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Going back to page 1 makes the refresh response replace the whole list.
            mPage = 1;
            async(ACTION_PRODUCTLIST_REFRESH);
        }

        /**
         * 上拉底部刷新
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            isMore = true;
            mPage++;
            async(ACTION_PRODUCTLIST_MORE);
        }
    };

    /**
     * Each filter or sort click first scrolls to the top, then toggles the state and requests page
     * 1, then logs the new state. The in-stock event sends 1 when the filter is on and 2 when off;
     * the sort events send sequence_type 1 for codes 1 (price) or 3 (discount) and 2 otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_top:
                gotoTop();
                 CpEvent.trig(CpEventDefine.EventGotoTop);
                break;
            case R.id.club_sort_haveproduct_layout:
            case R.id.club_sort_haveproduct_layout2:
                gotoTop();
                searchHaveProduct();
                int onSale=mStock!=1?2:1;
                 CpEvent.trig( CpEventDefine.EventOnSale, "{\"on_sale_id\":" + onSale + "}");

                break;
            case R.id.club_sort_price_text:
            case R.id.club_sort_price_text2:
                gotoTop();
                searchSortPrice();
                int sort=mSort==1?1:2;

                CpEvent.trig( CpEventDefine.EventSequence, "{\"sequence_id\":1,\"sequence_type\":" + sort + "}");

                break;
            case R.id.club_sort_discount_text:
            case R.id.club_sort_discount_text2:
                gotoTop();
                searchSortDisccount();

                int discount=mSort==3?1:2;

                CpEvent.trig( CpEventDefine.EventSequence, "{\"sequence_id\": 2,\"sequence_type\":" + discount + "}");


                break;

            case R.id.back:
                finish();
                break;
            case R.id.head_cart:
                CartHelper.openCartActivity(this);
                break;
        }
    }


    /**
     * scrollToPosition fires onScrolled, so isTop makes that call zero the offset instead of
     * adding a jump delta; the header and button are reset directly as well.
     */
    private void gotoTop() {
        mRecycleView.getLayoutManager().scrollToPosition(0);
        isTop = true;
        mCurrentScroll = 0;
        mBrandHead.setTranslationY(0);
        goTop.setVisibility(View.GONE);
    }

    /**
     * 显示有货
     */
    public void searchHaveProduct() {
        // Filter toggle: mStock switches between 0 and 1, with icon level 1 when on and 0 when
        // off. Any other value is left unchanged, but the list is still reloaded.
        clearProductList();
        switch (mStock) {
            case 0:
                mStock = 1;
                haveProduct_IV.setImageLevel(1);
                haveProduct_IV2.setImageLevel(1);

                break;
            case 1:
                mStock = 0;
                haveProduct_IV.setImageLevel(0);
                haveProduct_IV2.setImageLevel(0);

                break;
        }
        apiRequest(ACTION_PRODUCTLIST_REFRESH);
    }

    /**
     * 排序
     */
    public void searchSortDisccount() {
        // Sort codes: 1 and 2 are price, 3 and 4 are discount. From no sort or a price sort, the
        // first discount click gives 3 (icon level 2); later clicks alternate 3 and 4 (icon level
        // 1).
        clearProductList();
        switch (mSort) {
            case 3:
                mSort = 4;
                updown_sort_discount.setImageLevel(1);
                updown_sort_discount2.setImageLevel(1);

                break;
            case 4:
                mSort = 3;
                updown_sort_discount.setImageLevel(2);
                updown_sort_discount2.setImageLevel(2);
                break;
            case 0:
            case 1:
            case 2:
                mSort = 3;
                updown_sort_discount.setImageLevel(2);
                updown_sort_discount2.setImageLevel(2);
                break;
        }

        // Only one sort key is active at a time, so the price icons are reset to level 0.
        updown_sort_price.setImageLevel(0);
        updown_sort_price2.setImageLevel(0);
        apiRequest(ACTION_PRODUCTLIST_REFRESH);
    }

    /**
     * Price counterpart of the discount toggle: from 0, 3 or 4 a click gives 1 (icon level 2),
     * after which clicks alternate 1 and 2 (icon level 1), e.g. 0 → 1 → 2 → 1.
     */
    public void searchSortPrice() {
        clearProductList();
        switch (mSort) {
            case 1:
                // 降序
                mSort = 2;
                updown_sort_price.setImageLevel(1);
                updown_sort_price2.setImageLevel(1);

                break;
            case 2:
                // 升序
                mSort = 1;
                updown_sort_price.setImageLevel(2);
                updown_sort_price2.setImageLevel(2);
                break;
            case 0:
            case 3:
            case 4:
                mSort = 1;
                updown_sort_price.setImageLevel(2);
                updown_sort_price2.setImageLevel(2);
                break;
        }
        // Clears the discount icons, since a price sort replaces any discount sort.
        updown_sort_discount.setImageLevel(0);
        updown_sort_discount2.setImageLevel(0);
        apiRequest(ACTION_PRODUCTLIST_REFRESH);
    }

    /**
     * 清除数据
     */
    public void clearProductList() {
        // The page is reset too, so the next refresh asks for page 1. A new list, so the grid keeps
        // the one it shows until the refresh hands it over.
        mPage = 1;
        // The new list is only assigned when a list already exists; the field is set at
        // declaration, so it is normally replaced.
        if (mProductList != null) {
            mProductList = new ArrayList<VipProductItem>();
        }
    }
}
