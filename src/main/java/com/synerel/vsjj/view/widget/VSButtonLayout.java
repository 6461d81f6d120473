/*
 * Builds a grid of option buttons from a string array, with an optional parallel array of stock
 * counts. Each row is a LinearLayout, and every row after the first is placed with BELOW under the
 * previous one, using ids counting from 1000. In on-sell mode, items with a count of zero or less
 * get the unavailable background and, when first built or refreshed, no click listener. Selecting
 * an item by click or by selectItem restyles every button, records the position, may show a stock
 * popup and notifies ItemSelectListener. doView reads onSell, tipsLimit and the column count, so
 * set those before setColumns builds the grid.
 */
package com.synerel.vsjj.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppConfig;

import java.util.ArrayList;

public class VSButtonLayout extends RelativeLayout implements View.OnClickListener{
    
    public static final int NUMBER_TYPE = 0;
    public static final int SIZE_TYPE = 1;
    private int mColumn = 3;
    private String[] mList = null;
    /**
     * Stock count per item, indexed like mList; null means every item counts as available.
     */
    private int[] mLeving=null;
    private ArrayList<Button> mAllButtons = new ArrayList<Button>();
    private int mNoneDrawableId,mFoucsDrawableId,mDrawableId;
    private TextView leaving_popup, leavingNum;
    
    /**
     * Index of the selected button, or -1 when nothing is selected.
     */
    private int mCurrentSelectedPostion = -1;
    private ItemSelectListener mItemSelectListener;
    private int mType = 0;
    private boolean onSell = true;
    
    public VSButtonLayout(Context context, int type,String[] mList,int[] leving) {
        super(context);
        this.mType = type;
        this.mList = mList;
        this.mLeving=leving;
        init();
        
    }
    
    public VSButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setSkuNum(TextView num){
        this.leavingNum = num;
    }
    
    public void setOnSellMode(boolean isOnSell) {
    	this.onSell = isOnSell;
    }
    
    public void setItemListener(ItemSelectListener itemSelectListener) {
        this.mItemSelectListener = itemSelectListener;
    }
    
    public void init() {
        mNoneDrawableId = R.drawable.new_product_detail_item_unselect;
        mFoucsDrawableId = R.drawable.new_product_detail_select_item;
        mDrawableId = R.drawable.new_product_detail_item_narmal;
    }
    
    public void setColumns(int mColumn) {
        this.mColumn = mColumn;
        removeAllViews();
        if (mAllButtons != null && mAllButtons.size() > 0) {
            mAllButtons.clear();
        }
        doView();
    }
    
    public void doView() {
        if(mList==null || mList.length==0)return;
        int colIndex = 0;
        LinearLayout linearLayout = null;
        // Row ids start at 1000, and each new row is placed below id rawId - 1, the row just
        // before it.
        int rawId = 1000;
        int margin = (int)(AppConfig.screenDensity*5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
                (int)(45*AppConfig.screenDensity), 1);
        params.setMargins(margin, margin, margin, margin);
        boolean df_select=onSell;
        for (int i = 0; i < mList.length; i++) {
            // With 3 columns, items 0, 3 and 6 each start a new row.
            colIndex = i % mColumn;
            if (colIndex == 0) {
                linearLayout = new LinearLayout(getContext());
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (rawId>1000) {
					rp.addRule(BELOW, rawId - 1);
				}
                linearLayout.setId(rawId++);
                addView(linearLayout, rp);
            }
            Button button = new Button(getContext());
            // An item is clickable when there are no stock counts, its count is positive, or
            // on-sell mode is off.
            if(mLeving==null||mLeving[i]>0||!df_select){
        		button.setBackgroundResource(mDrawableId);
        		button.setTextColor(getResources().getColor(R.color.black));
        		button.setOnClickListener(this);
        	}else{
        		button.setBackgroundResource(mNoneDrawableId);
        		button.setTextColor(getResources().getColor(R.color.black));
        	}
        	
        	button.setText(mList[i]);
        	button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        	button.setLines(1);
        	button.setSingleLine();
        	button.setMarqueeRepeatLimit(-1);
        	// These two calls act on the layout itself, not on the button.
        	setFocusable(true);
        	setFocusableInTouchMode(true);
        	button.setHorizontallyScrolling(true);
        	// The index tag is what onClick and findViewWithTag use to locate items.
        	button.setTag(i);
        	button.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        	linearLayout.addView(button, params);
        	mAllButtons.add(button);
        	
        	if(i==mList.length-1){
        	    // Fills the last row with weighted empty TextViews so its buttons keep the
        	    // full-row width. With 7 items and 3 columns, the last index is 6, which gives p =
        	    // 3 - 0 - 1 = 2 fillers.
        	    int p = mColumn-i%mColumn-1;
        	    for (int j = 0; j < p; j++) {
        	        TextView tmpTv = new TextView(getContext());
        	        linearLayout.addView(tmpTv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        	    }
        	 
        	}
        }
        
        // The popup is inflated only once, and only when a positive tips limit is set and on-sell
        // mode is on.
        if ( leaving_popup == null && tipsLimit > 0 && onSell){
              leaving_popup = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.sku_tips_popup, null);
              this.addView(leaving_popup);
              leaving_popup.setVisibility(View.GONE);
        }
        
        // Restores an earlier selection after a rebuild, passing true as the default-select flag.
        if(df_select&&mCurrentSelectedPostion!=-1){
        	selectItem(mCurrentSelectedPostion,true);
        }
    }
    
    public void setLeavingsToRefresh(int[] leving){
    	// A stock array is ignored if its length differs from the current counts, or from the item
    	// list when there are no counts yet.
    	if(leving==null||leving.length!=(mLeving!=null?mLeving.length:mList==null?0:mList.length)) return;
    	mLeving=leving;
    	//当前选择已无库存或未选择时，改选第一个有库存的项
    	boolean df_select=onSell;
    	boolean selected=false;
    	// defaultSelect ends as the first in-stock item (on-sell mode only). currentSelect becomes
    	// -1 if the present selection is now sold out.
    	int defaultSelect=-1,currentSelect=mCurrentSelectedPostion;
    	for (int i = 0; i < leving.length; i++) {
    		Button button=(Button)findViewWithTag(i);
         	if(mLeving==null||mLeving[i]>0||!df_select){
         	    button.setBackgroundResource(mDrawableId);
         	    button.setTextColor(getResources().getColor(R.color.black));
         	    button.setOnClickListener(this);
         	    if(!selected&&df_select){
         	    	defaultSelect=i;
         	    	selected=true;
         	    }
         	}else{
         		button.setBackgroundResource(mNoneDrawableId);
         		button.setTextColor(getResources().getColor(R.color.black));
         		button.setOnClickListener(null);
         		if(currentSelect==i){
         			currentSelect=-1;
         		}
         	}
        }
    	
    	// A still-valid selection is kept; otherwise selection moves to the first available item,
    	// or -1 if none is available.
    	if(currentSelect<0){
    		mCurrentSelectedPostion=defaultSelect;
    	}
    	
    	if(df_select&&mCurrentSelectedPostion!=-1){
        	selectItem(mCurrentSelectedPostion,true);
        }else if(leaving_popup != null)
            leaving_popup.setVisibility(View.GONE);
    }
    
    private int tipsLimit;
    
    public void setLeavingTipsLimit(int limit){
        this.tipsLimit = limit;
    }
    
    private void showLeavingPopup(final View v){
        
        if ( leaving_popup == null)  return;

        leaving_popup.setVisibility(View.GONE);
        
        // The popup is hidden first, then shown only when the count, capped at tipsLimit, is 3 or
        // less. With tipsLimit 5, a count of 2 shows "2", while a count of 10 is capped to 5 and
        // stays hidden.
        int mCurrentIndex = mCurrentSelectedPostion;
        if (mLeving == null || mCurrentIndex < 0 || mCurrentIndex >= mLeving.length )  return;
        
        int leavingCount =  mLeving[mCurrentIndex];  
        if ( !onSell ) 
            return;
        if ( leavingCount  > tipsLimit )   leavingCount = tipsLimit;
        
        String leavings = String.format(getResources().getString(R.string.sku_popup_label), leavingCount);
        
        if (leavingCount <= 3) {
            leaving_popup.setText(leavings);
            leaving_popup.setVisibility(View.VISIBLE);
            if(leavingNum != null) {
                leavingNum.setText(leavings);
            }
        }
        // Positioning is posted so it runs after layout gives the row and button real coordinates.
        // Negative margins are clamped to 0.
        post(new Runnable() {
            public void run() {
				View raw_lay = (View) v.getParent();
				int top = raw_lay.getTop() - getPaddingTop() - 8;// 8像素误差调整
				int right = raw_lay.getWidth() - raw_lay.getPaddingRight() - v.getRight() - 10;// 10像素误差调整
				top = top < 0 ? 0 : top;
				right = right < 0 ? 0 : right;
				RelativeLayout.LayoutParams lp = (LayoutParams) leaving_popup.getLayoutParams();
				lp.addRule(ALIGN_PARENT_RIGHT);
				lp.setMargins(0, top, right, 0);
				leaving_popup.setLayoutParams(lp);
            }
        });
    }
    
    /**
     * The sold-out styling is applied after the selection styling, so a selected sold-out item
     * still shows the unavailable background. The listener is told every time, with dfselect true
     * from doView and setLeavingsToRefresh and false from onClick.
     */
    public void selectItem(int postion,boolean dfselect) {
        if(mAllButtons!=null&&mAllButtons.size()>0){
            int sizeOfButtons = mAllButtons.size();
            boolean noneSell = onSell;
            for (int i = 0; i < sizeOfButtons; i++) {
                final Button button = mAllButtons.get(i);
                if(i==postion){
                    button.setBackgroundResource(mFoucsDrawableId);
                    button.setTextColor(getResources().getColor(R.color.black));
                    button.setSelected(true);
                    mCurrentSelectedPostion = postion;
                    showLeavingPopup(button);
                }else{
                    button.setBackgroundResource(mDrawableId);
                    button.setSelected(false);
                    button.setTextColor(getResources().getColor(R.color.black));
                }
                
                if(mLeving!=null&&mLeving[i]<=0&&noneSell){
                    button.setBackgroundResource(mNoneDrawableId);
                    button.setTextColor(getResources().getColor(R.color.black));
                }
            }
            if(mItemSelectListener!=null){
                mItemSelectListener.selectItem(mType,postion,dfselect);
            }
        }
    }

    @Override
    public void onClick(View v) {
    	if(v instanceof Button){
    		int pos=(Integer) v.getTag();
    		// Clicking the already selected item does nothing.
    		if(pos!=mCurrentSelectedPostion){
    			selectItem(pos,false);
    		}
    		
    	}
    }
    
    /**
     * Removes tags, the button list, the listener and all child views, and leaves mAllButtons
     * null.
     */
    public void clear(){
        if(mAllButtons!=null){
            for(Button b:mAllButtons){
                b.setTag(null);
            }
            mAllButtons.clear();
            mAllButtons = null;
        }
        mItemSelectListener = null;
        removeAllViews();
    }
    
    public interface ItemSelectListener{
        public void selectItem(int type,int postion,boolean dfselect);
    }

}
