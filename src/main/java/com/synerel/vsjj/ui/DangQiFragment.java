/*
 * Shows two brand lists, on-sale brands from channel "1" and upcoming brands from channel "2",
 * inside one pull-to-refresh scroll view. The GETLIST action fetches both lists in onConnection
 * and returns them in a map; onProcessData stores them in channel1 and channel2, rebuilds both
 * adapters, and shows either the section headers or the failure view. Because the lists are kept
 * in fields, initData can rebuild the adapters from them when the view is recreated, and only
 * fetches when channel1 is empty. A back-to-top button appears after scrolling and shows a
 * position counter worked out from the scroll offset.
 */
package com.synerel.vsjj.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.CustomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.ui.common.BaseFragment;
import com.synerel.vsjj.ui.product.BrandsSaleListAdapter;
import com.synerel.vsjj.ui.product.BrandsWillSaleListAdapter;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.BackToTopView;
import com.synerel.vsjj.view.LoadFailView;
import com.synerel.vsjj.view.NoSlipListView;
import com.synerel.vsjj.view.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class DangQiFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Action code handed to async and matched in both onConnection and onProcessData; every reload
     * path in this class uses it.
     */
    private static final int GETLIST = 1000;

    private PullToRefreshScrollView mRefreshView;
    private CustomScrollView scrollView;
    private LoadFailView mFailed;

    private BrandsSaleListAdapter mAdapter;
    private BrandsWillSaleListAdapter mWillAdapter;

    /**
     * Warehouse read from WareHouseDataManager when the activity is created.
     */
    private String mCurrentWarehousee;

    private NoSlipListView mListView;
    private NoSlipListView mListView2;
    private View mFailView;
    private View mHeader1;
    private View mHeader2;
    private Context mContext;

    private BackToTopView goTop;

    /**
     * Sum of both adapters' item counts. It caps getCurrentItem and is passed to goTop as the
     * total.
     */
    private int totalItemCount;

    /**
     * Fragment fields, so they outlive the view; initData reuses them instead of refetching when
     * the view is rebuilt.
     */
    private ArrayList<BrandInfo> channel1;
    private ArrayList<BrandInfo> channel2;


    /**
     * Only pulling down reloads; the pull-up callback is empty.
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener =
            new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    async(GETLIST,  new Object[0]);
                }

                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                }
            };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the activity itself, since onResume casts it to MainActivity.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.sold_quick_layout, null);
        // Any exception while finding or wiring views is only printed, and the possibly half-wired
        // view is still returned.
        try {
            mRefreshView = (PullToRefreshScrollView) contextView.findViewById(R.id.refreshview);
            scrollView = mRefreshView.getRefreshableView();
            mFailed = (LoadFailView) contextView.findViewById(R.id.load_fail);
            // The retry shows a progress dialog, which onComplete dismisses once the result
            // arrives, whether it succeeded or failed.
            mFailed.setCallback(new LoadFailView.LoadFailCallback() {

                public void onRefresh() {
                    async(GETLIST, new Object[0]);
                    SimpleProgressDialog.show(mContext);
                }
            });


            mHeader1 = contextView.findViewById(R.id.header1);
            mHeader2 = contextView.findViewById(R.id.header2);
            mListView = (NoSlipListView) contextView.findViewById(R.id.list_refresh_view);
            mListView2 = (NoSlipListView) contextView.findViewById(R.id.list_refresh_view2);
            mListView.setHaveScrollbar(false);
            mListView2.setHaveScrollbar(false);
            // Same id as mFailed, so tapping the failure view also reloads through onClick.
            mFailView = contextView.findViewById(R.id.load_fail);
            mFailView.setOnClickListener(this);
            mRefreshView.setOnRefreshListener(onRefreshListener);
            goTop = (BackToTopView) contextView.findViewById(R.id.go_top);
            goTop.setOnClickListener(this);
            scrollView.setScrollViewListener(onScrollListener);
            // Must run last, because it sets adapters on the list views found above.
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contextView;
    }

    private CustomScrollView.ScrollViewListener onScrollListener = new CustomScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
            // The button appears only below 800 px of scroll. The counter shows only when this
            // event moved more than 10 px; for example y=1200 and oldy=1195 keep the button
            // visible but hide the number.
            if (scrollView.getScrollY() > 800) {
                goTop.setVisibility(View.VISIBLE);
                if (Math.abs(y - oldy) > 10) {
                    if (getCurrentItem() != 0) {
                        goTop.show(getCurrentItem(), totalItemCount);
                    } else {
                        goTop.hideNum();
                    }
                } else {

                    goTop.hideNum();
                }
            } else {
                goTop.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCurrentWarehousee = WareHouseDataManager.getWareHouse(mContext);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume while MainActivity.isRefresh is set; the flag is not cleared
        // here.
        if (((MainActivity) mContext).isRefresh) {
            onRefresh();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    private void initData() {
        // The cache check looks only at channel1, so an empty on-sale list forces a fetch even if
        // channel2 holds items.
        if (channel1 != null && channel1.size() > 0) {
            mAdapter = new BrandsSaleListAdapter(getActivity(), channel1);
            mWillAdapter = new BrandsWillSaleListAdapter(getActivity(), channel2);
            mListView.setAdapter(mAdapter);
            mListView2.setAdapter(mWillAdapter);

            // For example, 12 on-sale brands and 5 upcoming brands give 17.
            totalItemCount = mAdapter.getCount() + mWillAdapter.getCount();

            if (channel1 != null && channel1.size() > 0) {
                mHeader1.setVisibility(View.VISIBLE);
            }
            if (channel2 != null && channel2.size() > 0) {
                mHeader2.setVisibility(View.VISIBLE);
            }

        } else {

            async(GETLIST, new Object[0]);
            SimpleProgressDialog.show(mContext);

        }
    }


    /**
     * Requests the two channels one after the other. Any exception is returned as the result
     * instead of thrown, so onProcessData receives it and passes it to Utils.handleException.
     */
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object result = null;
        switch (action) {
            case GETLIST:
                try {
                    ArrayList<BrandInfo> channel;
                    ArrayList<BrandInfo> channel_willSale;

                    channel = DataService.getInstance(getActivity()).getChannelInfoList("1", null);
                    channel_willSale = DataService.getInstance(getActivity()).getChannelInfoList("2", null);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("channel1", channel);
                    map.put("channel2", channel_willSale);
                    result = map;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning the exception sends the failure down the same path as data, which
                    // shows the failure view.
                    result = e;
                }
                break;
            default:
                result = super.onConnection(action, params);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onProcessData(int action, Object data, Object... params) {
        switch (action) {
            case GETLIST:
                // When handleException reports a failure, the lists and headers are left as they
                // were and only the failure view is shown.
                boolean isException = Utils.handleException(mFailed, data);
                if (!isException) {
                    // Unchecked cast that relies on the map shape built in onConnection.
                    HashMap<String, ArrayList<BrandInfo>> channelMap = (HashMap<String, ArrayList<BrandInfo>>) data;
                    channel1 = channelMap.get("channel1");
                    channel2 = channelMap.get("channel2");


                    mAdapter = new BrandsSaleListAdapter(getActivity(), channel1);
                    mWillAdapter = new BrandsWillSaleListAdapter(getActivity(), channel2);
                    mListView.setAdapter(mAdapter);
                    mListView2.setAdapter(mWillAdapter);

                    totalItemCount = mAdapter.getCount() + mWillAdapter.getCount();

                    // Headers are only ever switched on here, one for each channel that has items.
                    if (channel1 != null && channel1.size() > 0) {
                        mHeader1.setVisibility(View.VISIBLE);
                    }
                    if (channel2 != null && channel2.size() > 0) {
                        mHeader2.setVisibility(View.VISIBLE);
                    }
                    mFailView.setVisibility(View.GONE);
                } else {
                    showFailView();
                }
                // Runs for both outcomes, ending the pull animation and dismissing any progress
                // dialog.
                onComplete();
                break;
        }
        // The base class receives every action after the local handling.
        super.onProcessData(action, data, params);
    }

    @Override
    public void onException(int action, Exception exception, Object... params) {
        exception.printStackTrace();
        super.onException(action, exception, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_top:
                scrollView.smoothScrollTo(0, 0);
                // Records the back-to-top statistics event after starting the scroll.
                CpEvent.trig(CpEventDefine.EventGotoTop);
                break;
            case R.id.load_fail:
                SimpleProgressDialog.show(mActivity);
                async(GETLIST, new Object[0]);
                break;
            // Opens the bundled about page in SpecialWebViewActivity, tagged with the about-page
            // statistics page and origin property {"origin_id":"1"}.
            case R.id.head_logo:
                Intent webActivity = new Intent(getActivity(), SpecialWebViewActivity.class);
                webActivity.putExtra(SpecialWebViewActivity.TITLE, getString(R.string.about_us));
                webActivity.putExtra(SpecialWebViewActivity.URL, "file:///android_asset/about.html");
                webActivity.putExtra(SpecialWebViewActivity.MAIDIAN_PAGE, CpPageDefine.PageUserAbout);

                String maidianOrigin = "1";
                webActivity.putExtra(SpecialWebViewActivity.MAIDIAN_PROPERTY, "{\"origin_id\":\"" + maidianOrigin + "\"}");
                startActivity(webActivity);
                break;
        }
    }

    private void onComplete() {
        mRefreshView.onRefreshComplete();
        SimpleProgressDialog.dismiss();
    }

    void showFailView() {
        mFailView.setVisibility(View.VISIBLE);
    }

    /**
     * Estimates the last visible row as (scrollY + viewport height) / item height - 1, capped at
     * totalItemCount. For example, scrollY 1000, height 800 and item height 300 give 1800/300 - 1
     * = 5. Only mAdapter's item height is used, for both lists. If the item height is 1 or less,
     * it returns 0 and hides the number, which also avoids dividing by zero.
     */
    private int getCurrentItem() {
        int current = 0;

        if ((mAdapter.getItemHeight() - 1) > 0) {
            if (((scrollView.getScrollY() + scrollView.getHeight()) / mAdapter.getItemHeight() - 1) <= totalItemCount) {
                current = (scrollView.getScrollY() + scrollView.getHeight()) / mAdapter.getItemHeight() - 1;
            } else {
                current = totalItemCount;
            }

        } else {
            goTop.hideNum();
        }

        return current;
    }


    @Override
    public void maidian() {
        CpPage page = new CpPage(CpPageDefine.PageflashSale);
        CpPage.enter(page);
    }

    /**
     * Public reload entry, also used by onResume; it shows the dialog that onComplete later
     * dismisses.
     */
    public void onRefresh() {
        async(GETLIST,  new Object[0]);
        SimpleProgressDialog.show(mContext);
    }

}
