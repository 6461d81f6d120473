/*
 * Vertical pull-to-refresh wrapper around a RecyclerView that tells the base class when the list
 * sits at its top or bottom edge, so that a pull can begin. Both readiness checks cast the stored
 * layout manager to StaggeredGridLayoutManager. setLayoutManager must therefore be given that type
 * before readiness is queried. An empty list counts as ready at both ends.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshRecycleView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecycleView(Context context) {
        super(context);
    }

    public PullToRefreshRecycleView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecycleView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView scrollView  = new RecyclerView(context, attrs);
        scrollView.setId(R.id.refreshview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {

        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mLayoutManager;
        if(layoutManager.getItemCount()==0){
            return true;
        }

        // Passing null makes the layout manager allocate an array with one entry per span.
        int[] firstCompletelyVisibleItems = layoutManager.findFirstCompletelyVisibleItemPositions(null);
        if(firstCompletelyVisibleItems!=null){
            for(int i=0;i<firstCompletelyVisibleItems.length;i++){
                // If any span's first fully visible position is 0 or 1, item 0's view decides the
                // result. For example, spans reporting {1, 4} go on to test item 0.
                if(firstCompletelyVisibleItems[i]<=1){
                    View view = layoutManager.findViewByPosition(0);
                    if(view!=null){
                        // When item 0 has no laid-out view, the loop breaks and the method reports
                        // not ready.
                        return view.getTop() >= mRefreshableView.getTop();
                    }
                    break;
                }
            }
        }
        return false;
    }
    public RecyclerView.LayoutManager mLayoutManager;

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // The manager is installed on the list and also kept for the readiness checks, so the two
        // stay in step.
        this.mRefreshableView.setLayoutManager(layoutManager);
        this.mLayoutManager=layoutManager;
    }

    @Override
    protected boolean isReadyForPullEnd() {


        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mLayoutManager;
        if(layoutManager.getItemCount()==0){
            return true;
        }

        int[] lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPositions(null);
        int totalItemCount = layoutManager.getItemCount();
        if(lastCompletelyVisibleItem!=null){
        	for(int i=0;i<lastCompletelyVisibleItem.length;i++){
        		  // This is ready only when some span's last fully visible position is the final
        		  // item (position 19 of 20), and that item's bottom does not extend past the
        		  // list's bottom.
        		  if (lastCompletelyVisibleItem[i] == (totalItemCount - 1)) {
        			  View view =layoutManager.findViewByPosition(lastCompletelyVisibleItem[i]);
                      if(view!=null){
                          return view.getBottom() <= mRefreshableView.getBottom();
                      }
     			  }
        	}
        }
        return false;
    }
}
