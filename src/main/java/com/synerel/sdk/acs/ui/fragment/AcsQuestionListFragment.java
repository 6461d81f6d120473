/*
 * Lists the help questions under one parent and opens the detail screen for the one tapped. The
 * parent comes from the arguments; getPid turns it into the request id, falling back to
 * AcsConfig.ROOT_QUESTION_PID when there is no parent, and loadQuestions fetches that level into
 * mAdapter. A tap goes from onItemClick to onQuestionClicked, which subclasses can override.
 */
package com.synerel.sdk.acs.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.sdk.acs.AcsConfig;
import com.synerel.sdk.acs.manager.AcsManager;
import com.synerel.sdk.acs.model.entity.AcsQuestionInfo;
import com.synerel.sdk.acs.ui.activity.AcsActivity;
import com.synerel.sdk.acs.ui.adapter.AcsQuestionAdapter;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.custom.AcsServiceSupport;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.R;

import java.util.List;

/**
 * 帮助问题列表: 某个分类(arguments中的问题)下的问题, 点击进入问题详情
 */
public class AcsQuestionListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected ListView mQuestionLV;
    protected TextView mEmptyTV;
    protected View mContactLayout;
    protected TextView mHotlineTV;

    protected AcsQuestionAdapter mAdapter;
    /** 所属分类, 客服首页为null */
    protected AcsQuestionInfo mParent;

    @Override
    protected int provideLayoutResId() {
        return R.layout.acs_question_list_fragment;
    }

    @Override
    protected String getStatisticsPageName() {
        return "acs_question_list";
    }

    @Override
    protected void initView(View rootView) {
        mQuestionLV = (ListView) rootView.findViewById(R.id.acs_question_lv);
        mEmptyTV = (TextView) rootView.findViewById(R.id.acs_empty_tv);
        mContactLayout = rootView.findViewById(R.id.acs_contact_layout);
        mHotlineTV = (TextView) rootView.findViewById(R.id.acs_hotline_tv);
        mAdapter = new AcsQuestionAdapter(rootView.getContext());
        // The adapter is attached while still empty; the load callback fills it later.
        mQuestionLV.setAdapter(mAdapter);
        ViewUtils.setViewGone(mContactLayout);
    }

    @Override
    protected void initListener() {
        mQuestionLV.setOnItemClickListener(this);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Missing arguments leave mParent null, which getPid maps to the root level.
            mParent = (AcsQuestionInfo) getArguments().getSerializable(AcsActivity.EXTRA_QUESTION);
        }
        loadQuestions();
    }

    protected String getPid() {
        // Example: a parent whose id is X yields X; no parent yields ROOT_QUESTION_PID.
        return mParent != null ? mParent.id : AcsConfig.ROOT_QUESTION_PID;
    }

    protected void loadQuestions() {
        final Context context = getActivity();
        AcsServiceSupport.showProgress(context);
        AcsManager.getQuestionList(context, getPid(), new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                AcsServiceSupport.hideProgress(context);
                // The result is cast without a check to a list of AcsQuestionInfo.
                @SuppressWarnings("unchecked")
                List<AcsQuestionInfo> questions = (List<AcsQuestionInfo>) data;
                mAdapter.setData(questions);
                // The empty text is shown only when the adapter ends up with zero rows.
                ViewUtils.setViewVisibility(mEmptyTV, mAdapter.getCount() == 0);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                AcsServiceSupport.hideProgress(context);
                AcsServiceSupport.showError(context, status.getMessage());
                // On failure rows already loaded stay in place, so the empty text appears only if
                // there were none.
                ViewUtils.setViewVisibility(mEmptyTV, mAdapter.getCount() == 0);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter directly, which matches the list rows as long as the
        // ListView has no header views.
        onQuestionClicked(mAdapter.getItem(position));
    }

    protected void onQuestionClicked(AcsQuestionInfo question) {
        // Passes the tapped question to AcsActivity with the detail fragment type; the detail
        // fragment looks for its question in its arguments under AcsActivity.EXTRA_QUESTION.
        AcsActivity.start(getActivity(), ISDKFragmentCreator.SDKFragmentType.SDK_ACS_QUESTION_DETAIL, question);
    }
}
