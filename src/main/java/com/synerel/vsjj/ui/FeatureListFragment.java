/*
 * Shows posts in a pull-to-refresh list, two posts per row, loaded 20 at a time. Each load is
 * started with async(GET_FEATURE_LIST, offset). onConnection fetches that page and returns either
 * the data or the caught exception. onProcessData then appends the posts to collectedInfo, which
 * the adapter reads directly. praseData moves posts from the last day to the front and makes them
 * fill whole rows, adding a "-1" placeholder when their count is odd. The adapter draws section
 * headers from mTodayNum, and tapping a post opens ArticleSaleActivity or SituationSaleActivity
 * depending on its type.
 */
package com.synerel.vsjj.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.CollectedData;
import com.synerel.vsjj.data.model.CollectedGroupInfo;
import com.synerel.vsjj.ui.common.BaseFragment;
import com.synerel.vsjj.ui.scenesale.ArticleSaleActivity;
import com.synerel.vsjj.ui.scenesale.SituationSaleActivity;
import com.synerel.vsjj.utils.TimeUtils;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.Collections;

public class FeatureListFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Page size. It must match the "20" sent in onConnection.
     */
    private static final int limit = 20;
    /**
     * Action id passed to async and matched in both onConnection and onProcessData.
     */
    private static final int GET_FEATURE_LIST = 1000;
    /**
     * Shown only while collectedInfo is empty; tapping it repeats the first request.
     */
    private View loadFail;
    private ListView mListView;
    private PullToRefreshListView mPullRefreshListView;
    private ListAdapter mAdapter;

    private int mImgWidth;
    private int mImgHeight;

    /**
     * Shared by the loader and the adapter. Holds every loaded post in display order, plus at most
     * one "-1" placeholder right after the recent posts.
     */
    private ArrayList<CollectedGroupInfo> collectedInfo = new ArrayList<CollectedGroupInfo>();
    /**
     * Set by pull-down so that the next successful response replaces the list instead of appending
     * to it. It is cleared after every response, whether it failed or not.
     */
    private boolean isRefresh = false;
    //今日新上的个数
    private int mTodayNum = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Finds the pull-to-refresh wrapper and its inner ListView, which the adapter is later set
        // on, then wires the retry view and the refresh modes.
        View inflate = inflater.inflate(R.layout.feature_list_layout, null);
        mPullRefreshListView = (PullToRefreshListView) inflate.findViewById(R.id.list_refresh_view);
        mListView = mPullRefreshListView.getRefreshableView();

        loadFail = inflate.findViewById(R.id.load_fail);
        loadFail.setOnClickListener(this);
        initView();
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load uses an empty offset. The progress dialog shown next is dismissed in
        // onProcessData when the result arrives.
        async(GET_FEATURE_LIST, "");
        SimpleProgressDialog.show(getActivity());
    }

    private void initView() {
        getParamsByDensity();
        // BOTH lets a pull-down reload from offset 0 and a pull-up fetch the next page, both
        // through mRefreshListener.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(mRefreshListener);
    }

    @Override
    public Object onConnection(int action, Object... ps) throws Exception {

        Object ret = null;
        // A failure is caught and returned as the result, so it reaches onProcessData and is
        // passed to Utils.handleException there instead of being thrown here.
        switch (action) {
            case GET_FEATURE_LIST:
                try {
                    // ps[0] is the offset: "" on the first load or a retry, 0 on pull-down, or the
                    // number of loaded posts on pull-up.
                    ret = DataService.getInstance(getActivity()).getFeatureList(String.valueOf(ps[0]), "20","3");
                } catch (Exception ex) {
                    ret = ex;
                }
                break;
            // Any other action is left to the base class.
            default:
                ret = super.onConnection(action, ps);
                break;
        }
        return ret;
    }

    @Override
    public void onProcessData(int action, Object result, Object... ps) {
        switch (action) {
            case GET_FEATURE_LIST:
                SimpleProgressDialog.dismiss();
                // When handleException returns true for the result, this block is skipped and only
                // the refresh state is reset below.
                if (!Utils.handleException(getActivity(), result)) {

                    CollectedData cdata = (CollectedData) result;
                    // Old posts are cleared only inside this check, so a refresh that returns no
                    // posts keeps the previous ones on screen. Clearing also resets mTodayNum to
                    // 0, which lets praseData regroup the fresh list.
                    if (cdata != null && !Utils.isNull(cdata.article_list)) {
                        if (isRefresh) {
                            collectedInfo.clear();
                            mTodayNum = 0;
                        }
                        collectedInfo.addAll(cdata.article_list);
                        praseData(collectedInfo);
                        // The adapter is created on the first response that has posts; after that
                        // it is only notified.
                        if (mAdapter == null) {
                                mAdapter = new ListAdapter();
                                mListView.setAdapter(mAdapter);
                        } else {
                                mAdapter.notifyDataSetChanged();
                        }
                    }
                    // This check runs even when the response had no posts, so an empty first page
                    // shows the retry view.
                    if (collectedInfo.size() == 0) {
                        loadFail.setVisibility(View.VISIBLE);
                    } else {
                        loadFail.setVisibility(View.GONE);
                    }
                    isRefresh = false;
                    mPullRefreshListView.onRefreshComplete();
                    // On success the switch is left here and the base class handler below still
                    // runs; the failure path returns without calling it.
                    break;
                }
                isRefresh = false;
                mPullRefreshListView.onRefreshComplete();
                return;
        }
        super.onProcessData(action, result, ps);
    }

    /**
     * Runs only while mTodayNum is 0: on the first load with posts, after a refresh, or while no
     * recent posts have been found. Once a recent group exists, later pages are appended unsorted
     * after it. The method sorts collectedInfo by CollectedGroupInfo's own ordering. It then
     * counts the leading posts whose postTime lies within 24 * 3600 of the current time, stopping
     * at the first older one. An odd count gets a placeholder. Example: 3 recent posts put the
     * placeholder at index 3 and make mTodayNum 4, so rows 0 and 1 hold recent posts and older
     * posts start on row 2.
     */
    private void praseData(ArrayList<CollectedGroupInfo> collects) {
        if (collects==null||collects.size() == 0||mTodayNum>0) {
            return;
        }
        Collections.sort(collectedInfo);
        long currentTime = TimeUtils.getSystemTimeFixed();
        if (mTodayNum > 0 && collects.get(mTodayNum - 1).postId.equals("-1")) {
            collects.remove(mTodayNum - 1);
        }
        mTodayNum = 0;
        for (int i = 0; i < collects.size(); i++) {
            // postTime must be a decimal number here, since Long.parseLong throws
            // NumberFormatException for anything else.
            long time = Long.parseLong(collects.get(i).postTime);
            if (currentTime - time < 24 * 3600) {
                mTodayNum++;
            } else {
                break;
            }
        }
        if (mTodayNum % 2 != 0) {
            //不是偶数且有今日更新
            collects.add(mTodayNum, new CollectedGroupInfo("-1"));
            mTodayNum++;
        }
    }

    /**
     * Pull-down sets isRefresh and requests offset 0. Pull-up requests the next page, starting at
     * the number of real posts already loaded.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            isRefresh = true;
            async(GET_FEATURE_LIST, 0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Leaves the padding placeholder out of the count, so it doesn't shift the offset.
            // Example: 40 posts plus 1 placeholder makes 41, which gives offset 40.
            int count = collectedInfo.size();
            if (mTodayNum > 0 && "-1".equals(collectedInfo.get(mTodayNum - 1).postId)) {
                count--;
            }
            async(GET_FEATURE_LIST, count);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_fail:
                // Repeats the initial request with an empty offset and shows the progress dialog,
                // which onProcessData dismisses.
                async(GET_FEATURE_LIST, "");
                SimpleProgressDialog.show(getActivity());
                break;

        }
    }

    /**
     * Maps each list row to two consecutive entries of collectedInfo: row n shows indexes 2n and
     * 2n + 1.
     */
    private class ListAdapter extends BaseAdapter {

        public ListAdapter() {
        }

        @Override
        public int getCount() {
            // Rounds up: 41 entries make 20 full rows plus one row with a single post, 21 rows in
            // all.
            int num = 0;
            if (collectedInfo == null || collectedInfo.size() == 0) {
                num = 0;
            } else {
                int all = collectedInfo.size();
                if (all % 2 == 0) {
                    num = all / 2;
                } else {
                    num = (all / 2) + 1;
                }
            }
            return num;
        }

        @Override
        public Object getItem(int position) {
            // getView looks items up by index, so both of these methods just return the row
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row inflates one layout holding a header and two post slots, and caches their
            // views in a ListHolder tag so recycled rows can reuse them.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.brands_new_sale_normal_item, null);
                ListHolder holder = new ListHolder();

                holder.headView = (TextView) convertView.findViewById(R.id.sepname);
                holder.oneHolder = createListOneHolder(convertView.findViewById(R.id.brand_detail_layout));
                holder.secondHolder = createListOneHolder(convertView.findViewById(R.id.brand_detail_ex_layout));
                convertView.setTag(holder);
            }
            ListHolder h = (ListHolder) convertView.getTag();
            int pos = 2 * position;

            if (pos >= 0 && pos < collectedInfo.size()) {
                CollectedGroupInfo productResult = collectedInfo.get(pos);
                initViewData(h.oneHolder, productResult, position);
                // Every branch sets the header's visibility because rows are recycled. Row 0 gets
                // the recent-posts title when that group exists, and row (mTodayNum + 1) / 2
                // starts the older group. With mTodayNum 4 that is row 2. With mTodayNum 0 the
                // first branch fails and (0 + 1) / 2 = 0, so row 0 gets the older-posts header
                // instead.
                if (position == 0 && mTodayNum > 0) {
                    h.headView.setText("新鲜上架");
                    h.headView.setVisibility(View.VISIBLE);
                } else if ((mTodayNum + 1) / 2 == position) {
                    h.headView.setVisibility(View.VISIBLE);
                    h.headView.setText("往期好货");
                } else {
                    h.headView.setVisibility(View.GONE);
                }
            }

            // When a row's second index is past the end, as on the last row for an odd size, that
            // slot is made INVISIBLE so it keeps its space in the layout.
            if (pos + 1 >= 0 && pos + 1 < collectedInfo.size()) {
                h.secondHolder.contentView.setVisibility(View.VISIBLE);
                CollectedGroupInfo productResult = collectedInfo.get(pos + 1);

                initViewData(h.secondHolder, productResult, position);
            } else {
                h.secondHolder.contentView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Wraps one post slot of the row layout so that initViewData can fill either slot.
         */
        private ListNormalOneHolder createListOneHolder(View componentContainer) {
            ListNormalOneHolder holder = new ListNormalOneHolder();
            holder.contentView = componentContainer;
            holder.playView = componentContainer.findViewById(R.id.feature_play);
            holder.myImageView = (ImageView) componentContainer.findViewById(R.id.feature_item_image);
            holder.nameTextView = (TextView) componentContainer.findViewById(R.id.feature_name);
            return holder;
        }

        /**
         * Null entries and the placeholder are hidden but keep their space, and their click
         * listener is removed so a recycled slot cannot open the post it showed before. Real posts
         * use subTitle as the title for "dapei" and title otherwise, and show the play marker
         * unless is_vedio is "0". pos is the row index, so both slots in a row send the same
         * "position" extra, which is row + 1.
         */
        private void initViewData(ListNormalOneHolder holder, final CollectedGroupInfo productResult, final int pos) {

            if (productResult == null || productResult.postId.equals("-1")) {
                holder.contentView.setVisibility(View.INVISIBLE);
                holder.contentView.setOnClickListener(null);
                return;
            }
            holder.contentView.setVisibility(View.VISIBLE);
            try {
                String downUrl = null;
                // With no cover, any image left on a recycled view is cleared, and the loader is
                // still called with a null URL.
                if (!TextUtils.isEmpty(productResult.coverImage)) {
                    downUrl = productResult.coverImage;
                } else {
                    holder.myImageView.setImageDrawable(null);
                }
                ImageLoaderUtils.loadingImage(getActivity(), holder.myImageView, downUrl);
            } catch (Exception e1) {
            }

            String title = null;
            if (productResult.typeName.equals("dapei")){
                title = productResult.subTitle;
            }else {
                title = productResult.title;
            }
            holder.nameTextView.setText(title);

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String typeName = productResult.typeName;
                    Intent intent = new Intent();
                    intent.putExtra("postId", productResult.postId);
                    // Only "article" and "dapei" posts open a screen; a tap on any other type does
                    // nothing.
                    if ("article".equals(typeName)) {
                        intent.setClass(mActivity, ArticleSaleActivity.class);
                        intent.putExtra("position", pos+1);
                        intent.putExtra("origin",12);
                        mActivity.startActivity(intent);
                    } else if ("dapei".equals(typeName)) {
                        intent.setClass(mActivity, SituationSaleActivity.class);
                        intent.putExtra("position", pos+1);
                        intent.putExtra("origin",12);
                        mActivity.startActivity(intent);
                    }
                }
            });
            if (productResult.is_vedio.equals("0")) {
                holder.playView.setVisibility(View.GONE);
            } else {
                holder.playView.setVisibility(View.VISIBLE);
            }
        }

        class ListHolder {
            public TextView headView;
            public ListNormalOneHolder oneHolder;
            public ListNormalOneHolder secondHolder;
        }

        class ListNormalOneHolder {
            public View contentView;
            public View playView;
            public ImageView myImageView;
            public TextView nameTextView;
        }
    }


    /**
     * Computes a square image side from half the screen width, converted with Utils.px2dip, less
     * 12, then converted back with Utils.dip2px.
     */
    public void getParamsByDensity() {
        Context context = getActivity();

        int deviceWidthDp = Utils.px2dip(context, AppConfig.getScreenWidth((Activity) context) / 2);
        mImgWidth = Utils.dip2px(context, deviceWidthDp - 12);
        mImgHeight = mImgWidth;
    }
    @Override
    public void maidian() {
        // Records entry into the PageSmallChannel statistics page.
        CpPage page = new CpPage(CpPageDefine.PageSmallChannel);
        CpPage.enter(page);
    }
}
