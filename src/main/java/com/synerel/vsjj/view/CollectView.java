/*
 * A "collect" button with a message line and an optional popup tip. The layout is inflated in
 * init, and XML attributes choose the starting status and whether the tip appears once the view is
 * posted. Clicks on the inner button and on the tip's close view both land in onClick, which
 * dismisses the tip and forwards the click, with this view as source, to the listeners stored by
 * setOnClickListener and setCloseOnClickListener. setButtonStatus switches the background, text,
 * colour and icons between the two states.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.vsjj.R;

public class CollectView extends RelativeLayout implements View.OnClickListener {
	public static final String TAG = "CollectView";
	/**
	 * setButtonStatus treats every value other than 1 like COLLECT_STATUS_CANCEL.
	 */
	public static final int COLLECT_STATUS_ACTIVE = 1;
	public static final int COLLECT_STATUS_CANCEL = 2;
	
	private Context mContext = null;
	private TextView collectButtonTextView = null;
	private ImageView collectButtonImageView = null;
	private ImageView collectButtonGouImageView = null;
	private TextView collectMsgText;
	private View collectMsgLayout;
	private View closeView = null;
	private View collectButton = null;

	/**
	 * 收藏信息提示view
	 */
	private View tipsView;
	private PopupWindow popWindow;
	
	private OnClickListener closeListener = null;
	private OnClickListener clickListener = null;

	private boolean isShowTips = false;
	private boolean isCollectStatus = true;
	private int buttonStatus = 1;

	public CollectView(Context context) {
		super(context);
		init(context);
	}
	
	public CollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        
        // Only this constructor reads attributes; with the one-argument constructor no status
        // visuals are applied and the tip is never shown until the caller does it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.collectbutton);
        try {
        	isShowTips = a.getBoolean(R.styleable.collectbutton_is_show_tip, false);
        	isCollectStatus = a.getBoolean(R.styleable.collectbutton_is_collect, true);

        	// The active look is applied first and replaced by the other look only when is_collect
        	// is false.
        	setButtonStatus(1);
        	if (!isCollectStatus) {
        		setButtonStatus(2);
        	}
        	
    		// The tip is shown only when the is_show_tip attribute is true and the view is visible
    		// at construction; it is posted, so it is shown once the view is attached to a window.
    		if(isShowTips && this.getVisibility() == View.VISIBLE){
    			post(new Runnable() {
    				@Override
    				public void run() {
    					showTips();
    				}
    			});
    		}else{
    			dismissTips();
    		}
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (a != null) {
        	a.recycle();
        }

    }
	
	private void init(Context context) {
		mContext = context;
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(infService);

		// Inflating with this view as root returns this view, so the lookups below search its new
		// children; init must run before setButtonStatus, which uses these fields.
		View layoutView = layoutInflater.inflate(R.layout.collect_button, this);
		if (layoutView != null) {
			collectButtonImageView  = (ImageView) layoutView.findViewById(R.id.collect_button_image);
			collectButtonGouImageView  = (ImageView) layoutView.findViewById(R.id.collect_button_gou_image);
			collectButtonTextView = (TextView) layoutView.findViewById(R.id.collect_button_text);
			collectMsgLayout = layoutView.findViewById(R.id.collect_msg_layout);
			collectMsgText = (TextView) layoutView.findViewById(R.id.collect_msg);
			collectButton = layoutView.findViewById(R.id.collect_button);
			// Only the inner button gets the listener, so taps on the rest of this view do not
			// reach onClick.
			collectButton.setOnClickListener(this);
		}
		
		initTipsView();
	}

	/**
	 * 初始化popwindow对象
	 */
	private void initTipsView(){
		tipsView = LayoutInflater.from(mContext).inflate(R.layout.collect_button_tips, null);
		
		// The popup is created non-focusable and sized to its content.
		popWindow =new PopupWindow(tipsView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		
		closeView = tipsView.findViewById(R.id.collect_tips_close);
		closeView.setOnClickListener(this);
		closeView.setOnClickListener(this);
	}
	
	public void showTips(){
		// The guard prevents a second showAtLocation call while the tip is already on screen.
		if (!popWindow .isShowing()){
			int iAdj = 50;
			int top = 0;
			
			// With showAtLocation the anchor view only supplies the window; the tip goes 50 px
			// from the window's left edge and 0 px from its top, not next to this view.
			popWindow.showAtLocation(this, Gravity.TOP | Gravity.LEFT, iAdj, top);
		}
	}
	
	public void dismissTips(){
		if (popWindow.isShowing()){
			popWindow.dismiss();
		}
	}
	
	public void setCloseOnClickListener(OnClickListener listener){
		this.closeListener = listener;
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.collect_button:
        	dismissTips();
        	if(clickListener != null){
        		clickListener.onClick(this);
        	}
            break;
        case R.id.collect_tips_close:
        	dismissTips();
        	if(closeListener != null){
        		closeListener.onClick(this);
        	}
            break;
        default:
            break;
        }
    }
	
	public void setButtonStatus(int status){
		this.buttonStatus = status;
		if (buttonStatus == COLLECT_STATUS_ACTIVE) {
			collectButton.setBackgroundResource(R.drawable.submit_red_button);
			collectButtonTextView.setText( mContext.getString(R.string.collect_text) );
			collectButtonTextView.setTextColor(mContext.getResources().getColor(R.color.app_text_white));
			collectButtonImageView.setVisibility(View.VISIBLE);
			collectButtonGouImageView.setVisibility(View.GONE);
		} else {
			collectButton.setBackgroundResource(R.drawable.btn_dismark);
			collectButtonTextView.setText( mContext.getString(R.string.collect_havecollect_text) );
			collectButtonTextView.setTextColor(mContext.getResources().getColor(R.color.app_text_red));
			collectButtonImageView.setVisibility(View.GONE);
			collectButtonGouImageView.setVisibility(View.VISIBLE);
		}
	}
	
	public int getButtonStatus(){
		return buttonStatus;
	}

	public void setCollectMsg(String message) {
		// The message is parsed as HTML, so simple markup such as bold or font tags is rendered
		// rather than shown as text.
		collectMsgText.setText(Html.fromHtml(message));
	}

	/**
	 * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the whole
	 * message row.
	 */
	public void setCollectMsgVisible(int visibility) {
		collectMsgLayout.setVisibility(visibility);
	}

	public void setCollectButtonVisible(int visibility) {
		collectButton.setVisibility(visibility);
	}

}
