/*
 * Hosts a single customer-service fragment chosen by the page type in the launching Intent, and
 * sets the title bar to match. start packs the type and an optional question into extras. initView
 * builds the fragment through AcsFragmentCreator and passes it the question as an argument under
 * the same EXTRA_QUESTION key.
 */
package com.synerel.sdk.acs.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.synerel.sdk.acs.model.entity.AcsQuestionInfo;
import com.synerel.sdk.acs.ui.AcsFragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.session.R;

/**
 * 客服页面: 按传入的类型放客服首页、问题列表或问题详情
 */
public class AcsActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT_TYPE = "acs_fragment_type";
    public static final String EXTRA_QUESTION = "acs_question";

    /**
     * Set only on a fresh start; after recreation it stays null because initView returns early.
     */
    protected Fragment mFragment;

    /**
     * @param question 问题列表/详情对应的问题, 客服首页为null
     */
    public static void start(Context context, ISDKFragmentCreator.SDKFragmentType type, AcsQuestionInfo question) {
        Intent intent = new Intent(context, AcsActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_TYPE, type);
        if (question != null) {
            intent.putExtra(EXTRA_QUESTION, question);
        }
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.root_container;
    }

    @Override
    protected void initSDKTitleBar() {
        // Without a title bar there is nothing to set.
        if (!hasSDKTitleBar()) {
            return;
        }
        switch (getFragmentType()) {
            case SDK_ACS_QUESTION_LIST:
                getSDKTitleBar().setTitle(R.string.acs_question_list_title);
                break;
            case SDK_ACS_QUESTION_DETAIL:
                getSDKTitleBar().setTitle(R.string.acs_question_detail_title);
                break;
            // The main page and any other type get the main title.
            default:
                getSDKTitleBar().setTitle(R.string.acs_main_title);
                break;
        }
    }

    protected ISDKFragmentCreator.SDKFragmentType getFragmentType() {
        Object type = getIntent().getSerializableExtra(EXTRA_FRAGMENT_TYPE);
        // A missing extra, or one of another type, falls back to the main page, which matches the
        // default title.
        return type instanceof ISDKFragmentCreator.SDKFragmentType ? (ISDKFragmentCreator.SDKFragmentType) type
                : ISDKFragmentCreator.SDKFragmentType.SDK_ACS_MAIN;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the fragment added earlier; adding another
        // one would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        mFragment = AcsFragmentCreator.getFragment(getFragmentType());
        Bundle args = new Bundle();
        // The question is null for the main page, and the argument is then stored as null.
        args.putSerializable(EXTRA_QUESTION, getIntent().getSerializableExtra(EXTRA_QUESTION));
        mFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.root_container, mFragment).commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
