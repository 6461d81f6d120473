/*
 * Loading animation that cycles a seven-frame bird sequence in a child ImageView found after
 * inflation. Frames advance on a handler while the view is attached, and pending messages are
 * removed on detach so the chain stops.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.synerel.vsjj.R;

//加载动画，载入页面
public class ImageLoadingView extends RelativeLayout{

	ImageView image_IV;
	
	
	private int[] res={
			R.drawable.loading_bird_1,
			R.drawable.loading_bird_2,
			R.drawable.loading_bird_3,
			R.drawable.loading_bird_4,
			R.drawable.loading_bird_5,
			R.drawable.loading_bird_6,
			R.drawable.loading_bird_7};
	
	int load_num=0;
	
	private final int MSG_RENDER = 101;

	public ImageLoadingView(Context context) {
		super(context);
		init();
	}

	public ImageLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		image_IV = (ImageView) findViewById(R.id.loading_image_vip);	
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first frame shows 200 ms after the view is attached, then the handler reschedules
		// itself every 100 ms until the view is detached from the window.
		if (image_IV != null) {
			myHander.removeMessages(MSG_RENDER);
			myHander.sendEmptyMessageDelayed(MSG_RENDER,200);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		myHander.removeMessages(MSG_RENDER);
		super.onDetachedFromWindow();
	}
	
	
	private void init() {

	}
	
	Handler myHander=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The index advances before drawing and wraps to 0 after the seventh frame, so the
			// first frame shown is the second image.
			load_num++;
			if (load_num >= res.length) {
				load_num = 0;
			}
			image_IV.setImageResource(res[load_num]);
			
			myHander.sendEmptyMessageDelayed(MSG_RENDER,100);
		
		}};
		
		
	public void start(){
		
	}
	
	public void cancel(){
		
	}
	
}
