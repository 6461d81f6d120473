/*
 * Full-width popup that shows the tutorial layout over the screen. A tap on the layout dismisses
 * the popup and then calls the Callback's finish.
 */
package com.synerel.vsjj.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.synerel.sdk.statistics.util.Utils;
import com.synerel.vUtils.ScreenUtils;
import com.synerel.vsjj.R;

public class TutorialWindow extends PopupWindow implements View.OnClickListener
{
	private Context           context;
	private View              rootView;
	private Callback          callback;

	public TutorialWindow(Context context, Callback callback)
	{
		super(context);
		this.context = context;
		this.callback = callback;


		this.setContentView(initTutorialLayout());

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The height leaves room for the status bar, for example 1920 - 72 = 1848 pixels.
		this.setHeight(Utils.getScreenHeight() - ScreenUtils.getStatusBarHeight(context));
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// A focusable popup with a background drawable is dismissed by the back key or by an
		// outside touch, and neither of these reaches onClick.
		this.setFocusable(true);
		this.setTouchable(true);
		this.setAnimationStyle(R.style.tutorial_pop_window_anim);
	}

	private View initTutorialLayout()
	{
		rootView = View.inflate(context, R.layout.tutorial_home_layout, null);

		rootView.setOnClickListener(this);

		return rootView;
	}

	interface Callback
	{
		void finish();
	}


	@Override
	public void onClick(View view)
	{
		dismiss();

		// The callback may be null; the popup is dismissed first either way.
		if(callback != null)
		{
			callback.finish();
		}
	}
}
