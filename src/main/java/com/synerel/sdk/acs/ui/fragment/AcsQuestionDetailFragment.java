/*
 * Shows one help question with its answer and the ways to contact service about it. initData takes
 * the question from the arguments, renders it at once, then asks AcsManager for the full detail
 * and renders again when it arrives. updateUI and updateContactButton set each contact button from
 * the question's show and recommend flags. onClick branches by button: the message button toggles
 * an input area, the phone and online buttons hand off to other apps, and submit posts the typed
 * text through requestLeaveMessage, going through login first when the session has none. Both
 * network calls read the shared mQuestion.
 */
package com.synerel.sdk.acs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.sdk.acs.manager.AcsManager;
import com.synerel.sdk.acs.model.entity.AcsQuestionInfo;
import com.synerel.sdk.acs.ui.activity.AcsActivity;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.custom.AcsServiceSupport;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * 问题详情: 问题、答案, 以及问题允许的联系方式(留言/电话/在线咨询, 推荐的一种带标记)
 */
public class AcsQuestionDetailFragment extends BaseFragment implements View.OnClickListener {

    protected TextView mQuestionTV;
    protected TextView mAnswerTV;
    protected View mContactLayout;
    protected Button mLyBtn;
    protected Button mDhBtn;
    protected Button mZxBtn;
    protected View mMessageLayout;
    protected EditText mMessageET;
    protected View mMessageSubmitBtn;

    /**
     * Set from the arguments, then replaced by the loaded detail; its id keys both the detail
     * request and the message post, so it must be non-null once initData has passed its check.
     */
    protected AcsQuestionInfo mQuestion;

    @Override
    protected int provideLayoutResId() {
        return R.layout.acs_question_detail_fragment;
    }

    @Override
    protected String getStatisticsPageName() {
        return "acs_question_detail";
    }

    @Override
    protected void initView(View rootView) {
        mQuestionTV = (TextView) rootView.findViewById(R.id.acs_question_tv);
        mAnswerTV = (TextView) rootView.findViewById(R.id.acs_answer_tv);
        mContactLayout = rootView.findViewById(R.id.acs_contact_layout);
        mLyBtn = (Button) rootView.findViewById(R.id.acs_contact_ly_btn);
        mDhBtn = (Button) rootView.findViewById(R.id.acs_contact_dh_btn);
        mZxBtn = (Button) rootView.findViewById(R.id.acs_contact_zx_btn);
        mMessageLayout = rootView.findViewById(R.id.acs_message_layout);
        mMessageET = (EditText) rootView.findViewById(R.id.acs_message_et);
        mMessageSubmitBtn = rootView.findViewById(R.id.acs_message_submit_btn);
        // Both areas start hidden; updateUI reveals the contact area from the question's flags,
        // and the message area appears only after the message button is clicked.
        ViewUtils.setViewGone(mContactLayout);
        ViewUtils.setViewGone(mMessageLayout);
    }

    @Override
    protected void initListener() {
        mLyBtn.setOnClickListener(this);
        mDhBtn.setOnClickListener(this);
        mZxBtn.setOnClickListener(this);
        mMessageSubmitBtn.setOnClickListener(this);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Without arguments the question stays null and the screen closes just below.
        if (getArguments() != null) {
            mQuestion = (AcsQuestionInfo) getArguments().getSerializable(AcsActivity.EXTRA_QUESTION);
        }
        // Without a question there is nothing to show or request, so the host activity is finished
        // and no load starts.
        if (mQuestion == null) {
            finish();
            return;
        }
        // Rendering the passed question first fills the screen while the detail request is still
        // running.
        updateUI(mQuestion);
        loadDetail();
    }

    protected void loadDetail() {
        // The context is captured once so that both callbacks hide progress and show errors on the
        // same context the progress was shown on.
        final Context context = getActivity();
        AcsServiceSupport.showProgress(context);
        AcsManager.getQuestionDetail(context, mQuestion.id, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                AcsServiceSupport.hideProgress(context);
                // A null result keeps the question already shown; any other result replaces it,
                // and the screen is rendered again either way.
                if (data != null) {
                    mQuestion = (AcsQuestionInfo) data;
                }
                updateUI(mQuestion);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                // On failure the screen keeps what was rendered from the arguments.
                AcsServiceSupport.hideProgress(context);
                AcsServiceSupport.showError(context, status.getMessage());
            }
        });
    }

    protected void updateUI(AcsQuestionInfo question) {
        mQuestionTV.setText(question.content);
        // A null or empty answer shows the acs_no_answer string instead.
        mAnswerTV.setText(TextUtils.isEmpty(question.answer) ? getString(R.string.acs_no_answer) : question.answer);

        ViewUtils.setViewVisibility(mContactLayout, question.showContactService());
        updateContactButton(mLyBtn, question.showLy(), question.isLyRecommend(), R.string.acs_contact_ly);
        updateContactButton(mDhBtn, question.showDh(), question.isDhRecommend(), R.string.acs_contact_dh);
        updateContactButton(mZxBtn, question.showZx(), question.isZxRecommend(), R.string.acs_contact_zx);
    }

    /**
     * Visibility and text are set separately, so a hidden button still gets its label. With
     * recommend true the plain label is passed as the format argument of acs_contact_recommend;
     * with false the plain label is shown as is.
     */
    protected void updateContactButton(Button button, boolean show, boolean recommend, int labelRes) {
        ViewUtils.setViewVisibility(button, show);
        String label = getString(labelRes);
        button.setText(recommend ? getString(R.string.acs_contact_recommend, label) : label);
    }

    @Override
    public void onClick(View v) {
        if (v == mLyBtn) {
            // Each click flips the message area: if it is visible it is hidden, otherwise it is
            // shown.
            ViewUtils.setViewVisibility(mMessageLayout, mMessageLayout.getVisibility() != View.VISIBLE);
        } else if (v == mDhBtn) {
            // ACTION_DIAL only fills the dialer with the tel: number taken from resources; the
            // user still places the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.acs_service_phone))));
        } else if (v == mZxBtn) {
            // Opens the online service URL from resources in whichever app handles ACTION_VIEW for
            // it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.acs_online_service_url))));
        } else if (v == mMessageSubmitBtn) {
            submitMessage();
        }
    }

    /**
     * 留言需登录, 未登录时先登录再提交
     */
    protected void submitMessage() {
        // The text is trimmed, so input of only spaces counts as empty and only the hint tip is
        // shown.
        final String content = mMessageET.getText().toString().trim();
        final Context context = getActivity();
        if (TextUtils.isEmpty(content)) {
            AcsServiceSupport.showTip(context, getString(R.string.acs_message_hint));
            return;
        }
        // content and context are final so the login callback can still use them. The callback
        // re-checks the session, so nothing is posted unless a login actually took place.
        if (InternalModuleRegister.getSession().isLogin()) {
            requestLeaveMessage(context, content);
        } else {
            InternalModuleRegister.getSession().startNormalLogin(context, new SessionCallback() {
                @Override
                public void callback(UserEntity userEntity) {
                    if (InternalModuleRegister.getSession().isLogin()) {
                        requestLeaveMessage(context, content);
                    }
                }
            });
        }
    }

    protected void requestLeaveMessage(final Context context, String content) {
        AcsServiceSupport.showProgress(context);
        // The message is keyed by the current question's id.
        AcsManager.leaveMessage(mQuestion.id, content, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                AcsServiceSupport.hideProgress(context);
                AcsServiceSupport.showTip(context, context.getString(R.string.acs_message_success));
                // After success the input is cleared and the area hidden, so the next click on the
                // message button opens an empty field.
                ViewUtils.setText(mMessageET, null);
                ViewUtils.setViewGone(mMessageLayout);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                // On failure the typed text is kept so the user can retry.
                AcsServiceSupport.hideProgress(context);
                AcsServiceSupport.showError(context, status.getMessage());
            }
        });
    }

    public void finish() {
        // getActivity() is null once the fragment is detached, so finish does nothing then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
