/*
 * Turns a progress step into a marked prefix of a panel's children. setProgress maps the step to a
 * last index. setChildsStatus then marks every child up to that index: image views get drawable
 * level 1, nested groups are marked in full by recursion, and other views are enabled.
 */
package com.synerel.vsjj.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 *
 * 说明: 自定义的进度条指示滑动动画
 */
public class CustomProgressAdapter {
    protected ViewGroup progress_panel;

    /**
     *
     * @param viewGroup 滑动的父级容器
     */
    public CustomProgressAdapter(ViewGroup viewGroup){
        progress_panel = viewGroup;
    }

    public void setProgress(int progress){

        if(progress_panel != null){
            ViewGroup group = progress_panel;
            int max_enable_index = this.computeIndex(progress);
            this.setChildsStatus(group, max_enable_index);
        }

    }

    protected int computeIndex(int progress){
        // Step n maps to index 2n-2: step 1 gives 0 and step 3 gives 4. The loop marks every child
        // up to the index, including the children in between.
        int index = progress *2 -2; //进度转化成索引
        return index;
    }

    protected void setChildsStatus(ViewGroup group,int max_enable_index){
        int count = group.getChildCount();
        // An index past the last child, or below zero (progress 0 gives -2), leaves the whole
        // group unchanged.
        if(max_enable_index >= count || max_enable_index < 0){
            return;
        }
        for(int i=0;i<=max_enable_index;i++){
            View view = group.getChildAt(i);
            if(view instanceof ImageView){
                ((ImageView)view).setImageLevel(1);
            }else if(view instanceof ViewGroup){
                // Passing the nested group's last index marks all of its children. An empty nested
                // group gives -1 and is skipped by the range check.
                setChildsStatus((ViewGroup)view,((ViewGroup)view).getChildCount()-1);
            }else{
                group.getChildAt(i).setEnabled(true);
            }
        }
    }
}
