/*
 * Shows featured articles as a stack of swipeable cards. The data comes either from CollectedData
 * left in AppCache, which is used once and then cleared, or from the ACTION_GET_HOME_IMG request.
 * initData sorts the articles, inserts a "-2" card after the ninth one when there are at least
 * ten, and appends a "-3" card. Those two cards open other MainActivity pages, while the rest open
 * article or outfit detail activities. Swiping past the last card triggers a new request, offset
 * and mTotal track how many cards were built, and maidian records the card currently on top.
 */
package com.synerel.vsjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synerel.sdk.statistics.CpPage;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppCache;
import com.synerel.vsjj.common.AppPref;
import com.synerel.vsjj.common.BaseApplication;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.CollectedData;
import com.synerel.vsjj.data.model.CollectedGroupInfo;
import com.synerel.vsjj.ui.common.BaseFragment;
import com.synerel.vsjj.ui.find.FindGooDsFragment;
import com.synerel.vsjj.ui.scenesale.ArticleSaleActivity;
import com.synerel.vsjj.ui.scenesale.SituationSaleActivity;
import com.synerel.vsjj.utils.TimeUtils;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.SimpleProgressDialog;
import com.synerel.vsjj.view.cardswipe.CardContainer;
import com.synerel.vsjj.view.cardswipe.CardModel;
import com.synerel.vsjj.view.cardswipe.Orientations;
import com.synerel.vsjj.view.cardswipe.SimpleCardStackAdapter;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 商品卡片式浏览
 */
public class FeatureImgFragment extends BaseFragment implements CardModel.OnCardDimissedListener, View.OnClickListener {

    /**
     * Only action this fragment issues; used for the first load, reloads, retries and swipe-end
     * reloads.
     */
    public static final int ACTION_GET_HOME_IMG = 0;

    private MainActivity mContext;
    private CardContainer mCardContainer;
    private SimpleCardStackAdapter adapter;
    /**
     * Running total of cards built, including the inserted "-2" and "-3" cards. It is passed to
     * setNumber before growing, and reset to 0 by onRefresh and by the like-on-last case.
     */
    private int offset;
    /**
     * Taken from CollectedData.count; onDislike compares offset with it.
     */
    private int mTotal;
    private View rootView;
    private ImageView loadingFailed;
    boolean mIsFirstLoaded = false;//is the first time when this fragment is loaded

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused. If it is still attached to an old parent it is
        // detached first, because Android rejects adding a view that already has a parent.
        if (Utils.isNull(rootView)) {
            initView(inflater);

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getArguments();
        AppCache cache = BaseApplication.getInstance().getAppCache();
        CollectedData data = cache.mCollectData;
        if (data != null) {
            initData(data);
            // Cleared after use so later creations fetch fresh data instead of replaying the
            // cached set.
            cache.mCollectData = null;
        } else {
            SimpleProgressDialog.show(mActivity);
            async(ACTION_GET_HOME_IMG);
        }
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object result = null;
        switch (action) {
            case ACTION_GET_HOME_IMG:
                try {
                    // Exceptions are returned as the result, so onProcessData handles failures
                    // through Utils.handleException.
                    result = DataService.getInstance(mActivity).getFeatureList("", "", "2");
                } catch (Exception e) {
                    result = e;
                }
                break;
        }
        return result;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        super.onProcessData(action, data, params);
        // The dialog is dismissed for both outcomes, after the base class sees the result.
        SimpleProgressDialog.dismiss();
        switch (action) {
            case ACTION_GET_HOME_IMG:
                boolean isException = Utils.handleException(getActivity(), data);
                if (!isException) {
                    CollectedData mData = (CollectedData) data;
                    initData(mData);
                    this.loadingFailed.setVisibility(View.GONE);
                } else {
                    //显示失败页面
                    this.loadingFailed.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onException(int action, Exception exception, Object... params) {
        super.onException(action, exception, params);
        Utils.handleException(getActivity(), exception);
    }

    private void initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.home_layout, null);
        mCardContainer = (CardContainer) rootView.findViewById(R.id.homeCardContainer);
        loadingFailed = (ImageView) rootView.findViewById(R.id.load_failed_view);
        loadingFailed.setOnClickListener(this);
    }

    private void initData(CollectedData data) {
        if (data != null) {
            // On first data the adapter is created and the tutorial may show; on later loads the
            // existing cards are cleared from both the adapter and the container.
            if (adapter == null) {
                adapter = new SimpleCardStackAdapter(getActivity());
                // The tutorial shows until its finish callback stores the flag as true, so closing
                // it any other way lets it show again on the next first load.
                boolean isFirstShow = !AppPref.getBooleanByKey(getActivity(), "FIRST_FEATURE_IMG_TUTORIAL");
                if (isFirstShow) {
                    TutorialWindow tutorialWindow = new TutorialWindow(getActivity(), new TutorialWindow.Callback() {
                        public void finish() {
                            AppPref.addConfigInfo(getActivity(), "FIRST_FEATURE_IMG_TUTORIAL", true);

                        }
                    });
                    tutorialWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            } else {
                adapter.removeAll();
                mCardContainer.clearViews();
            }

            // Sorts and then inserts into the list in place, so the CollectedData object passed in
            // is changed.
            Collections.sort(data.article_list);
            // For example, 12 articles get "-2" at index 9, becoming the 10th card, and then "-3"
            // is appended, for 14 cards. Nine articles get only "-3", for 10 cards.
            if (data.article_list.size() >= 10) {
                data.article_list.add(9, new CollectedGroupInfo("-2"));
            }

            data.article_list.add(data.article_list.size(), new CollectedGroupInfo("-3"));
            for (int i = 0; i < data.article_list.size(); i++) {
                // One-based index in the final list, inserted cards included; it is sent to the
                // detail activities as "position".
                final int position = i + 1;
                CollectedGroupInfo collectItem = data.article_list.get(i);
                String text;
                // "dapei" cards show their subtitle, and all others show their title.
                if (collectItem.typeName.equals("dapei")) {
                    text = collectItem.subTitle;
                } else {
                    text = collectItem.title;
                }
                // The last argument marks items posted within the last day.
                final CardModel cardModel = new CardModel(text, "is me", collectItem.coverImage, isTodayCollect(collectItem.postTime));
                cardModel.postId = collectItem.postId;
                cardModel.type = collectItem.typeName;
                // The inserted cards take their images from buy_img and shop_img instead of an
                // article cover.
                if (cardModel.postId.equals("-2")) {
                    cardModel.imgUrl = "http://jujia-api.synerel.com" + data.buy_img;
                } else if (cardModel.postId.equals("-3")) {
                    cardModel.imgUrl = "http://jujia-api.synerel.com" + data.shop_img;
                }
                cardModel.setOnCardDimissedListener(this);
                cardModel.setOnClickListener(new CardModel.OnClickListener() {
                    @Override
                    public void OnClickListener() {
                        // A "-2" card opens ClassifyFragment and selects bottom tab 2, and a "-3"
                        // card opens FindGooDsFragment with tab 1. Other cards open a detail
                        // activity by type with postId, position and origin 11; any other type
                        // does nothing.
                        if (cardModel.postId.equals("-2")) {
                            MainActivity activity = (MainActivity) getActivity();
                            activity.switchPage(ClassifyFragment.class,null);
                            activity.mBottom.selectedIndex(2);
                        } else if (cardModel.postId.equals("-3")) {
                            MainActivity activity = (MainActivity) getActivity();
                            activity.switchPage(FindGooDsFragment.class,null);
                            activity.mBottom.selectedIndex(1);
                        } else {
                            Intent i = new Intent();
                            i.putExtra("postId", cardModel.postId);
                            if ("article".equals(cardModel.type)) {
                                i.setClass(mActivity, ArticleSaleActivity.class);
                                i.putExtra("position", position);
                                i.putExtra("origin", 11);
                                mActivity.startActivity(i);

                            } else if ("dapei".equals(cardModel.type)) {
                                i.setClass(mActivity, SituationSaleActivity.class);
                                i.putExtra("position", position);
                                i.putExtra("origin", 11);
                                mActivity.startActivity(i);
                            }
                        }

                    }
                });
                adapter.add(cardModel);
            }

            // For example, a first load of 14 cards calls setNumber(14, 0), and offset then
            // becomes 14.
            adapter.setNumber(data.article_list.size(), offset);
            mCardContainer.setOrientation(Orientations.Orientation.Ordered);
            mCardContainer.setAdapter(adapter);
            offset += data.article_list.size();
            mTotal = data.count;
            // Statistics are recorded automatically only after the first successful data set.
            if (!mIsFirstLoaded) {
            	maidian();
            	mIsFirstLoaded = true;
            }
        }
    }

    /**
     * Treats the parsed time and getSystemTimeFixed as the same unit and compares their difference
     * with 24*3600 = 86400. A time that cannot be parsed gives false, and a future time gives a
     * negative difference and counts as today.
     */
    private boolean isTodayCollect(String time) {
        boolean isToday = false;
        try {
            long timestamp = Long.parseLong(time);
            long current = TimeUtils.getSystemTimeFixed();
            if (current - timestamp < 24 * 3600) {
                isToday = true;
            }
        } catch (Exception e) {
            return isToday;
        }
        return isToday;
    }

    @Override
    public void onLike(CardModel model) {
        // Only the last card matters: swiping it right restarts from offset 0 and reloads.
        if (adapter.isLast(model)) {
            offset = 0;
            async(ACTION_GET_HOME_IMG);
            SimpleProgressDialog.show(mActivity);
        }
    }

    @Override
    public void onDislike(CardModel model) {
        if (adapter.isLast(model)) {
            // Resets offset only when it has reached mTotal; for example, mTotal 14 with offset 14
            // becomes 0, while offset 10 stays 10.
            offset = offset == mTotal ? 0 : offset;
            async(ACTION_GET_HOME_IMG);
            SimpleProgressDialog.show(mActivity);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the failure image retries the same request.
            case R.id.load_failed_view:
                SimpleProgressDialog.show(mActivity);
                async(ACTION_GET_HOME_IMG);
                break;
        }
    }

    public void onRefresh() {
        offset = 0;
        async(ACTION_GET_HOME_IMG);
        SimpleProgressDialog.show(mActivity);
    }

    @Override
    public void maidian() {
    	// Nothing is recorded until initData has built an adapter.
    	if (adapter == null || adapter.mData == null) {
    		return;
    	}
        CpPage page = new CpPage(CpPageDefine.PageBigChannel);
        try {
        	JSONObject rootJson = new JSONObject();
        	// Reads the card currently on top. Any exception here is ignored, and the page is then
        	// entered without properties.
        	CardModel card = adapter.mData.get(mCardContainer.getCurIndex());
        	String postId = card.postId;
        	rootJson.put("item_id", postId);
        	rootJson.put("type", "1");
        	// Type is "1" for articles and "2" for every other card, including the inserted ones.
        	if (!card.type.equals("article")) {
        		rootJson.put("type", "2");
        	}
        	CpPage.property(page, rootJson.toString());
        } catch (Exception e) {
        	
        }
        CpPage.enter(page);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Refreshed on each resume, and it must be a MainActivity. The isRefresh reload starts
        // before super.onResume.
        mContext = (MainActivity) getActivity();
        if (mContext.isRefresh) {
            onRefresh();
        }
        super.onResume();
    }
}
