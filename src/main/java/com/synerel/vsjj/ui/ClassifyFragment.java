/*
 * Shows the category tab. It loads the category list in the background, builds a row of tab labels
 * from it and pages one ProductsFragment per category in a ViewPager. Tabs and pager stay in step
 * in both directions: tapping a tab sets the pager's current item, and a page change marks that
 * tab selected and scrolls it toward the centre. A failed load is shown by LoadFailView, whose
 * refresh callback reloads. The loaded list is kept in mClassifyItems so a rebuilt view can reuse
 * it, and the adapter tracks live pages so onRefresh can reach the current one.
 */
package com.synerel.vsjj.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.statistics.CpPage;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.ClassifyItem;
import com.synerel.vsjj.ui.common.BaseFragment;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.LoadFailView;
import com.synerel.vsjj.view.SimpleProgressDialog;

import java.util.ArrayList;

/**
 * 首页第三个tab「分类」：从服务端取分类列表，顶部一排分类标签，下面每个分类一页 ProductsFragment。
 */
public class ClassifyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Action code passed to async and matched again in onConnection and onProcessData.
     */
    private static final int GET_CLASSIFY = 1;

    private LinearLayout mTabs;
    private HorizontalScrollView mTabScroll;
    private ViewPager mPager;
    private LoadFailView mFailView;

    /**
     * 分类列表，加载成功前为null
     */
    private ArrayList<ClassifyItem> mClassifyItems;
    private ClassifyPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.classify_layout, null);
        ((TextView) contextView.findViewById(R.id.head_title)).setText(getString(R.string.classify));
        mTabScroll = (HorizontalScrollView) contextView.findViewById(R.id.classify_tab_scroll);
        mTabs = (LinearLayout) contextView.findViewById(R.id.classify_tabs);
        mPager = (ViewPager) contextView.findViewById(R.id.classify_pager);
        // Keeps the tab highlight and scroll position in step when the user swipes between pages.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        mFailView = (LoadFailView) contextView.findViewById(R.id.load_fail);
        // Retry from the failure view runs the same load path as the first load.
        mFailView.setCallback(new LoadFailView.LoadFailCallback() {
            @Override
            public void onRefresh() {
                loadClassify();
            }
        });
        return contextView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 分类页的子页面放在本fragment自己的FragmentManager里
        mAdapter = new ClassifyPagerAdapter();
        mPager.setAdapter(mAdapter);
        // If the fragment's fields survive while its view is recreated, the list is already
        // present and is shown without a new request.
        if (mClassifyItems == null) {
            loadClassify();
        } else {
            showClassify();
        }
    }

    private void loadClassify() {
        // The dialog opened here is dismissed in onProcessData for GET_CLASSIFY, whether the load
        // succeeded or failed.
        SimpleProgressDialog.show(mActivity);
        async(GET_CLASSIFY);
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        switch (action) {
            case GET_CLASSIFY:
                try {
                    // Whatever this returns, the list or the caught exception, is what
                    // onProcessData receives as data.
                    return DataService.getInstance(mActivity).getClassify();
                } catch (Exception e) {
                    // 异常作为结果返回，由onProcessData交给LoadFailView显示
                    return e;
                }
        }
        // Actions this fragment does not handle go to the base class.
        return super.onConnection(action, params);
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        switch (action) {
            case GET_CLASSIFY:
                SimpleProgressDialog.dismiss();
                // Utils.handleException looks at the data first. Only when it returns false and
                // data is non-null is the result cast and kept as the category list.
                if (!Utils.handleException(mFailView, data) && data != null) {
                    mClassifyItems = (ArrayList<ClassifyItem>) data;
                    showClassify();
                }
                break;
        }
        super.onProcessData(action, data, params);
    }

    /**
     * 按分类生成顶部标签，并刷新分页
     */
    private void showClassify() {
        // The response can arrive after the view is gone. The list stays stored and is shown on
        // the next onActivityCreated.
        if (getView() == null) {
            return;
        }
        mFailView.setVisibility(View.GONE);
        // Clearing first keeps a reload from adding a second set of tabs.
        mTabs.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (int i = 0; i < mClassifyItems.size(); i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.classify_tab_item, mTabs, false);
            tab.setText(mClassifyItems.get(i).name);
            // The index tag is what onClick reads to pick the page.
            tab.setTag(i);
            tab.setOnClickListener(this);
            mTabs.addView(tab);
        }
        // getCount reads mClassifyItems, so the pager only sees the new pages after this notify.
        mAdapter.notifyDataSetChanged();
        // Applies the highlight to the page already showing (0 on the first load), because
        // onPageSelected is not called for the initial page.
        selectTab(mPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == position);
        }
        // Guards the empty case: with no categories there are no tabs, and position 0 has no view
        // to scroll to.
        if (position < mTabs.getChildCount()) {
            View tab = mTabs.getChildAt(position);
            // 选中的标签滚到可见范围的中间
            mTabScroll.smoothScrollTo(tab.getLeft() - (mTabScroll.getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the tab views carry an Integer tag.
        if (v.getTag() instanceof Integer) {
            mPager.setCurrentItem((Integer) v.getTag());
        }
    }

    /**
     * 再次点击分类tab：分类没有加载成功时重新加载分类，否则刷新当前分类的商品
     */
    public void onRefresh() {
        if (mClassifyItems == null) {
            loadClassify();
            return;
        }
        // This is null when the current page has not been instantiated yet.
        ProductsFragment current = mAdapter.getFragment(mPager.getCurrentItem());
        if (current != null) {
            current.onRefresh();
        }
    }

    @Override
    public void maidian() {
        // No page-enter event is sent while the main activity's drawer is open over this tab.
        if (getActivity() instanceof MainActivity) {
            if (((MainActivity) getActivity()).isDrawerOpen()) {
                return;
            }
        }
        CpPage page = new CpPage(CpPageDefine.PageCategory);
        CpPage.enter(page);
    }

    /**
     * 每个分类一页ProductsFragment，分类实体通过参数CLASSIFY_CONTENT传入
     */
    private class ClassifyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds only pages that are currently instantiated; entries are added in instantiateItem
         * and removed in destroyItem.
         */
        private SparseArray<ProductsFragment> mFragments = new SparseArray<ProductsFragment>();

        ClassifyPagerAdapter() {
            // The child fragment manager makes the category pages belong to this fragment rather
            // than to the activity.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            ProductsFragment fragment = new ProductsFragment();
            Bundle args = new Bundle();
            // getItem is only reached when getCount is above zero, which means the list is
            // non-null.
            args.putSerializable(ProductsFragment.CLASSIFY_CONTENT, mClassifyItems.get(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mClassifyItems == null ? 0 : mClassifyItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mClassifyItems.get(position).name;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super can return a restored fragment without calling getItem, so pages are recorded
            // here rather than in getItem.
            ProductsFragment fragment = (ProductsFragment) super.instantiateItem(container, position);
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        ProductsFragment getFragment(int position) {
            return mFragments.get(position);
        }
    }
}
