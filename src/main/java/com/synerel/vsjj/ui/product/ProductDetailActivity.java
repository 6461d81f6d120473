/*
 * Shows one product's detail screen: an image pager, prices and countdown, size buttons with stock
 * counts, descriptions and cross-border info, plus add-to-cart, share and analytics actions.
 * onCreate reads the product id and starts ACTION_GET_DETAIL through the base class's sync, whose
 * onConnection fetches the detail and size list and returns either the item or the caught
 * exception. onProcessData branches on that result's type, stores mDetail and then runs the
 * perform* methods in a fixed order, because later panels read views and fields that earlier ones
 * set up. Size selection and cart completion feed back through SKU_SWITCH_REFRESH and
 * SKU_ADDBAG_REFRESH, which refetch stock and update mSkuLevings, mSkuLeavingTotal and the bag
 * button. Page-entry analytics fire once per start, but only after mDetail exists.
 */
package com.synerel.vsjj.ui.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.sdk.share_sdk.ShareHelper;
import com.synerel.sdk.share_sdk.ui.ShareBaseItem;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.common.exception.NotConnectionException;
import com.synerel.vsjj.common.exception.ServerErrorException;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.ProductSkuInfo;
import com.synerel.vsjj.data.model.VipProductItem;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.helper.CartHelper;
import com.synerel.vsjj.ui.SpecialWebViewActivity;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.share.SharedActivity;
import com.synerel.vsjj.utils.DateHelper;
import com.synerel.vsjj.utils.StringHelper;
import com.synerel.vsjj.utils.TimeUtils;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.CartLeaveView;
import com.synerel.vsjj.view.RapidProductText;
import com.synerel.vsjj.view.ResizeImageView;
import com.synerel.vsjj.view.SimpleProgressDialog;
import com.synerel.vsjj.view.indicator.CirclePageIndicator;
import com.synerel.vsjj.view.pulltozoom.PullToZoomScrollViewEx;
import com.synerel.vsjj.view.widget.VSButtonLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the size-button listener (selectItem) and the cart listener (onCartAddComplete), so both
 * VSButtonLayout and CartHelper call back into this activity.
 */
public class ProductDetailActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener,
        VSButtonLayout.ItemSelectListener, CartHelper.ICartEvent {
    public static final String INTENT_PRODUCT_ID = "INTENT_PRODUCT_ID";

    public static final String INTENT_POS_IN_BRAND = "INTENT_POS_IN_BRAND"; // 品牌馆中的位置，cp上报使用

    public static final String SHOW_COUNT_DOWN = "SHOW_COUNT_DOWN"; // 是否显示倒计时

    public static final int ACTION_GET_DETAIL = 1;

    public static final int SKU_SWITCH_REFRESH = 7; // 切换尺码的刷新

    public static final int SKU_ADDBAG_REFRESH = 8; // 加购物车的刷新

    /**
     * Index into mSkuList and mProductSizes of the chosen size; -1 means no size is chosen, and
     * the add-to-bag click refuses to proceed in that state.
     */
    private int mSkuSelectedIndex = -1;

    /**
     * Parallel to mSkuList: entry i holds the stock of size i and is rebuilt by initData and
     * setSkuStatusValue.
     */
    private int[] mSkuLevings; // 尺码的剩余数

    private int mSkuLeavingTotal = 0; // 所有剩余数的总和

    private VipProductItem mDetail;

    private ViewPager mViewPager;

    private CirclePageIndicator mImgIndicator;

    private ArrayList<ImageView> pageViews;

    /**
     * Read from INTENT_POS_IN_BRAND with a default of 0 and sent as goods_rank in firstLoadCp.
     */
    private int position; // 仅用于cp上报

    private RelativeLayout rootView;

    private CartLeaveView mCartView;

    private RapidProductText tick_text; // 倒计时

    private VSButtonLayout mSizeImagView;

    private LinearLayout mSizeLayout;

    private ListView productDesc_LV; // 属性列表

    private TextView skuNum;

    private TextView tips;

    private WebView moreDesc_IV;

    private ListView images_LV;

    private TextView proSkuBtn;

    private TextView nameView;

    private TextView mBagBtn;

    private TextView emptyIcon;

    private TextView titleView;

    private ImageView mSelloutView;

    private ImageView targetView;// 动画

    private ImageView mShareView;

    private ImageView mBackView;

    private TextView mCartNum;

    private View goTop;

    private String[] mProductSizes; // 尺码名称数组

    private String mProductID;

    private PullToZoomScrollViewEx mPullView;

    private PullToZoomScrollViewEx.InternalScrollView mScrollView;

    /**
     * The three Bezier points for the add-to-cart ball are computed on the first animation and
     * reused after that, so later layout changes do not move the path.
     */
    private PointF startPoint;

    private PointF controlPoint;

    private PointF endPoint;

    /**
     * Page source sent with page-entry analytics; it defaults to -1 from the intent and is set to
     * 50 whenever this screen opens another one, so the next onStart reports that origin.
     */
    private int page_origin;

    private View mLoadFail;

    private View header;

    /**
     * The sign of the last icon alpha from the scroll listener: positive means the normal icon set
     * is shown, negative the active set. Starting at 255 means the first positive value does not
     * reload the drawables.
     */
    private int mImgAlpha = 255;

    private ArrayList<ProductSkuInfo> mSkuList;

    /**
     * Loaded lazily from resources on the first share and then reused.
     */
    private String[] shareArray; // 分享文案

    /*********************************************************/
    private PullToZoomScrollViewEx.OnScrollViewChangedListener onScrollListener = new PullToZoomScrollViewEx.OnScrollViewChangedListener() {

        @Override
        public void onInternalScrollChanged(int l, int t, int oldl, int oldt) {
            // The header fades in over a distance equal to the pager height. For a 600 px pager at
            // scrollY 150, alpha = 150*255/600 = 63, so the header background and title are drawn
            // at 63/255.
            int mHeadHeight = mViewPager.getHeight();
            int scrollY = mScrollView.getScrollY();
            int alpha;
            if (scrollY > mHeadHeight) {
                // The go-to-top button appears only once the image header has scrolled fully out
                // of view.
                goTop.setVisibility(View.VISIBLE);
            } else {
                goTop.setVisibility(View.INVISIBLE);
            }

            alpha = scrollY * 255 / mHeadHeight;
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            header.getBackground().setAlpha(alpha);
            // The title is filled the first time it is found empty. Before the detail loads it
            // stays empty, so it is tried again on each later scroll.
            if (TextUtils.isEmpty(titleView.getText())) {
                titleView.setText(mDetail != null ? mDetail.name : "");
            }
            titleView.setTextColor(Color.argb(alpha, 0, 0, 0));
            // Icons fade at twice the header rate and change sign halfway. At scrollY 150 of 600
            // this gives 255-126 = 129, a normal icon; at 450 it gives 255-382 = -127, an active
            // icon drawn at 127.
            alpha = 255 - alpha * 2;

            // When scrollY is past the header, alpha is 255, so this value reaches -255 and the
            // icons are fully opaque in their active form.
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < -255) {
                alpha = -255;
            }
            if (alpha > 0) {
                // Drawables are swapped only when the sign flips from negative to positive, so
                // scrolling within one half just changes alpha without reloading resources.
                if (mImgAlpha < 0) {
                    mBackView.setImageResource(R.drawable.btn_back);
                    mShareView.setImageResource(R.drawable.share_icon);
                    mCartView.mCartIcon.setImageResource(R.drawable.btn_cart_origenal);
                }

                mBackView.setImageAlpha(alpha);
                mShareView.setImageAlpha(alpha);
                mCartView.mCartIcon.setImageAlpha(alpha);
            } else {
                if (mImgAlpha > 0) {
                    mBackView.setImageResource(R.drawable.btn_back_active);
                    mShareView.setImageResource(R.drawable.share_icon_active);
                    mCartView.mCartIcon.setImageResource(R.drawable.btn_cart_active);
                }
                // Negated so the active icons use a positive alpha that grows as the page scrolls
                // further down.
                mBackView.setImageAlpha(-alpha);
                mShareView.setImageAlpha(-alpha);
                mCartView.mCartIcon.setImageAlpha(-alpha);
            }
            mImgAlpha = alpha;
        }
    };
    /*********************************************************/

    private BaseAdapter mImagesAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Used for the image list only when there is no dcImageURL; it shows one row per
            // middle image and no rows before the detail has loaded.
            return (mDetail == null || mDetail.middleImage == null ? 0 : mDetail.middleImage.length);
        }

        @Override
        public Object getItem(int position) {
            return position;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled by ListView, so a ResizeImageView is built only when no view is
            // passed in, and its image is reloaded for each position.
            if (convertView == null) {
                convertView = new ResizeImageView(ProductDetailActivity.this);
                ResizeImageView view = (ResizeImageView) convertView;
                view.setDefault(true);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            ImageView imageView = (ImageView) convertView;
            ImageLoaderUtils.loadingImage(ProductDetailActivity.this, imageView, mDetail.middleImage[position], R.drawable.new_produtct_big_loading);
            return convertView;
        }
    };
    /*****************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_layout);
        // initView must run first because initIntent may hide the countdown container and the
        // fetch needs the views for its result. The listener registration lets onCartAddComplete
        // receive add-to-cart results.
        initView();
        initIntent(getIntent());
        syncImpl(ACTION_GET_DETAIL);
        CartHelper.getInstance().registerListener(this);
    }

    boolean mIsFirstLoaded = true;

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start so page-entry analytics fire again when the user comes back. On the
        // first start mDetail is still null, so the report waits for onProcessData.
        mIsFirstLoaded = true;
        firstLoadCp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge when returning, for example from the cart screen.
        mCartView.update();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate and stops the countdown started in
        // performPricePanel.
        CartHelper.getInstance().unregisterListener(this);
        mCartView.unregister();
        if (tick_text != null) {
            tick_text.cancel();
        }
    }

    private void initView() {
        rootView = (RelativeLayout) findViewById(R.id.product_root_layout);
        mPullView = (PullToZoomScrollViewEx) findViewById(R.id.product_content_scroll);
        // Scroll events come from the inner scroll view, not the pull-to-zoom wrapper;
        // onScrollListener reads its scroll position.
        mScrollView = (PullToZoomScrollViewEx.InternalScrollView) mPullView.getPullRootView();
        mCartView = (CartLeaveView) findViewById(R.id.cartleave);
        mCartView.smallStyle();

        skuNum = (TextView) findViewById(R.id.sku_num);
        titleView = (TextView) findViewById(R.id.head_title);
        mSizeLayout = (LinearLayout) findViewById(R.id.product_detai_size_layout);
        productDesc_LV = (ListView) findViewById(R.id.product_detail_description_listview);
        tips = (TextView) findViewById(R.id.tips);
        proSkuBtn = (TextView) findViewById(R.id.pro_del_sku);
        nameView = (TextView) findViewById(R.id.product_name);
        moreDesc_IV = (WebView) findViewById(R.id.product_detail_more_detail_WV);
        images_LV = (ListView) findViewById(R.id.product_detail_images_listview);
        emptyIcon = (TextView) findViewById(R.id.product_sell_out);

        mSelloutView = (ImageView) findViewById(R.id.sellout_img);
        mBagBtn = (TextView) findViewById(R.id.product_add_bag);
        header = findViewById(R.id.product_header_layout);
        goTop = findViewById(R.id.go_top);
        mLoadFail = findViewById(R.id.load_fail);

        findViewById(R.id.head_sep).setVisibility(View.GONE);

        // A solid white background is set and then made fully transparent, so the scroll listener
        // only has to change its alpha.
        header.setBackgroundColor(Color.WHITE);
        header.getBackground().setAlpha(0);// 透明

        mBagBtn.setOnClickListener(this);
        mLoadFail.setOnClickListener(this);
        goTop.setOnClickListener(this);
        mScrollView.setOnScrollViewChangedListener(onScrollListener);

        // Sizes the zoomable header from the screen width before any image is loaded.
        initViewPager(); // 初始化图片相关

        mCartView.setOnClickListener(this);
        mShareView = (ImageView) findViewById(R.id.share);
        mBackView = (ImageView) findViewById(R.id.back_img);
        mShareView.setOnClickListener(this);
        mBackView.setOnClickListener(this);

        findViewById(R.id.tv_service_hotline).setOnClickListener(this);
        // The header also gets this click listener, but onClick has no case for its id, so a click
        // on the bar itself does nothing.
        findViewById(R.id.product_header_layout).setOnClickListener(this);
    }

    // 初始化图片，根据屏幕宽度变化
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.product_pager);
        mImgIndicator = (CirclePageIndicator) findViewById(R.id.commodity_detail_indicator);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        // 宽高比为50:62
        int height = (int) (mDisplayMetrics.widthPixels * RATIO);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(mDisplayMetrics.widthPixels, height);
        mPullView.setHeaderLayoutParams(linearLayout);
    }

    private void initIntent(Intent intent) {
        mProductID = intent.getStringExtra(INTENT_PRODUCT_ID);
        // Defaults are -1 for the origin and 0 for the position when the caller supplies none.
        page_origin = intent.getIntExtra("page_origin", -1);
        position = intent.getIntExtra(INTENT_POS_IN_BRAND, 0);
        boolean isCountDownShow = intent.getBooleanExtra(SHOW_COUNT_DOWN, true);
        String action = intent.getAction();
        // A VIEW intent, such as one opened from a link, takes its product id from the detailId
        // query parameter and replaces any INTENT_PRODUCT_ID extra.
        if (Intent.ACTION_VIEW.equals(action)) {
            mProductID = intent.getData().getQueryParameter("detailId");
        }
        if (!isCountDownShow) {
            findViewById(R.id.countdown_cont).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the detail fetch shows the blocking progress dialog. Size refreshes call sync directly
     * and run silently, and onProcessData dismisses the dialog for every action.
     */
    public void syncImpl(int action, Object... params) {
        switch (action) {
        case ACTION_GET_DETAIL:
            SimpleProgressDialog.show(this);
            break;
        default:
            break;
        }
        sync(action, params);
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        // Exceptions are returned, not thrown, so onProcessData can tell offline, server-error and
        // other failures apart by type.
        Object object = null;
        switch (action) {
        case ACTION_GET_DETAIL:
            VipProductItem productResult = null;
            try {
                productResult = DataService.getInstance(this).getProductDetail(mProductID);
            } catch (Exception e) {
                return e;
            }

            // 获取商品尺码
            mSkuList = new ArrayList<ProductSkuInfo>();
            try {
                mSkuList = DataService.getInstance(this).getProductSkuInfo(mProductID);
            } catch (Exception e) {
                return e;
            }
            initData();
            // mDetail is not set here; it is assigned in onProcessData from this returned item.
            object = productResult;
            break;
        case SKU_SWITCH_REFRESH: // 进入后尺码的刷新
        case SKU_ADDBAG_REFRESH: // 加入购物车后尺码的刷新
            // Refreshes before the detail has loaded do nothing. If the size fetch fails, newSkus
            // stays null, isSkuNeedRefresh returns false and the result is null.
            if (mDetail != null) {
                ArrayList<ProductSkuInfo> newSkus = null;
                try {
                    newSkus = DataService.getInstance(this).getProductSkuInfo("" + mProductID);
                } catch (Exception e) {

                }
                // Returns null when nothing changed or the detail is not loaded yet. onProcessData
                // only acts on Boolean results, so the button stays as it is. mSkuList is
                // replaced with the new sizes, so later checks use the latest counts.
                if (isSkuNeedRefresh(newSkus)) {
                    object = setSkuStatusValue(newSkus);
                    mSkuList = newSkus;
                }
            }
        default:
            break;

        }
        return object;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        // Dismissed on every action, including the silent size refreshes that never showed the
        // dialog.
        SimpleProgressDialog.dismiss();
        switch (action) {
        case ACTION_GET_DETAIL:
            // Offline is status 1 and a server error is 3; any other result that is not a
            // VipProductItem, such as another returned exception, is status 2. All three show the
            // retry view.
            if (data instanceof NotConnectionException) {
                performPageStatus(1);
            } else if (data instanceof ServerErrorException) {
                performPageStatus(3);
            } else if (data instanceof VipProductItem) {
                mDetail = (VipProductItem) data;
                performPageStatus(0);
                performGalleryPanel();
                performPricePanel();
                // The size panel must come before performSkuRefresh, which may use mSizeImagView
                // once a single size is auto-selected. It must also come before performHaiTaoUI,
                // which checks whether the size layout was hidden.
                performSkuPanel();
                // Total stock decides the initial button state: a total of 0 passes true and shows
                // the snapped-up state.
                performSkuRefresh(mSkuLeavingTotal != 0 ? false : true); // >0:false =0:true
                performCommomUI();
                performHaiTaoUI();
                // Sends the page-entry event now that mDetail exists, covering the start where
                // onStart ran before the data arrived.
                firstLoadCp();
            } else {
                performPageStatus(2);
            }
            break;
        case SKU_ADDBAG_REFRESH:
        case SKU_SWITCH_REFRESH:
            // Only Boolean results change the button: TRUE means every size is now sold out. A
            // null result, meaning unchanged stock, leaves it as it is.
            if (Boolean.TRUE.equals(data)) {
                performSkuRefresh(true);
            } else if (Boolean.FALSE.equals(data)) {
                performSkuRefresh(false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onException(int action, Exception exception, Object... params) {
        // Only detail-fetch failures reach the retry view here; failed size refreshes are ignored.
        switch (action) {
        case ACTION_GET_DETAIL:
            performPageStatus(2);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCartAddComplete(boolean isSuccess, String msg) {
        // Closes the dialog opened in performAddToBagAction before the add call.
        SimpleProgressDialog.dismiss();
        performAddbagResult(isSuccess, msg, CartHelper.getInstance().getCount());
    }

    @Override
    public void onCartUpdate(int count) {
    }

    public void performAddbagResult(boolean isAddSuccess, String msg, int count) {
        // Success plays the flying-ball animation. Failure shows the server message, or a fixed
        // failure text when the message is empty.
        if (isAddSuccess) {
            addCartAnimation();
        } else {
            if (Utils.isNull(msg)) {
                ToastManager.show(this, false, "添加购物车失败！");
            } else {
                ToastManager.show(this, false, msg);
            }
        }
    }

    private void addCartAnimation() {
        // A new ball view is added to rootView on every successful add; startBezierAnimation
        // receives it to animate.
        targetView = new ImageView(this);
        targetView.setBackgroundResource(R.drawable.jump_ball);
        // Measuring with unspecified constraints gives the ball its size before layout, which the
        // centering below needs.
        targetView.measure(0, 0);
        rootView.addView(targetView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (Utils.isNull(startPoint) || Utils.isNull(controlPoint) || Utils.isNull(endPoint)) {
            int tagWidth = targetView.getMeasuredWidth();
            int tagHeight = targetView.getMeasuredHeight();
            int width = mBagBtn.getWidth();
            int height = mBagBtn.getHeight();
            int[] point = new int[2];
            mBagBtn.getLocationInWindow(point);
            // Centers the ball over the bag button and lifts it 60 px. With the button at x=600,
            // width 400 and a 40 px ball, startX = 600+(400-40)/2 = 780. The halving is integer
            // division, so an odd difference loses half a pixel.
            float startX = point[0] + (width - tagWidth) / 2;
            float startY = point[1] + (height - tagHeight) / 2 - 60;
            width = mCartView.getWidth();
            height = mCartView.getHeight();
            mCartView.getLocationInWindow(point);
            float endX = point[0] + (width - tagWidth) / 2;
            float endY = point[1] + (height - tagHeight) / 2 - 60;

            // The control point sits 100 px left of the horizontal midpoint and 100 px above the
            // end, so the path arcs up before it drops into the cart.
            float controlX = (startX + endX) / 2 - 100;
            float controlY = endY - 100;
            startPoint = new PointF(startX, startY);
            controlPoint = new PointF(controlX, controlY);
            endPoint = new PointF(endX, endY);
        }
        mCartView.startBezierAnimation(targetView, startPoint, controlPoint, endPoint);
    }

    public void performGalleryPanel() {
        VipProductItem productResult = mDetail;
        // PicAdapter also rebuilds the shared pageViews list, so this must run before the pager
        // asks for any page.
        PicAdapter mPicAdapter = new PicAdapter(productResult.middleImage);
        mViewPager.setAdapter(mPicAdapter);
        mImgIndicator.setViewPager(mViewPager);
        mImgIndicator.setOnPageChangeListener(pageListener);
        // Off-shelf takes priority over sold-out when both flags are true.
        if (StringHelper.isTrue(mDetail.offShelf)) {
            emptyIcon.setVisibility(View.VISIBLE);
            emptyIcon.setText("已下架");
        } else if (StringHelper.isTrue(mDetail.saleOut)) {
            emptyIcon.setVisibility(View.VISIBLE);
            emptyIcon.setText(R.string.snapped_up);
        } else {
            emptyIcon.setVisibility(View.GONE);
        }
    }

    public void performPricePanel() {
        TextView mRebateValue = (TextView) findViewById(R.id.rebate_value);
        // Equal market and sale prices show the original-price label. Otherwise the discount text
        // is shown if present; with neither, the label is hidden.
        if (mDetail.marketPrice.equals(mDetail.vipshopPrice)) { // 原价
            mRebateValue.setText(getString(R.string.original_price));
        } else if (!Utils.isNull(mDetail.discount)) { // 折扣或促销
            mRebateValue.setText(Utils.decodeDiscount(mDetail.discount));
        } else {
            mRebateValue.setVisibility(View.GONE);
        }

        TextView rebate_price = (TextView) findViewById(R.id.rebate_market);// 售价
        if (!Utils.isNull(mDetail.vipshopPrice)) {
            // getSpecialPriceSpan enlarges only the leading currency sign to 18sp; the number
            // keeps the TextView's own size.
            rebate_price.setText(getSpecialPriceSpan("¥" + mDetail.vipshopPrice));
        }

        TextView marketPrice = (TextView) findViewById(R.id.market_price);
        if (mDetail.hiTao) {
            marketPrice.setText(StringHelper.strikeThrough("国内参考价:¥" + mDetail.marketPrice, 6));
        } else {
            marketPrice.setText(StringHelper.strikeThrough("¥" + mDetail.marketPrice));
        }
        // 加载倒计时
        tick_text = (RapidProductText) findViewById(R.id.tick_text);
        // Both sale times are turned into strings for DateHelper. The tick_text field keeps the
        // view so onDestroy can cancel the running countdown.
        long timeLeaving = DateHelper.getTimeLeaving(mDetail.sellTimeFrom + "", mDetail.sellTimeTo + "");
        tick_text.init(timeLeaving);
        tick_text.start();

    }

    public void performSkuPanel() {

        // Type 1 identifies size buttons, matching the only case handled in selectItem.
        mSizeImagView = new VSButtonLayout(getApplicationContext(), 1, mProductSizes, mSkuLevings);

        mSizeImagView.setOnSellMode(true);
        mSizeImagView.setSkuNum(skuNum);
        // The cast applies to the density before multiplying, so a density of 2.75 becomes 2 and
        // the padding is 20 px.
        int padding = (int) AppConfig.screenDensity * 10;
        mSizeImagView.setPadding(padding, 0, padding, 0);
        mSizeImagView.setLeavingTipsLimit(AppConfig.getInstance().getProductMaxLeaveNum());
        mSizeImagView.setItemListener(this);
        mSizeImagView.doView();
        // A product with exactly one size that still has total stock is selected automatically, so
        // the user can add it straight to the bag.
        if (mSkuSelectedIndex == -1) {
            if (mProductSizes != null && mProductSizes.length == 1 && mSkuLeavingTotal > 0) {
                mSkuSelectedIndex = 0;
                mSizeImagView.selectItem(mSkuSelectedIndex, true);
            }
        }
        mSizeLayout.addView(mSizeImagView);

        // The size section is hidden when there are no sizes, or when the only size is the
        // one-size label 均码. In the second case the auto-selection above still applies.
        if (mProductSizes == null || mProductSizes.length == 0 || (mProductSizes.length == 1 && mProductSizes[0].equals("均码"))) {
            mSizeLayout.setVisibility(View.GONE);
            findViewById(R.id.sizecont).setVisibility(View.GONE);
            findViewById(R.id.dash10).setVisibility(View.GONE);
        }

    }

    public void performSkuRefresh(boolean isSellout) {
        // Pushes the latest stock into the buttons only once a size is selected. mSkuLevings may
        // just have been rebuilt by setSkuStatusValue.
        if (mSkuSelectedIndex != -1) {
            mSizeImagView.setLeavingsToRefresh(mSkuLevings);
        }

        // Button priority is off-shelf, then sold-out, then not yet on sale (server-adjusted time
        // before sellTimeFrom), and only then the enabled add-to-cart state.
        if (StringHelper.isTrue(mDetail.offShelf)) { // 已下架
            mBagBtn.setEnabled(false);
            mBagBtn.setText("已下架");
            mBagBtn.setBackgroundResource(R.color.color_common_gray);
        } else if (isSellout) { // 已抢光
            mBagBtn.setEnabled(false);
            mBagBtn.setText(R.string.snapped_up);
            mBagBtn.setBackgroundResource(R.drawable.btn_bg);
            emptyIcon.setVisibility(View.VISIBLE);
        } else if (TimeUtils.getSystemTimeFixed() < mDetail.sellTimeFrom) { // 未开始抢
            mBagBtn.setEnabled(false);
            mBagBtn.setText("未上架");
            mBagBtn.setBackgroundResource(R.drawable.btn_bg);
        } else {
            mBagBtn.setEnabled(true);
            mBagBtn.setText(getString(R.string.product_add_cart));
            mBagBtn.setBackgroundResource(R.drawable.btn_bg);
        }
    }

    public void performCommomUI() {
        VipProductItem product = mDetail;
        // ProductDescAdapater treats null descriptions as an empty list.
        ProductDescAdapater adapater = new ProductDescAdapater(product.descriptions);
        productDesc_LV.setAdapter(adapater);

        // Promotion messages are joined with a vertical bar, so messages A and B give "A|B".
        if (!Utils.isNull(mDetail.pmsList) && mDetail.pmsList.size() > 0) {
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < mDetail.pmsList.size(); i++) {
                if (i == 0) {
                    text = text.append(mDetail.pmsList.get(i).msg);
                } else {
                    text = text.append("|" + mDetail.pmsList.get(i).msg);
                }
            }
            tips.setText(text.toString());
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }
        // The size-chart button stays active only when the HTML is longer than 10 characters;
        // shorter or null HTML removes the button.
        if (mDetail.sizeTableHtml != null && mDetail.sizeTableHtml.length() > 10) {
            proSkuBtn.setOnClickListener(this);
            proSkuBtn.setClickable(true);
        } else {
            proSkuBtn.setClickable(false);
            proSkuBtn.setBackgroundResource(R.color.lightgray);
            proSkuBtn.setVisibility(View.GONE);
        }
        nameView.setText(product.name);

        // With a detail image URL, a WebView shows it at full width from a small HTML page;
        // without one, the image list driven by mImagesAdapter is shown instead.
        if (mDetail.dcImageURL != null && mDetail.dcImageURL.length() > 0) {
            String data = "<HTML><IMG src=\"" + mDetail.dcImageURL + "\" style=\"width:100%;height:auto\" /></HTML>";
            moreDesc_IV.loadDataWithBaseURL(mDetail.dcImageURL, data, "text/html", "utf-8", null);
        } else {
            moreDesc_IV.setVisibility(View.GONE);
            images_LV.setAdapter(mImagesAdapter);
            images_LV.setVisibility(View.VISIBLE);
        }

        if (mDetail.subStances) {
            findViewById(R.id.undo_reach).setVisibility(View.VISIBLE);// 此商品为停售商品
        }
    }

    public void performHaiTaoUI() {
        if (mDetail.hiTao) {
            // The separator is hidden only when performSkuPanel already hid the size section, so
            // this must run after it.
            if (mSizeLayout.getVisibility() == View.GONE) {
                findViewById(R.id.dash2).setVisibility(View.GONE);
            }

            findViewById(R.id.name_sep).setVisibility(View.VISIBLE);
            TextView haitao = (TextView) findViewById(R.id.haiwai_price_notice);
            findViewById(R.id.hitao_time_cont).setVisibility(View.VISIBLE);
            findViewById(R.id.country_img).setVisibility(View.VISIBLE);
            findViewById(R.id.haiwai_notice).setVisibility(View.VISIBLE);
            findViewById(R.id.dashview).setVisibility(View.VISIBLE);
            findViewById(R.id.rebate_value).setVisibility(View.GONE);
            TextView notify2 = (TextView) findViewById(R.id.notify2);
            TextView notify4 = (TextView) findViewById(R.id.notify4);
            notify2.setText("全球选品");
            Drawable drawable = getResources().getDrawable(R.drawable.global);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            notify2.setCompoundDrawables(null, drawable, null, null);
            notify4.setText("一价全包");
            drawable = getResources().getDrawable(R.drawable.all_inclusive);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            notify4.setCompoundDrawables(null, drawable, null, null);

            // targetDeliveryDate holds seconds as a numeric string and is multiplied by 1000 for
            // Date. The substring keeps the first 10 characters, the yyyy-MM-dd part.
            String songda = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(mDetail.targetDeliveryDate) * 1000)).toString();
            ((TextView) findViewById(R.id.haitao_arrtime)).setText("预计送达时间:" + songda.substring(0, 10));
            ((TextView) findViewById(R.id.haitao_remain)).setText("约" + mDetail.deliveryTime + "个工作日");

            SpannableString spanString = new SpannableString(getString(R.string.hawai_price_notice));
            Drawable d = getResources().getDrawable(R.drawable.yijiaquanbao);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            // The icon replaces the first character of the notice string, drawn on the text
            // baseline.
            spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            haitao.setText(spanString);
            haitao.setVisibility(View.VISIBLE);

            // Both flag views load the same country_flag URL and use the watermark drawable while
            // loading.
            ImageLoaderUtils.loadingImage(this, (ImageView) findViewById(R.id.country_img), mDetail.country_flag, R.drawable.watermark);
            ImageLoaderUtils.loadingImage(this, (ImageView) findViewById(R.id.country_from), mDetail.country_flag, R.drawable.watermark);
        }
    }

    /********************* data *************************************************/
    void initData() {
        // Rebuilds the size arrays from mSkuList and sums stock. Sizes with 3, 0 and 2 left give a
        // total of 5, so the bag button starts enabled.
        mSkuLeavingTotal = 0;
        mSkuLevings = new int[mSkuList.size()];
        mProductSizes = new String[mSkuList.size()];
        for (int i = 0; i < mSkuList.size(); i++) {
            ProductSkuInfo productSkuResult = mSkuList.get(i);
            mSkuLevings[i] = productSkuResult.leavings;
            mProductSizes[i] = productSkuResult.name;
            mSkuLeavingTotal += productSkuResult.leavings;
        }
    }

    /**
     * @param newSkus
     * @return 是否和原来的数据不一样
     */
    private boolean isSkuNeedRefresh(ArrayList<ProductSkuInfo> newSkus) {
        if (newSkus != null) {
            ArrayList<ProductSkuInfo> orgSkus = mSkuList;
            // Returns true only when the list has the same length and some position keeps its
            // sizeId but has a different stock count. A list of a different length, or a reordered
            // one, counts as unchanged.
            if (orgSkus != null && orgSkus.size() == newSkus.size()) {
                for (int i = 0; i < orgSkus.size(); i++) {
                    if (newSkus.get(i).sizeId == orgSkus.get(i).sizeId && newSkus.get(i).leavings != orgSkus.get(i).leavings) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private SpannableString getSpecialPriceSpan(String src) {
        SpannableString ss = new SpannableString(src);
        if (src.startsWith("¥")) {
            ss.setSpan(new AbsoluteSizeSpan(Utils.sp2px(this, 18)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 设置库存状态
     * 
     * @param newSku
     * @return 是否全部抢光
     */
    private boolean setSkuStatusValue(ArrayList<ProductSkuInfo> newSku) {
        int total_leaving = 0;
        // Only the stock array and total are rebuilt; mProductSizes keeps its old names, and
        // isSkuNeedRefresh has already required the same number of sizes.
        int skusize = newSku.size();
        mSkuLevings = new int[skusize];
        boolean real_sellout = false;
        for (int i = 0; i < skusize; i++) {
            ProductSkuInfo productSkuInfo = newSku.get(i);
            mSkuLevings[i] = productSkuInfo.leavings;
            total_leaving += mSkuLevings[i];
        }

        // Stock of 2, 0 and 0 sums to 2 and returns false. All zeros return true, so the button
        // shows the snapped-up state.
        if (total_leaving <= 0) {
            real_sellout = true;
        }
        mSkuLeavingTotal = total_leaving;
        return real_sellout;
    }

    /********************* end *************************************************/

    // 0: 成功, 1/2/3: 加载失败
    public void performPageStatus(int status) {
        switch (status) {
        // Status 0 shows content and the bag button. Failure statuses only show the retry view on
        // top, and other values change nothing.
        case 0:
            mPullView.setVisibility(View.VISIBLE);
            mBagBtn.setVisibility(View.VISIBLE);
            mLoadFail.setVisibility(View.GONE);
            break;
        case 1:
        case 2:
        case 3:
            mLoadFail.setVisibility(View.VISIBLE);
            break;
        }
    }

    public void performAddToBagAction(boolean isSellout) {
        // Adding needs stock for the chosen size and a valid index. The cart call runs only after
        // the login check reports a logged-in user, and always adds one unit of that size's
        // sizeId.
        if (!isSellout && mSkuList != null && mSkuSelectedIndex != -1 && mSkuSelectedIndex < mSkuList.size()) {
            final String skuId = "" + mSkuList.get(mSkuSelectedIndex).sizeId;
            AccountHelper.getInstance().checkLogin(this, new AccountHelper.AccountCallback() {
                @Override
                public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
                    if (isLogin) {
                        SimpleProgressDialog.show(ProductDetailActivity.this);
                        CartHelper.getInstance().addToCart(ProductDetailActivity.this, skuId, 1);
                    }
                }
            });
        } else {
            ToastManager.show(this, false, "该尺码已抢光");
        }
    }

    /** 当前选中尺码是否已抢光 **/
    public boolean isSkuSellout() {
        if (mDetail != null) {
            // The caller must have a selected size: onClick calls this only when mSkuSelectedIndex
            // is not -1. With no detail loaded it reports sold-out.
            ProductSkuInfo skuResult = mSkuList.get(mSkuSelectedIndex);
            int leavings = skuResult.leavings;
            if (leavings >= 1) {
                return false;
            }

        }
        return true;
    }

    public void launchShare() {
        if (shareArray == null) {
            shareArray = getResources().getStringArray(R.array.share_content_array);
        }
        if (mDetail != null) {
            SharedActivity.startShare(this, new ShareBaseItem() {

                @Override
                public void updateInfo() {
                    // Runs per target platform: a WeChat friend share gets a random phrase as
                    // title, a Moments share uses the combined text as both title and content, and
                    // other platforms set only content. Each reports its own platform code, 1, 7
                    // or 6.
                    url = "http://share.example/detail?gid=" + mProductID;
                    if (type == ShareHelper.ShareType.SHARE_TYPE_WX_FREIND) {
                        title = shareArray[new Random().nextInt(shareArray.length)];
                        content = mDetail.name + "|栖居集.我们为格调埋单";
                        maidian(1, mProductID, 0);
                    } else if (type == ShareHelper.ShareType.SHARE_TYPE_WX_ZONE) {
                        content = shareArray[new Random().nextInt(shareArray.length)] + "|" + mDetail.name + "|栖居集.我们为格调埋单";
                        title = content;
                        maidian(7, mProductID, 0);
                    } else {
                        content = shareArray[new Random().nextInt(shareArray.length)] + "|" + mDetail.name + "|栖居集.我们为格调埋单";
                        maidian(6, mProductID, 0);
                    }
                    // The share image is the cached file of the first middle image.
                    shareImage = ImageLoaderUtils.getCacheFile(mDetail.middleImage[0]);
                }
            }, 0, 0, Integer.valueOf(mProductID));
        }

    }

    private void maidian(int plat, String id, int type) {
        // Builds the share-event JSON with the platform and type sent as strings. Any failure is
        // caught so that analytics never interrupt sharing.
        try {
            JSONObject rootJson = new JSONObject();
            rootJson.put("share_platform_id", "" + plat); // 分享平台id
            rootJson.put("item_id", id); // 商品id
            rootJson.put("type", "" + type);
            CpEvent.trig(CpEventDefine.EventShare, rootJson.toString());

        } catch (Exception e) {
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (mDetail != null && mDetail.middleImage != null && mDetail.middleImage.length > pos) {
        }
    }

    @Override
    public void selectItem(int type, int pos, boolean enabled) {
        switch (type) {
        case 1:
            // Switching to a different size refetches stock silently through SKU_SWITCH_REFRESH
            // and logs a size event; tapping the same size again does neither.
            if (mSkuSelectedIndex != pos) {
                sync(SKU_SWITCH_REFRESH);
                CpEvent.trig(CpEventDefine.EventGoodsSize);
            }
            mSkuSelectedIndex = pos;
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cartleave:
            // The cart button requires login first and sets page_origin only after the cart opens;
            // the head_cart case opens the cart directly with a slide animation.
            AccountHelper.getInstance().checkLogin(this, new AccountHelper.AccountCallback() {
                @Override
                public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
                    if (isLogin) {
                        CartHelper.openCartActivity(ProductDetailActivity.this);
                        page_origin = 50;
                    }
                }
            });
            break;
        case R.id.share:
            launchShare();
            break;
        case R.id.go_top:
            // Scrolling to the top also drives the scroll listener, which resets the header fade;
            // the button is hidden at once so it does not linger.
            mScrollView.scrollTo(0, 0);
            goTop.setVisibility(View.INVISIBLE);
            CpEvent.trig(CpEventDefine.EventGotoTop);
            break;
        case R.id.load_fail:
            // Retrying after a failure repeats the full detail and size fetch with the progress
            // dialog.
            syncImpl(ACTION_GET_DETAIL);
            break;
        case R.id.head_cart:
            CartHelper.openCartActivity(this);
            overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
            page_origin = 50;
            break;
        case R.id.pro_del_sku:
            if (!Utils.isNull(mDetail.sizeTableHtml)) {
                Intent intent = new Intent();
                intent.setClass(this, SpecialWebViewActivity.class);
                intent.putExtra(SpecialWebViewActivity.HTML_CONTENT, mDetail.sizeTableHtml);
                intent.putExtra(SpecialWebViewActivity.TITLE, "尺码表");
                intent.putExtra(SpecialWebViewActivity.MAIDIAN_PAGE, CpPageDefine.PageGoodSize);
                startActivity(intent);
                page_origin = 50;
            }
            break;
        case R.id.tv_service_hotline:
            ActivityHelper.callServiceHotline(this);
            page_origin = 50;
            break;
        case R.id.back_img:
            finish();
            break;
        case R.id.product_add_bag:
            // A size must be chosen first. isSkuSellout then checks that size's stock from the
            // latest mSkuList.
            if (mSkuSelectedIndex != -1) {
                performAddToBagAction(isSkuSellout());
            } else {
                ToastManager.show(this, "请选择一个尺码");
            }
            break;
        }
    }

    private class PicAdapter extends PagerAdapter {
        private String[] mProductFilterList = null;

        public PicAdapter(String[] pics) {
            mProductFilterList = pics;
            // One ImageView per picture is created up front and stored in the outer pageViews
            // field; instantiateItem and destroyItem add and remove these same views by position.
            if (mProductFilterList != null && mProductFilterList.length > 0) {
                pageViews = new ArrayList<ImageView>();
                for (int i = 0; i < mProductFilterList.length; i++) {
                    ImageView imgview = new ResizeImageView(ProductDetailActivity.this);
                    imgview.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    imgview.setClickable(true);
                    imgview.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mDetail != null) {
                                ArrayList<String> urls = new ArrayList<String>();

                                // The full-screen viewer gets the large-image URLs and the current
                                // pager position, so it opens on the picture that was tapped.
                                for (String url : mDetail.largeImage) {
                                    urls.add(url);
                                }
                                Intent intent = new Intent(ProductDetailActivity.this, ProductDetailImageActivity.class);
                                intent.putStringArrayListExtra("urls", urls);
                                intent.putExtra("position", mViewPager.getCurrentItem());
                                startActivity(intent);
                                page_origin = 50;
                            }
                        }
                    });
                    pageViews.add(imgview);
                }
            }
        }

        @Override
        public int getCount() {
            return mProductFilterList == null ? 0 : mProductFilterList.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return v == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        // 这个方法用来实例化页卡
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = pageViews.get(position);
            // The image is loaded again each time a page is attached, because destroyItem detached
            // the view when it left the pager's window.
            ImageLoaderUtils.loadingImage(ProductDetailActivity.this, view, mProductFilterList[position], R.drawable.new_produtct_big_loading);

            container.addView(view);
            return view;
        }

    }

    private class ProductDescAdapater extends BaseAdapter {
        VipProductItem.ProductDescPair[] descriptions;

        ProductDescAdapater(VipProductItem.ProductDescPair[] desc) {
            if (desc != null) {
                descriptions = desc;
            } else {
                descriptions = new VipProductItem.ProductDescPair[0];
            }
        }

        @Override
        public int getCount() {
            return descriptions.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) ProductDetailActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_description_item,
                        parent, false);
            }
            VipProductItem.ProductDescPair pair = descriptions[position];

            TextView name_TV = (TextView) convertView.findViewById(R.id.product_description_item_name);
            TextView value_TV = (TextView) convertView.findViewById(R.id.product_description_item_value);

            name_TV.setText(pair.name);
            value_TV.setText(pair.value);
            return convertView;
        }
    }

    private static final float RATIO = 1.24f;

    private PageChangeListener pageListener = new PageChangeListener();

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int page) {
            CpEvent.trig(CpEventDefine.EventSlideImage);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Fires at most once per start, and only after the detail has loaded. Brand and goods ids go
     * into the page properties, and the origin and rank go into the origin record.
     */
    void firstLoadCp() {
        if (mIsFirstLoaded && mDetail != null) {
            CpPage cp = new CpPage(CpPageDefine.PageCommodityDetail);
            try {
                JSONObject rootJson = new JSONObject();
                rootJson.put("brand_id", mDetail.brandId); // 品牌ID
                rootJson.put("goods_id", mProductID); // 商品ID
                CpPage.property(cp, rootJson.toString());

                JSONObject rootJson1 = new JSONObject();
                rootJson1.put("page_origin", page_origin); // 页面来源
                rootJson1.put("goods_rank", position + ""); // 商品位置
                CpPage.setOrigin(rootJson1.toString(), cp);
            } catch (JSONException e) {
            }
            // Entered even if building the JSON failed, so the page visit is still counted.
            CpPage.enter(cp);
            mIsFirstLoaded = false;
        }
    }
}
