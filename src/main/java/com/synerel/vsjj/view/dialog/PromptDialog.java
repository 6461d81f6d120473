/*
 * Builds a title-less two-button dialog from a layout on each showDialog call. getInstance returns
 * a new object holding only the context, so instances share no state. Each button closes the
 * dialog before calling its callback method; with a null callback the buttons just close it.
 */
package com.synerel.vsjj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.synerel.vsjj.R;

/**
 * 两个按钮的确认框：左边按钮回调 positiveClick，右边按钮回调 negativeClick，点后关闭
 */
public class PromptDialog {

    private Context mContext;

    public interface OnClickBtnCallback {
        void positiveClick();

        void negativeClick();
    }

    private PromptDialog(Context context) {
        mContext = context;
    }

    public static PromptDialog getInstance(Context context) {
        return new PromptDialog(context);
    }

    public void showDialog(String message, String leftText, String rightText, final OnClickBtnCallback callback) {
        // The context must be able to host a dialog window, usually an Activity.
        final Dialog dialog = new Dialog(mContext, R.style.NoTitleDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.prompt_dialog, null);
        ((TextView) view.findViewById(R.id.tv_dialog_msg)).setText(message);
        TextView left = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        TextView right = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        left.setText(leftText);
        right.setText(rightText);
        // The view with the cancel id is the left button and calls positiveClick; the confirm view
        // calls negativeClick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is gone before the callback runs, even if the
                // callback throws or opens another dialog.
                dialog.dismiss();
                if (callback != null) {
                    callback.positiveClick();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.negativeClick();
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
