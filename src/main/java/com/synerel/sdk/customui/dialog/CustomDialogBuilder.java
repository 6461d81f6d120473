/*
 * Collects dialog text and up to three button labels with listeners through chained setters.
 * build() then inflates the title, text and button layouts into a vertical LinearLayout on a
 * styled Dialog. The fields are read only inside build(), so setters must run before it. Each
 * build() call makes a new, independent dialog from the current settings.
 */
package com.synerel.sdk.customui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.session.R;

/**
 * SDK的提示对话框：可选标题、一段文字，下方左右两个按钮和/或中间一个按钮。
 * 点按钮先回调listener（可为null），再关闭对话框。
 */
public class CustomDialogBuilder {

    private Context mContext;
    private CharSequence mTitle;
    private CharSequence mText;
    /**
     * A null label hides that button. The label, not the listener, decides whether the button is
     * shown.
     */
    private CharSequence mLeftText, mRightText, mMidText;
    private DialogInterface.OnClickListener mLeftListener, mRightListener, mMidListener;

    public CustomDialogBuilder(Context context) {
        mContext = context;
    }

    public CustomDialogBuilder title(int resId) {
        // The string resource is resolved right away through the Context, so an id that does not
        // exist makes getString throw here.
        mTitle = mContext.getString(resId);
        return this;
    }

    public CustomDialogBuilder text(int resId) {
        return text(mContext.getString(resId));
    }

    public CustomDialogBuilder text(CharSequence text) {
        mText = text;
        return this;
    }

    public CustomDialogBuilder leftBtn(int resId, DialogInterface.OnClickListener listener) {
        return leftBtn(mContext.getString(resId), listener);
    }

    public CustomDialogBuilder leftBtn(CharSequence text, DialogInterface.OnClickListener listener) {
        mLeftText = text;
        mLeftListener = listener;
        return this;
    }

    public CustomDialogBuilder rightBtn(int resId, DialogInterface.OnClickListener listener) {
        return rightBtn(mContext.getString(resId), listener);
    }

    public CustomDialogBuilder rightBtn(CharSequence text, DialogInterface.OnClickListener listener) {
        mRightText = text;
        mRightListener = listener;
        return this;
    }

    /**
     * Unlike the left and right buttons, the middle button has only a resource-id form.
     */
    public CustomDialogBuilder midBtn(int resId, DialogInterface.OnClickListener listener) {
        mMidText = mContext.getString(resId);
        mMidListener = listener;
        return this;
    }

    public Dialog build() {
        // The dialog is created before the buttons so that each click handler can dismiss this
        // exact instance.
        final Dialog dialog = new Dialog(mContext, R.style.CustomUIStyle_SimpleCustomDialog);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);

        // Without a title, no title row is added at all, and the text becomes the top row.
        if (mTitle != null) {
            View titleView = inflater.inflate(R.layout.custom_dialog_title, content, false);
            ((TextView) titleView.findViewById(R.id.custom_dialog_title_tv)).setText(mTitle);
            content.addView(titleView);
        }

        // The text row is always added. If no text was set, setText(null) leaves it empty.
        View textView = inflater.inflate(R.layout.dialog_context_simple_text, content, false);
        ((TextView) textView.findViewById(R.id.dialog_simple_text_tv)).setText(mText);
        content.addView(textView);

        View btns = inflater.inflate(R.layout.custom_dialog_btns, content, false);
        // Listeners learn which button was pressed from these constants: left passes
        // BUTTON_NEGATIVE, middle BUTTON_NEUTRAL and right BUTTON_POSITIVE. For example,
        // leftBtn("No", a) plus rightBtn("Yes", b) with no middle hides the middle layout and
        // shows the separator. A click on "Yes" calls b with BUTTON_POSITIVE.
        bindButton(dialog, btns.findViewById(R.id.custom_dialog_btns_left_layout),
                (TextView) btns.findViewById(R.id.custom_dialog_btns_left_bt), mLeftText, mLeftListener,
                DialogInterface.BUTTON_NEGATIVE);
        bindButton(dialog, btns.findViewById(R.id.custom_dialog_btns_mid_layout),
                (TextView) btns.findViewById(R.id.custom_dialog_btns_mid_bt), mMidText, mMidListener,
                DialogInterface.BUTTON_NEUTRAL);
        bindButton(dialog, btns.findViewById(R.id.custom_dialog_btns_right_layout),
                (TextView) btns.findViewById(R.id.custom_dialog_btns_right_bt), mRightText, mRightListener,
                DialogInterface.BUTTON_POSITIVE);
        // 左右两个按钮都在时中间显示分隔线
        btns.findViewById(R.id.custom_dialog_btns_sep_v)
                .setVisibility(mLeftText != null && mRightText != null ? View.VISIBLE : View.GONE);
        // The button row is added even when all three labels are null. All its layouts and the
        // separator are then hidden.
        content.addView(btns);

        // The content is set only after all rows are added. The dialog is returned without being
        // shown, so the caller must call show().
        dialog.setContentView(content);
        return dialog;
    }

    private void bindButton(final Dialog dialog, View layout, TextView button, CharSequence text,
                            final DialogInterface.OnClickListener listener, final int which) {
        // An unused button hides its wrapping layout, not just the TextView.
        if (text == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                // dismiss() runs after the listener, so the listener is called while the dialog is
                // still showing.
                dialog.dismiss();
            }
        });
    }
}
