/*
 * Builds a full-screen popup from a caller-supplied layout, with confirm and cancel buttons over a
 * dimmed background. The layout must contain confirm, cancle and pop_layout views. Cancel
 * dismisses the popup, confirm runs the caller's listener, and a touch released above the top of
 * pop_layout also dismisses it. All of this setup happens only when Utils.isNull(layout) is false;
 * otherwise the popup gets no content.
 */
package com.synerel.vsjj.ui.usercenter.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.synerel.vsjj.R;
import com.synerel.vsjj.utils.Utils;

/**
 * 退出登陆弹窗
 */
public class PromptWindow extends PopupWindow {

    private View mMenuView;

    private Button clearCache;

    private Button btn_cancel;

    public PromptWindow(Activity context,int layout,View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(!Utils.isNull(layout)){
            mMenuView = inflater.inflate(layout, null);

            clearCache = (Button) mMenuView.findViewById(R.id.confirm);
            btn_cancel = (Button) mMenuView.findViewById(R.id.cancle);
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        clearCache.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // getTop is measured inside mMenuView, like event.getY for touches on it; e.g. if
                // pop_layout starts at 1200 px, a release at y=800 dismisses and one at y=1300
                // does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Returning true consumes every touch delivered to mMenuView, so taps on the
                // dimmed area never reach views beneath it.
                return true;
            }
        });

        }
    }
}
