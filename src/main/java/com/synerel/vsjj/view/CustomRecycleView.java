/*
 * A RecyclerView subclass that only adds the constructor used when inflating from XML.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomRecycleView extends RecyclerView {


    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
