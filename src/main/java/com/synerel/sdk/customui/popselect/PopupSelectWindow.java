/*
 * Builds the popup once in the constructor and refills it on each show() call, so one instance can
 * be reused for several selections. show() swaps the title, adapter and listeners. The dismiss
 * listener set in the constructor reports a cancel unless an item click set mItemSelected first.
 */
package com.synerel.sdk.customui.popselect;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerel.sdk.session.R;

/**
 * 从底部弹出的选择列表：标题加一个列表，点一项后回调并关闭；点外部或返回键关闭时回调onCancel。
 */
public class PopupSelectWindow extends PopupWindow {

    private Context mContext;
    private View mContentView;
    private ViewGroup mTitleLayout;
    private ListView mListView;
    private DialogInterface.OnCancelListener mOnCancelListener;
    /**
     * Each show() resets this to false and an item click sets it to true, which lets the shared
     * dismiss listener tell a selection from a cancel.
     */
    private boolean mItemSelected;

    public PopupSelectWindow(Context context) {
        super(context);
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.popup_select_window__sdk, null);
        mTitleLayout = (ViewGroup) mContentView.findViewById(R.id.popup_select_window__sdk_title_layout);
        mListView = (ListView) mContentView.findViewById(R.id.popup_select_window__sdk_lv);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background is given so that outside touches and the back key can dismiss
        // the window. On some Android versions they are ignored without a background.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.CustomUIStyle_DialogInOutBottomAnimation);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mItemSelected && mOnCancelListener != null) {
                    // onCancel receives null because no DialogInterface exists here, so listeners
                    // must not use the argument.
                    mOnCancelListener.onCancel(null);
                }
            }
        });
    }

    public void show(CharSequence title, BaseAdapter adapter, final AdapterView.OnItemClickListener itemClickListener,
                     DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
        mItemSelected = false;
        // Old title views are removed first so that repeated show() calls do not stack titles.
        mTitleLayout.removeAllViews();
        if (title != null) {
            TextView titleTV = (TextView) LayoutInflater.from(mContext)
                    .inflate(R.layout.popup_select_window_title__sdk, mTitleLayout, false);
            titleTV.setText(title);
            mTitleLayout.addView(titleTV);
            mTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is set before the callback and dismiss(), so the dismiss listener sees
                // a selection and skips onCancel.
                mItemSelected = true;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        // Only an Activity context gives a window to anchor to. With any other context, show()
        // sets up the content but displays nothing.
        if (mContext instanceof Activity) {
            View parent = ((Activity) mContext).getWindow().getDecorView();
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }
}
