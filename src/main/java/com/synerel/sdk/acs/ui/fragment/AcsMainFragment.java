/*
 * Main customer-service page: reuses the question list screen, shows the contact row with the
 * hotline number and dials it on tap. Picking a top-level item opens that category's question
 * list.
 */
package com.synerel.sdk.acs.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.synerel.sdk.acs.model.entity.AcsQuestionInfo;
import com.synerel.sdk.acs.ui.activity.AcsActivity;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.session.R;

/**
 * 客服首页: 帮助分类(顶层问题) + 客服电话
 */
public class AcsMainFragment extends AcsQuestionListFragment implements View.OnClickListener {

    @Override
    protected String getStatisticsPageName() {
        return "acs_main";
    }

    @Override
    protected void initView(View rootView) {
        // The superclass sets up the views first, so mContactLayout and mHotlineTV are ready to
        // use here.
        super.initView(rootView);
        ViewUtils.setViewVisible(mContactLayout);
        // The hotline text fills a template resource with the phone-number resource.
        mHotlineTV.setText(getString(R.string.acs_hotline_text, getString(R.string.acs_service_phone)));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mContactLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mContactLayout) {
            callService();
        }
    }

    protected void callService() {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.acs_service_phone))));
    }

    /**
     * 首页的项是分类, 进入该分类的问题列表
     */
    @Override
    protected void onQuestionClicked(AcsQuestionInfo question) {
        AcsActivity.start(getActivity(), ISDKFragmentCreator.SDKFragmentType.SDK_ACS_QUESTION_LIST, question);
    }
}
