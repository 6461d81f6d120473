/*
 * Compound view that shows a name above a price, centred, built by inflating the price_label
 * layout into itself; setLabel fills the two text views.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.vsjj.R;

public class PriceLabel extends LinearLayout {
	TextView mName_TV, mPrice_TV;

	public PriceLabel(Context context) {
		super(context);
		init(context);
	}

	public PriceLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PriceLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		LayoutInflater.from(context).inflate(R.layout.price_label, this);

		// Any existing layout params are kept but forced to wrap content in both directions; if
		// none are set yet, a new set is made.
		ViewGroup.LayoutParams lm = getLayoutParams();
		if (lm == null) {
			lm = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		lm.width = LayoutParams.WRAP_CONTENT;
		lm.height = LayoutParams.WRAP_CONTENT;
		setLayoutParams(lm);

		// The inflated layout must hold views with these ids; otherwise these fields are null and
		// setLabel cannot set the text.
		mName_TV = (TextView) findViewById(R.id.label_name);
		mPrice_TV = (TextView) findViewById(R.id.label_price);
	}
	
	public void setLabel(String name, String price) {
		mName_TV.setText(name);
		mPrice_TV.setText(price);
	}
}
