/*
 * A horizontal compound button inflated from a layout that holds a label, a progress bar, a left
 * icon and a page-index label. Every constructor calls init, which looks up the child views and
 * applies the XML attributes. startLoading swaps the label for the bar and posts a runnable that
 * reposts itself; unLoading, loadingFailed and loadingSuccess each cancel it and bring the label
 * back. setStatus maps the five status constants onto those calls plus setEnabled, which recolours
 * the label and the index from the stored colours.
 */
package com.synerel.sdk.uilib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.ui_lib.R;

/**
 * 自带加载button实现
 */
public class LoadingButton extends LinearLayout {

    /** 空闲状态 */
    public static final int NORMAL   = 0;
    /** 正在提交状态 */
    public static final int DOING   = 1;
    /** 完成状态 */
    public static final int DONE     = 2;
    /** 失败状态 */
    public static final int FAILED  = 3;
    /** 成功状态 */
    public static final int SUCCESS  = 4;

    LayoutInflater inflater;
    private Context mContext;
    View mView;
    TextView mTextView;
    ProgressBar bar;
    LinearLayout layout_2;
    private ImageView mLeftimg;
    private TextView mPageIndex;
    /**
     * These colours are applied by setEnabled, and a value of 0 makes setEnabled leave the current
     * text colour untouched.
     */
    private int mEnableTxtColor;
    private int mDisableTxtColor;
    private int mIndexColor;
    
    /**
     * This only stores the colour, which takes effect on the next setEnabled call rather than
     * immediately.
     */
    public void setEnableTxtColor(int enableTxtColor) {
		this.mEnableTxtColor = enableTxtColor;
	}

	public void setDisableTxtColor(int disableTxtColor) {
		this.mDisableTxtColor = disableTxtColor;
	}

    public LoadingButton(Context context) {
        super(context);
        mContext = context;
        init(null, 0);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs, 0);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs, defStyle);
    }

    
    private void init(AttributeSet attrs, int defStyle) {
        inflater = LayoutInflater.from(mContext);
        mView  = inflater.inflate(R.layout.sdk_loading_button, this, true);
        
        bar = (ProgressBar)mView.findViewById(R.id.bar);
        // The bar is determinate with range 0..100 so the runnable below can step it in tens.
        bar.setIndeterminate(false);
        bar.setMax(100);
        bar.setProgress(0);
        mTextView = (TextView)mView.findViewById(R.id.text);
        mLeftimg = (ImageView)mView.findViewById(R.id.left_img);
        mPageIndex = (TextView)mView.findViewById(R.id.page_index);
        
        // The getters below use positional indexes into the LoadingButton styleable array, so they
        // depend on the order in which the attributes are declared there.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,  R.styleable.LoadingButton, defStyle, 0);
        if (typedArray != null) {
        	final String txt = typedArray.getString(0);
        	if (!TextUtils.isEmpty(txt)) {
            	mTextView.setText(txt);
        	}
        	
        	// Both colours fall back to resource colours, so after construction they are 0 only if
        	// a resource colour is itself 0.
        	mEnableTxtColor = typedArray.getColor(1, getResources().getColor(R.color.loading_btn_active_color));
        	mDisableTxtColor = typedArray.getColor(2, getResources().getColor(R.color.loading_btn_deactive_color));
        	
        	final int textSize = typedArray.getDimensionPixelSize(3, getResources().getDimensionPixelSize(R.dimen.loading_btn_test_size));
        	// The size is in pixel units because getDimensionPixelSize has already converted it,
        	// whereas setTextSize(int) further down uses the default scaled-pixel unit.
        	mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        	
            mIndexColor = typedArray.getColor(4, getResources().getColor(R.color.loading_btn_deactive_color));
            mPageIndex.setTextColor(mIndexColor);
        	
        	final String pageIndex = typedArray.getString(5);
        	// The index is forced visible only when the attribute has text; otherwise it keeps the
        	// visibility from the layout.
        	if (!TextUtils.isEmpty(pageIndex)) {
        		mPageIndex.setVisibility(View.VISIBLE);
        	}
        	mPageIndex.setText(pageIndex);
        	
        	typedArray.recycle();
        }
    }


    /**
     * The runnable runs on the view's message queue, advancing the bar by 10 and reposting itself
     * after 100 ms, so a full sweep takes about a second.
     */
    Runnable mLoadingThread = new Runnable() {
        int i = 0;
        
        @Override
        public void run() {
            // The counter lives in the runnable and startLoading does not reset it, so a restarted
            // loop continues from where it stopped. After ten runs i is 100 and the bar shows
            // full, then i drops to 0, so the next run shows 10.
            i += 10;
            bar.setProgress(i);
            if (i == 100)
                i = 0;
            postDelayed(mLoadingThread, 100);
        }
    };

    public void startLoading() {
        mTextView.setVisibility(View.GONE);
        bar.setProgress(0);
        bar.setVisibility(View.VISIBLE);
        // Cancelling first stops repeated calls from queueing a second loop, which would double
        // the step rate.
        removeCallbacks(mLoadingThread);
        post(mLoadingThread);
    }

    public void unLoading() {
    	removeCallbacks(mLoadingThread);
    	bar.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
    }
    
    /**
     * 加载失败，目前与unLoading的状态相同
     */
    public void loadingFailed(){
    	removeCallbacks(mLoadingThread);
    	bar.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
    }
    
    /**
     * 加载成功，目前与unLoading的状态相同
     */
    public void loadingSuccess(){
    	removeCallbacks(mLoadingThread);
    	bar.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Null or empty text is ignored and the previous label is kept.
     */
    public void setText(String str){
    	if(!TextUtils.isEmpty(str)){
    		mTextView.setText(str);
    		mTextView.setVisibility(View.VISIBLE);
    	}
    }
    
    public void setText(int id){
    	mTextView.setText(id);
    	mTextView.setVisibility(View.VISIBLE);
    }
    
    /**
     * A null drawable or a zero resource id leaves the icon as it was.
     */
    public void showLeftIcon(Drawable drawable){
    	if(drawable != null){
    		mLeftimg.setImageDrawable(drawable);
    		mLeftimg.setVisibility(VISIBLE);
    	}
    }
    
    /**显示icon, 根据资源文件*/
    public void showLeftIcon(int res){
    	if (res != 0) {
    		mLeftimg.setImageResource(res);
    		mLeftimg.setVisibility(VISIBLE);
    	}
    }
    
    public void setTextColor(int color){
    	mTextView.setTextColor(color);
    }
    
    public void setTextSize(int size){
    	mTextView.setTextSize(size);
    }
    
    
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
        	if (mEnableTxtColor != 0) {
        		mTextView.setTextColor(mEnableTxtColor);
        		mPageIndex.setTextColor(mIndexColor);
        	}
        } else {
        	if (mDisableTxtColor != 0) {
            	mTextView.setTextColor(mDisableTxtColor);
            	mPageIndex.setTextColor(mDisableTxtColor);
        	}
        }
    }
    
    /**
     * 设置当前页面索引
     */
    public void setPageIndex(String str) {
        showPageIndex();
        mPageIndex.setText(str);
    }
    
    /**
     * 隐藏页面索引
     */
    public void hidePageIndex() {
        mPageIndex.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 显示页面索引
     */
    public void showPageIndex() {
        mPageIndex.setVisibility(View.VISIBLE);
    }
    
    /**
     * 切换状态
     * @param status {@link #FAILED}等
     */
    public void setStatus(int status) {
        // NORMAL and DOING leave the button disabled, while DONE, FAILED and SUCCESS enable it;
        // any other value changes nothing.
        switch (status) {
            case NORMAL:
                unLoading();
                setEnabled(false);
                break;
            case DOING:
            	startLoading();
                setEnabled(false);
                break;
            case DONE:
            	unLoading(); 
                setEnabled(true);
                break;
            case FAILED:
            	unLoading();
                setEnabled(true);
                break;
            case SUCCESS:
            	loadingSuccess();
                setEnabled(true);
                break;
        }
    }
}
