/*
 * Load failure panel that inflates an error layout into itself and shows an icon and title for a
 * network or server failure. Tapping the panel hides it and calls the callback's onRefresh. The
 * network case also shows a button that opens the system settings screen, while the server case
 * hides it. Views passed to addOKView are kept in a list with their initial visibility set.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.vsjj.R;
import com.synerel.vsjj.common.exception.NotConnectionException;
import com.synerel.vsjj.common.exception.ServerErrorException;

import java.util.ArrayList;

//加载页面，载入失败后显示页面
public class LoadFailView extends LinearLayout {

	Context mContext;
	LoadFailCallback mCallback;

	ImageView image_IV;
	TextView title_TV;
	TextView content_TV;
	
	Button button1_B;

	ArrayList<View> mOKView;
	
	public LoadFailView(Context context) {
		super(context);
		init(context);
	}

	public LoadFailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadFailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	 
	
	void init(Context context){
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.load_fail_layout, this, false);
		image_IV = (ImageView)convertView.findViewById(R.id.load_fail_image);
		title_TV = (TextView)convertView.findViewById(R.id.load_fail_title);
		content_TV = (TextView)convertView.findViewById(R.id.load_fail_content);
		
		button1_B = (Button)convertView.findViewById(R.id.load_fail_button_1);
		
		// Taps do nothing until a callback is set; with one, the panel is hidden before onRefresh
		// runs.
		convertView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					LoadFailView.this.setVisibility(View.GONE);
					mCallback.onRefresh();
				}
			}});
		addView(convertView);
	}
	
	//加载成功后，需要显示的内容视图
	public void addOKView(View v, boolean showAsDefault) {
		if (mOKView == null) {
			mOKView = new ArrayList<View>();
		}
		// Non-default views become INVISIBLE rather than GONE, so they keep their space in the
		// layout.
		if (showAsDefault) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.INVISIBLE);	
		}
		mOKView.add(v);
	}
	
	//loading 失败后，显示错误页面
	public void showNothing(){
		showError(null);
	}
	
	public void showError(Exception e) {
		// Anything that is not a NotConnectionException, including null, ends in the server error
		// display.
		if (e instanceof NotConnectionException) {
			showNetworkError();
		} else if (e instanceof ServerErrorException) {
			showServerError();
		} else {
			showServerError();
		}
	}
	
	public void showNetworkError() {
		this.setVisibility(View.VISIBLE);
		
		image_IV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.new_load_fail_icon));
		title_TV.setText(mContext.getResources().getText(R.string.fail_title_3));
		button1_B.setText("设置网络");
        button1_B.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener; a failure to start the settings activity is
        // caught and ignored, leaving the panel as it is.
        button1_B.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                try {
                    mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));   
                } catch (Exception e) {
                }
            }
        });
		
	}
	
	public void showServerError() {
		this.setVisibility(View.VISIBLE);
		
		// Hiding matters because an earlier showNetworkError may have made the button visible.
		button1_B.setVisibility(View.GONE);
		
		image_IV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.new_load_fail_icon));
		title_TV.setText(mContext.getResources().getText(R.string.fail_title));
	}
	
	public void setCallback(LoadFailCallback callback) {
		mCallback = callback;
	}
	
	public interface LoadFailCallback {
		public void onRefresh();
	}
}
