/*
 * Fluent builder that collects a message and up to three buttons, then inflates one dialog layout
 * in build(). A button is shown only when given a nonzero string resource; a click calls its
 * listener with the dialog and a DialogInterface button constant, then dismisses. The cancelable
 * flag controls both the back key and touches outside.
 */
package com.synerel.vsjj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerel.vsjj.R;

/**
 * 提示对话框：一段文字，左右两个按钮或中间一个按钮。点按钮先回调再关闭。
 */
public class CustomDialogBuilder {

    private Context mContext;
    private String mText;
    /**
     * A value of 0 means the button was not configured and will be hidden.
     */
    private int mLeftRes, mRightRes, mMidRes;
    private DialogInterface.OnClickListener mLeftListener, mRightListener, mMidListener;
    private boolean mCancelable = true;

    public CustomDialogBuilder(Context context) {
        mContext = context;
    }

    public CustomDialogBuilder text(String text) {
        mText = text;
        return this;
    }

    public CustomDialogBuilder leftBtn(int strRes, DialogInterface.OnClickListener listener) {
        mLeftRes = strRes;
        mLeftListener = listener;
        return this;
    }

    public CustomDialogBuilder rightBtn(int strRes, DialogInterface.OnClickListener listener) {
        mRightRes = strRes;
        mRightListener = listener;
        return this;
    }

    public CustomDialogBuilder midBtn(int strRes, DialogInterface.OnClickListener listener) {
        mMidRes = strRes;
        mMidListener = listener;
        return this;
    }

    /**
     * Governs both back-key cancel and outside-touch cancel in build().
     */
    public CustomDialogBuilder canclable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    /**
     * Each call creates a new Dialog from the current settings, so the builder can be reused.
     */
    public Dialog build() {
        final Dialog dialog = new Dialog(mContext, R.style.NoTitleDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_builder_dialog, null);
        TextView text = (TextView) view.findViewById(R.id.custom_dialog_text);
        text.setText(mText);
        // Left maps to BUTTON_NEGATIVE, right to BUTTON_POSITIVE and middle to BUTTON_NEUTRAL, so
        // a shared listener can tell buttons apart by the which argument.
        bindButton(dialog, (Button) view.findViewById(R.id.custom_dialog_left), mLeftRes, mLeftListener, DialogInterface.BUTTON_NEGATIVE);
        bindButton(dialog, (Button) view.findViewById(R.id.custom_dialog_right), mRightRes, mRightListener, DialogInterface.BUTTON_POSITIVE);
        bindButton(dialog, (Button) view.findViewById(R.id.custom_dialog_mid), mMidRes, mMidListener, DialogInterface.BUTTON_NEUTRAL);
        dialog.setContentView(view);
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCancelable);
        return dialog;
    }

    private void bindButton(final Dialog dialog, Button button, int strRes, final DialogInterface.OnClickListener listener, final int which) {
        // Resource 0 hides the button; e.g. calling only midBtn leaves a single middle button.
        if (strRes == 0) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(strRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still lets the button close the dialog.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                // Dismiss runs after the listener, so the listener sees the dialog still showing.
                dialog.dismiss();
            }
        });
    }
}
