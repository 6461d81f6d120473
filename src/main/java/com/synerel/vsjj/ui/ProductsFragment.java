/*
 * Shows a category's products two per row in a pull-to-refresh list, with an advertisement
 * carousel as the list header. onAttach reads the category from the arguments, and onCreateView
 * wires the list and starts two requests, GET_ADS and GET_LIST. onConnection turns these into
 * DataService calls, and onProcessData applies their results to the UI. Pull-down and onRefresh
 * reload from page 1, pull-up appends the next page of 30, and the fail view's retry requests
 * again from the current size. mProducts grows page by page, and mNewProducts holds the latest
 * page response, whose total decides when paging stops.
 */
package com.synerel.vsjj.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.AdvertisementItem;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.data.model.ClassifyItem;
import com.synerel.vsjj.data.model.NewProductsWithNum;
import com.synerel.vsjj.data.model.VipProductItem;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.ui.common.BaseFragment;
import com.synerel.vsjj.utils.StringHelper;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.BackToTopView;
import com.synerel.vsjj.view.CircleFlowIndicator;
import com.synerel.vsjj.view.LoadFailView;
import com.synerel.vsjj.view.SimpleProgressDialog;
import com.synerel.vsjj.view.ViewFlow;

import java.util.ArrayList;

/**
 * 商品列表页面
 */
public class ProductsFragment extends BaseFragment implements OnClickListener {


    /**
     * Bundle key under which the caller stores the serialized ClassifyItem; onAttach reads it, so
     * the fragment must be created with arguments holding it.
     */
    public static final String CLASSIFY_CONTENT = "CLASSIFY_ID";


    /**
     * Action codes passed to async and switched on in both onConnection and onProcessData.
     */
    private static final int GET_ADS = 1000;
    private static final int GET_LIST = 1001;
    private Context mContext;

    /**
     * 分类实体
     */
    private ClassifyItem mClassifyItem;

    private LoadFailView mFailed;
    /**
     * 广告
     */
    private ArrayList<AdvertisementItem> mAdvertises;
    private View headerView;

    /**
     * 商品列表
     */
    private ArrayList<VipProductItem> mProducts = new ArrayList<VipProductItem>();
    private NewProductsWithNum mNewProducts;
    private PullToRefreshListView mRefreshView;
    private ListView mListView;
    private ViewFlow viewFlow;
    CircleFlowIndicator indicator;
    /**
     * True while a full reload is pending: onConnection then asks for page 1 and onProcessData
     * clears mProducts before adding; reset only after a successful GET_LIST.
     */
    private boolean isRefresh = false;
    private BackToTopView goTop;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;
        // onConnection dereferences mClassifyItem for both requests, so the arguments must carry a
        // ClassifyItem under CLASSIFY_CONTENT.
        mClassifyItem = (ClassifyItem) getArguments().getSerializable(CLASSIFY_CONTENT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview, null);
        try {
            mRefreshView = (PullToRefreshListView) view.findViewById(R.id.refreshlist);
            mFailed = (LoadFailView) view.findViewById(R.id.failed);
            goTop = (BackToTopView) view.findViewById(R.id.go_top);
            goTop.setOnClickListener(this);
            mListView = mRefreshView.getRefreshableView();
            // Transparent divider and selector, so rows draw with no separator lines and no press
            // highlight.
            mListView.setDivider(new ColorDrawable(0));
            mListView.setSelector(new ColorDrawable(0));

            mListView.setOnScrollListener(onScrollListener);
            // BOTH enables the pull-down callback (reload) and the pull-up callback (next page) in
            // mRefreshListener.
            mRefreshView.setMode(Mode.BOTH);
            mRefreshView.setOnRefreshListener(mRefreshListener);
            // The product adapter is set before any header exists; onProcessData sets it again
            // after adding the ad header, since on older Android versions a header must be added
            // before setAdapter.
            mListView.setAdapter(mAdapter);
            mFailed.setCallback(new LoadFailView.LoadFailCallback() {
                @Override
                public void onRefresh() {

                    // isRefresh is not set here, so the list request continues from the current
                    // mProducts size instead of page 1.
                    async(GET_ADS);
                    async(GET_LIST);
                }
            });
            // A new list on each view creation means paging restarts at page 1 when the view is
            // recreated.
            mProducts = new ArrayList<VipProductItem>();
            async(GET_ADS);
            async(GET_LIST);

            // Dismissed in the GET_LIST branch of onProcessData, whether that request succeeds or
            // fails.
            SimpleProgressDialog.show(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    private OnRefreshListener2<ListView> mRefreshListener = new OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            isRefresh = true;
            async(GET_LIST);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Keeps paging while no page has arrived yet or the loaded count differs from the
            // server total; e.g. 60 of 75 loaded requests more, while 75 of 75 only stops the
            // spinner.
            if (mNewProducts == null || mProducts.size() != mNewProducts.total) {
                async(GET_LIST);
            } else {
                mRefreshView.onRefreshComplete();
            }
        }
    };

    private BaseAdapter mAdAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // more than one ad: endless carousel
            return mAdvertises == null ? 0 : mAdvertises.size() <= 1 ? mAdvertises.size() : Integer.MAX_VALUE;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                Holder holder = new Holder();
                convertView = new ImageView(mContext);
                holder.imgView = (ImageView) convertView;
                holder.imgView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                holder.imgView.setScaleType(ScaleType.FIT_XY);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();
            // The modulo maps the endless carousel position onto an ad; e.g. with 3 ads, position
            // 7 shows ad 1.
            ImageLoaderUtils.loadingImage(mContext, holder.imgView, mAdvertises.get(position % mAdvertises.size()).imgFullPath);
            holder.imgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad is looked up again at click time, so the click uses whatever
                    // mAdvertises holds then.
                    AdvertisementItem adItem = mAdvertises.get(position % mAdvertises.size());
                    Intent intent = new Intent();
                    // gomethod picks the target: 2 opens url in SpecialWebViewActivity with an
                    // optional title, 4 opens product detail with url as product id, 7 opens brand
                    // detail with url as brand id; any other value does nothing.
                    switch (adItem.gomethod) {
                        case 2:
                            intent.setClass(mContext, SpecialWebViewActivity.class);
                            intent.putExtra(SpecialWebViewActivity.URL, adItem.url);
                            if (!Utils.isNull(adItem.adTitle)) {
                                intent.putExtra(SpecialWebViewActivity.TITLE, adItem.adTitle);
                            }
                            mContext.startActivity(intent);
                            break;
                        case 4:
                            ActivityHelper.startProductDetail(mContext, adItem.url, -1, 0);
                            break;
                        case 7:
                            BrandInfo brandInfo = new BrandInfo();
                            brandInfo.bid = adItem.url;
                            ActivityHelper.startBrandDetail(mContext, brandInfo, 0);
                            break;
                        default:
                            break;
                    }
                }
            });
            return convertView;
        }

        class Holder {
            ImageView imgView;
        }
    };

    private BaseAdapter mAdapter = new BaseAdapter() {
        // Column image size, computed in notifyDataSetChanged from the display width and applied
        // to each row when it is inflated.
        int imageWidth, imageHeight;
        int textSize;

        // onProcessData calls this after each page, so sizes are recomputed before rows for the
        // new data are created.
        public void notifyDataSetChanged() {
            Resources resource = mContext.getResources();
            // Each column gets half the display width minus three times
            // product_item_half_distance; height keeps a 510:574 ratio, e.g. width 340 gives
            // 340*574/510 = 382.67, truncated to 382.
            int width = AndroidUtils.getDisplayWidth() / 2 - (int) resource.getDimension(R.dimen.product_item_half_distance) * 3;
            imageWidth = width;
            imageHeight = (int) (((double) imageWidth * 574) / 510);
            textSize = resource.getDimensionPixelSize(R.dimen.text_product_name);
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // two products per row
            int size=mProducts == null || mProducts.size() == 0 ? 0 : mProducts.size() % 2 == 0 ? mProducts.size() / 2
                    : mProducts.size() / 2 + 1;
            return size;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.product_normal_item, null);
                ListHolder holder = new ListHolder();
                holder.oneHolder = createListOneHolder(convertView.findViewById(R.id.product_detail_layout));
                holder.secondHolder = createListOneHolder(convertView.findViewById(R.id.product_detail_ex_layout));
                convertView.setTag(holder);
            }
            ListHolder listHolder = (ListHolder) convertView.getTag();
            // Row p shows products 2p and 2p+1; e.g. row 3 shows indexes 6 and 7.
            if (position * 2 >= 0 && position * 2 < mProducts.size()) {
                initViewData(listHolder.oneHolder, mProducts.get(position * 2), position);
            }
            if (position * 2 + 1 >= 0 && position * 2 + 1 < mProducts.size()) {
                listHolder.secondHolder.container.setVisibility(View.VISIBLE);
                initViewData(listHolder.secondHolder, mProducts.get(position * 2 + 1), position);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's layout space, so a lone last
                // item stays in its column.
                listHolder.secondHolder.container.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        private ListNormalOneHolder createListOneHolder(View v) {
            ListNormalOneHolder holder = new ListNormalOneHolder();
            holder.container = v;
            holder.imageCont = v.findViewById(R.id.imgcontain);
            holder.txtName = (TextView) v.findViewById(R.id.information_sale_item_name);
            holder.txtPriceOrigin = (TextView) v.findViewById(R.id.sale_item_price_original);
            holder.txtPriceVip = (TextView) v.findViewById(R.id.sale_item_price_now);
            holder.txtAgio = (TextView) v.findViewById(R.id.sale_item_ago);
            holder.imgIcon = (ImageView) v.findViewById(R.id.information_sale_item_image);
            holder.outView = (TextView) v.findViewById(R.id.product_sell_out);
            // The container size is fixed only when the row is inflated; recycled rows keep the
            // size they were created with.
            holder.imageCont.getLayoutParams().width = imageWidth;
            holder.imageCont.getLayoutParams().height = imageHeight;
            return holder;
        }

        private void initViewData(ListNormalOneHolder holder, final VipProductItem item, final int pos) {
            holder.txtName.setText(item.name);
            holder.txtName.getLayoutParams().width = imageWidth;
            // OR-ing the strike-through flag keeps the paint's other flags while striking out the
            // market price.
            holder.txtPriceOrigin.getPaint().setFlags(holder.txtPriceOrigin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txtPriceOrigin.setText("￥" + item.marketPrice);
            holder.txtPriceVip.setText("￥" + item.vipshopPrice);
            holder.txtAgio.setText(Utils.decodeDiscount(item.discount));
            // Only the first middle image is shown, so middleImage must hold at least one entry.
            ImageLoaderUtils.loadingImage(mContext, holder.imgIcon, item.middleImage[0]);
            holder.container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is the row index, so both products in a row pass the same value.
                    ActivityHelper.startProductDetail(mContext, item.gid, pos, 105);
                }
            });
            // Off-shelf takes precedence over sold-out; when neither holds, the label is removed
            // from layout.
            if (StringHelper.isTrue(item.offShelf)) {
                holder.outView.setVisibility(View.VISIBLE);
                holder.outView.setText("已下架");
            } else if (StringHelper.isTrue(item.saleOut)) {
                holder.outView.setVisibility(View.VISIBLE);
                holder.outView.setText(R.string.snapped_up);
            } else {
                holder.outView.setVisibility(View.GONE);
            }
        }

        class ListHolder {
            public ListNormalOneHolder oneHolder;
            public ListNormalOneHolder secondHolder;
        }

        class ListNormalOneHolder {
            public View container;
            public View imageCont;
            public TextView txtName;
            public TextView txtPriceOrigin;
            public TextView txtPriceVip;
            public TextView txtAgio;
            public ImageView imgIcon;
            public TextView outView;
        }
    };
    private OnScrollListener onScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only past row 6: while scrolling the button shows position*2-1 against the total,
            // and on idle the number is hidden; e.g. first visible row 10 shows 19.
            int position = view.getFirstVisiblePosition();
            if (position > 6) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    goTop.hideNum();
                } else {
                    goTop.show(position * 2 - 1, mNewProducts.total);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Same count as above, but the button itself appears from row 6 and is hidden above
            // it.
            if (firstVisibleItem >= 6) {
                goTop.setVisibility(View.VISIBLE);
                goTop.show(firstVisibleItem * 2 - 1, mNewProducts.total);
            } else {
                goTop.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        switch (action) {
            case GET_ADS: {
                DataService ds = DataService.getInstance(this.mContext);
                // The category's ad_id selects which advertisements to fetch.
                return ds.getFirstPageAD(mClassifyItem.ad_id);
            }
            case GET_LIST:
                try {
                    // 30 products per page
                    int pagenumber = isRefresh ? 0 : (mProducts.size() + 29) / 30;
                    DataService ds = DataService.getInstance(this.mContext);
                    return ds.getNewClassifyProducts(mClassifyItem.id, mClassifyItem.grade, pagenumber + 1);
                } catch (Exception e) {
                    // The exception is returned instead of thrown, so it reaches onProcessData as
                    // tag, where Utils.handleException receives it.
                    return e;
                }
        }
        return super.onConnection(action, params);
    }

    @Override
    public void onProcessData(int action, Object tag, Object... params) {
        switch (action) {
            case GET_ADS:
                // On failure the adapter is set again and the existing header, if any, is left in
                // place.
                boolean isFailed = Utils.handleException(mFailed, tag);
                if (isFailed) {
                    mListView.setAdapter(mAdapter);
                    break;
                }
                // Removing the previous header before addHeader keeps repeated loads from stacking
                // carousels.
                if(headerView!=null){
                    mListView.removeHeaderView(headerView);
                }
                addHeader();
                mAdvertises = (ArrayList<AdvertisementItem>) tag;

                if (mAdvertises == null || mAdvertises.size() == 0) {
                    viewFlow.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                } else {
                    viewFlow.setVisibility(View.VISIBLE);
                    viewFlow.setAdapter(mAdAdapter);
                    viewFlow.setFlowIndicator(indicator);
                    viewFlow.setmSideBuffer(mAdvertises.size());
                    viewFlow.setSelection(0);
                    // Auto-advance and the indicator run only with more than one ad, matching
                    // mAdAdapter's endless count.
                    if (mAdvertises.size() > 1) {
                        indicator.setVisibility(View.VISIBLE);
                        viewFlow.startAutoFlowTimer();
                    } else {
                        indicator.setVisibility(View.GONE);
                    }
                    // Re-set after the new header is added so the list shows it.
                    mListView.setAdapter(mAdapter);
                }

                break;
            case GET_LIST:
                // Dialog and spinner stop before the failure check, so a failed load does not
                // leave them running.
                SimpleProgressDialog.dismiss();
                mRefreshView.onRefreshComplete();
                if (Utils.handleException(mFailed, tag)) {
                    return;
                }
                // Cleared only after a successful response, so a failed refresh keeps the old
                // items and leaves isRefresh set, making the next request ask page 1 again.
                if (isRefresh) {
                    mProducts.clear();
                }
                mNewProducts = (NewProductsWithNum) tag;
                ArrayList<VipProductItem> items = mNewProducts.goodList;
                mProducts.addAll(items);
                // Matches the test in onPullUpToRefresh: when loaded equals the server total, the
                // list shows that no more pages exist.
                if (mProducts.size() == mNewProducts.total) {
                    mRefreshView.setNoMore(true);
                } else {
                    mRefreshView.setNoMore(false);
                }
                mAdapter.notifyDataSetChanged();
                isRefresh = false;
                break;
        }
        super.onProcessData(action, tag, params);
    }


    public void onException(int action, Exception e, Object... params) {
        // Shows the failure in the fail view before the base class handles it.
        Utils.handleException(mFailed, e);
        super.onException(action, e, params);
    }

    private void addHeader() {
        // A fresh header view is inflated on each call, replacing the references to the carousel
        // and indicator.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.advert_layout, null);
        viewFlow = (ViewFlow) headerView.findViewById(R.id.ad_viewflow);
        indicator = (CircleFlowIndicator) headerView.findViewById(R.id.ad_indicator);
        Utils.setParamsByDensity(viewFlow, mContext, 750, 360);
        mListView.addHeaderView(headerView);
    }

    private void initData() {
        addHeader();
        if (mAdvertises != null) {
            if (mAdvertises.size() > 0) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_top:
                // Position 0 is the header, so this scrolls back above the carousel.
                mListView.setSelection(0);
                CpEvent.trig(CpEventDefine.EventGotoTop);
                break;
        }
    }


    /**
     * Full reload: isRefresh makes the list restart at page 1, ads are fetched again, and the
     * dialog shows until GET_LIST finishes.
     */
    public void onRefresh() {
        isRefresh = true;
        async(GET_ADS);
        async(GET_LIST);
        SimpleProgressDialog.show(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hosting activity must be a MainActivity; its isRefresh flag decides on each resume
        // whether to reload.
        if (((MainActivity) mContext).isRefresh) {
            onRefresh();
        }
    }
}
