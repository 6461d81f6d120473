/*
 * Shows a paged list of feature articles in a pull-to-refresh list. GET_COLL_LIST asks from offset
 * 0 and MORE_COLL_LIST from the current offset, 20 items at a time. onConnection builds each
 * request and onProcessData replaces or extends the rows. initData turns each page into adapter
 * rows, putting a date row before some items, and keeps indexs in step so the scroll listener can
 * show the item number and total on the back-to-top view. Reloads start when the view is built,
 * when the fragment becomes visible, on resume while MainActivity.isRefresh is set, and from the
 * failure view's retry.
 */
package com.synerel.vsjj.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.CollectedData;
import com.synerel.vsjj.data.model.CollectedGroupInfo;
import com.synerel.vsjj.ui.MainActivity;
import com.synerel.vsjj.ui.SpecialWebViewActivity;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.common.BaseFragment;
import com.synerel.vsjj.utils.LogUtils;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.BackToTopView;
import com.synerel.vsjj.view.CartLeaveView;
import com.synerel.vsjj.view.LoadFailView;
import com.synerel.vsjj.view.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class FindGooDsFragment extends BaseFragment implements View.OnClickListener {

    PullToRefreshListView mPullToRefreshListView;
    FindGoodsAdapter adapter;
    ListView listView;
    BaseActivity mContext;
    /**
     * Adapter rows in display order: CollectedGroupInfo items mixed with the date objects that
     * initData inserts before some of them.
     */
    ArrayList data;
    /**
     * Runs parallel to data. Each row holds its 1-based item number, or -1 for a date row, so date
     * rows are never counted.
     */
    ArrayList<Integer> indexs;
    /**
     * 请求结果集的起始位置
     */
    int offset = 0;
    LoadFailView failView;
    View mView;
    Object temp = null;

    static final int GET_COLL_LIST = 0;
    static final int MORE_COLL_LIST = 1;
    /**
     * Set only by a successful refresh. Its count is the total shown next to the position on the
     * back-to-top view.
     */
    CollectedData collectedData;
    private BackToTopView goTop;
    private CartLeaveView mCartView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.info("msg");
        // The inflated view is kept and reused. On later calls it is detached from its old parent
        // before being returned, since a view can have only one parent, and the catch covers a
        // view that has no parent.
        if (mView == null) {
            init(inflater);
        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (indexs == null) {
            indexs = new ArrayList<>();
        }
        return mView;
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        switch (action) {
            // Falls through: a refresh asks for offset 0 and otherwise builds the same request as a
            // page load.
            case GET_COLL_LIST:
            case MORE_COLL_LIST:
                HashMap<String, String> map = new HashMap<>();
                // A refresh always asks from 0. Loading more asks from offset, the number of items
                // already loaded, so after two full pages it sends 40.
                map.put("offset", "" + (action == GET_COLL_LIST ? 0 : offset));
                map.put("limit", "20");
                map.put("find_type", "3");
                return DataService.getInstance(mContext).getFeatureList(map);
        }
        return super.onConnection(action, params);
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        SimpleProgressDialog.dismiss();
        switch (action) {
            case GET_COLL_LIST:
                mPullToRefreshListView.onRefreshComplete();
                if (!Utils.isNull(data)) {
                    // Clearing rows, indices and offset before initData makes the numbering
                    // restart at 1. setNoMore(false) lets pull-up loading work again after the end
                    // was reached.
                    this.data.clear();
                    indexs.clear();
                    offset = 0;
                    mPullToRefreshListView.setNoMore(false);
                    collectedData = (CollectedData) data;
                    initData(((CollectedData) data).article_list);
                }
                // Runs even when data is null, which leaves the current rows on screen.
                adapter.setData(this.data);
                break;
            case MORE_COLL_LIST:
                mPullToRefreshListView.onRefreshComplete();
                if (!Utils.isNull(data)) {
                    // offset still holds the count from before this page is added. With a total of
                    // 40, the end is flagged on the request made after the second page, when
                    // offset is 40, and only an exact match sets it.
                    if (offset == ((CollectedData) data).count) {
                        mPullToRefreshListView.setNoMore(true);
                    }
                    initData(((CollectedData) data).article_list);
                }
                adapter.setData(this.data);
                break;
        }
        super.onProcessData(action, data, params);
    }

    @Override
    public void onException(int action, Exception exception, Object... params) {
        mPullToRefreshListView.onRefreshComplete();
        // super then prints the stack trace and hides the progress dialog.
        Utils.handleException(failView, exception);
        super.onException(action, exception, params);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    void init(LayoutInflater inflater) {
        // The host must be a BaseActivity here, and onResume further casts it to MainActivity.
        mContext = (BaseActivity) getActivity();
        data = new ArrayList();
        mView = inflater.inflate(R.layout.fragment_find_goods, null);
        ((TextView) mView.findViewById(R.id.head_title)).setText(getString(R.string.find));
        // 获取到listview
        mPullToRefreshListView = (PullToRefreshListView) mView
                .findViewById(R.id.list_view);
        goTop = (BackToTopView) mView.findViewById(R.id.go_top);
        goTop.setOnClickListener(this);
        mCartView = (CartLeaveView) mView.findViewById(R.id.cartleave);
        mCartView.activeStyle();

        mView.findViewById(R.id.head_logo).setOnClickListener(this);
        // 刷新模式，表示两者（下面既可以往上刷新，又可以往下加载)
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pulling down reloads from the start; pulling up asks for the next page at offset.
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        async(GET_COLL_LIST);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 上拉加载更多
                        async(MORE_COLL_LIST);

                    }
                });
        // 获取到listview
        listView = mPullToRefreshListView.getRefreshableView();
        failView = (LoadFailView) mView.findViewById(R.id.faild);
        failView.setCallback(new LoadFailView.LoadFailCallback() {

            @Override
            public void onRefresh() {
                async(GET_COLL_LIST);
                SimpleProgressDialog.show(mContext);
            }
        });
        listView.setOnScrollListener(onScrollListener);
        // 加载适配器
        adapter = new FindGoodsAdapter(mContext);
        listView.setAdapter(adapter);
        // The first load starts as soon as the view is built; setUserVisibleHint may start
        // another.
        async(GET_COLL_LIST);
        SimpleProgressDialog.show(mContext);
    }

    void initData(ArrayList<CollectedGroupInfo> data) {
        ArrayList arr = new ArrayList();
        // The numbering must be read from offset before offset grows by the page size. Example:
        // with offset 0 and a page of three items whose first has a date of type 1, the rows are
        // date, A, B, C, indexs gets -1, 1, 2, 3, and offset becomes 3.
        int adapterIndex = offset + 1;
        offset += data.size();
        for (CollectedGroupInfo info : data) {
            // Only types 1 and 2 add a date row; any other type adds just the item.
            switch (info.dateStr.type) {
                case 1:
                case 2:
                    arr.add(info.dateStr);
                    indexs.add(-1);
                    break;
                default:
                    break;
            }
            indexs.add(adapterIndex);
            adapterIndex += 1;
            arr.add(info);
        }
        // Rows are appended; only the refresh path clears them first.
        this.data.addAll(arr);
    }

    @Override
    public void onStart() {
        LogUtils.info("msg");
        super.onStart();
        // Registered here and unregistered in onStop, so the cart view listens only while the
        // fragment is started.
        mCartView.register();
    }

    @Override
    public void onResume() {
        LogUtils.info("msg");
        // Reloads when MainActivity's isRefresh is set; the flag is not cleared here.
        if (((MainActivity) mContext).isRefresh) {
            onRefresh();
        }
        super.onResume();
        mCartView.update();
        // Redraws the rows on every resume, even when no reload was started.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        LogUtils.info("msg");
        super.onStop();
        mCartView.unregister();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_top:
                listView.setSelection(0);
                CpEvent.trig(CpEventDefine.EventGotoTop);
                break;
            case R.id.head_logo:
                Intent intent = new Intent(getActivity(), SpecialWebViewActivity.class);
                intent.putExtra(SpecialWebViewActivity.TITLE, getString(R.string.about_us));
                intent.putExtra(SpecialWebViewActivity.URL, "file:///android_asset/about.html");
                intent.putExtra(SpecialWebViewActivity.MAIDIAN_PAGE, CpPageDefine.PageUserAbout);
                intent.putExtra(SpecialWebViewActivity.MAIDIAN_PROPERTY, "{\"origin_id\":\"1\"}");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the list reloads from offset 0 with the progress
        // dialog shown.
        if (isVisibleToUser) {
            async(GET_COLL_LIST);
            SimpleProgressDialog.show(mContext);
        }
    }
    /**
     * 滑动监听
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            // Acts only past row 6. When scrolling stops the number is hidden; otherwise it shows
            // the raw first visible position, which counts date rows too.
            if (firstVisibleItem > 6) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    goTop.hideNum();
                } else {
                    goTop.show(firstVisibleItem, collectedData.count);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Here the threshold includes row 6. A date row holds -1, so the next row's number is
            // used instead, which is the item that date row was inserted before.
            if (firstVisibleItem >= 6) {
                goTop.setVisibility(View.VISIBLE);
                if (indexs.get(firstVisibleItem) >= 0)
                    goTop.show(indexs.get(firstVisibleItem), collectedData.count);
                else
                    goTop.show(indexs.get(firstVisibleItem + 1), collectedData.count);
            } else {
                goTop.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Sends the same request as a pull-down refresh and shows the progress dialog; onResume also
     * calls it.
     */
    public void onRefresh() {
        async(GET_COLL_LIST);
        SimpleProgressDialog.show(mContext);
    }
}
