/*
 * Full-screen pager over the product image URLs passed in the "urls" intent extra. initView builds
 * one TransformerImageView and one indicator dot per URL up front, and the pager adapter only adds
 * and removes those prebuilt views. On a page change the previous view's transform is reset, the
 * dot and currentItem move, and the page's image is loaded. The rotate and zoom buttons act on the
 * view at currentItem, while close and back finish the activity. onDestroy empties the shared
 * lists.
 */
package com.synerel.vsjj.ui.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.widget.TransformerImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailImageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private RelativeLayout mParentView;
	/**
	 * A callback shape for telling single taps from double taps.
	 */
	public interface OnDoubleClickListener {
		public void OnDoubleClick(View v);

		public void OnSingleClick(View v);
	}

	private ViewPager mViewPager;

	/**
	 * Index of the shown page, which the rotate and zoom buttons read through
	 * getTransformerImageView.
	 */
	private int currentItem = 0;
	private pageAdapter mAdapter;
	private List<TransformerImageView> views;
	/**
	 * Starting page index. The pager opens at it, and dot 0 is pre-checked only when it is 0.
	 */
	private int mPosition = 0;

	private RadioGroup advert_radio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpage_image);
		// urls must be set before initView, which reads its size. A missing extra makes initView
		// throw.
		urls = getIntent().getStringArrayListExtra("urls");
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("WrongCall")
	private void initView() {
		advert_radio = (RadioGroup) findViewById(R.id.advert_radio);
		views = new ArrayList<TransformerImageView>();
		mParentView = (RelativeLayout) findViewById(R.id.parent_view);
		findViewById(R.id.product_reduce_btn).setOnClickListener(this);
		findViewById(R.id.product_rotate_btn).setOnClickListener(this);
		findViewById(R.id.product_magnify_btn).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.vp);
		int size = urls.size();
		float density = this.getResources().getDisplayMetrics().density;

		// The dot is 20x10 dp, rounded to pixels. At density 3 that is 60x30 px.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				(int) (20 * density + 0.5f), (int) (10 * density + 0.5f));
		// A single image hides the dots but keeps their space.
		if (size == 1) {
			if (advert_radio != null) {
				advert_radio.setVisibility(View.INVISIBLE);
			}
		}
		for (int i = 0; i < size; i++) {

			TransformerImageView di = new TransformerImageView(
					getApplicationContext(), 1);
			di.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			di.setPadding(10, 0, 10, 0);
			di.setTouch();
			di.showProgressBar();
			views.add(di);
			RadioButton rb = new RadioButton(this);
			rb.setGravity(Gravity.CENTER);
			rb.setLayoutParams(mLayoutParams);
			rb.setButtonDrawable(R.drawable.dot_rb_selector);

			// The id equals the page index, so advert_radio.check(position) selects the matching
			// dot.
			rb.setId(i);
			// Dots are indicators only, and taps on them do nothing.
			rb.setClickable(false);
			advert_radio.addView(rb);

		}

		if (mPosition == 0) {
			if (!views.isEmpty()) {
				advert_radio.check(0);
			}
		}
		mViewPager.setAdapter(new pageAdapter(this));
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setCurrentItem(mPosition);// 表示从指定某一张图片开始显示
		loadImage(mPosition);
	}

	private ArrayList<String> urls;

	/**
	 * The view is tagged with its URL before loading, and the tag becomes Boolean.TRUE once a
	 * bitmap arrives. Tapping the view retries the load while the tag is not TRUE. This runs on
	 * every page selection, and any exception, such as a bad index, is printed.
	 */
	private void loadImage(int position) {
		try {
			final String imageUrl = urls.get(position);
			final TransformerImageView view = views.get(position);
			view.setTag(imageUrl);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ImageView imageView = ((TransformerImageView) v)
								.getImageView();
						((TransformerImageView) v).getmProgressBar();
						if (imageView != null) {
							if (!Boolean.TRUE.equals(view.getTag())) {
								imageView.setImageResource(R.drawable.transparent);
								
								ImageLoaderUtils.loadingImage(ProductDetailImageActivity.this, imageView,
										imageUrl, 0,
										new ImageLoaderUtils.LoadListener() {
											
											@Override
											public void onComplete(View _view,
													Bitmap loadedImage) {
												imageView
														.setImageBitmap(loadedImage);
												view.hideProgressBar();
												view.setTag(Boolean.TRUE);
											}
										});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			final ImageView imageView = view.getImageView();
			ImageLoaderUtils.loadingImage(ProductDetailImageActivity.this, imageView,
					imageUrl, 0, new ImageLoaderUtils.LoadListener() {
						
						@Override
						public void onComplete(View _view, Bitmap loadedImage) {
							imageView.setImageBitmap(loadedImage);
							view.hideProgressBar();
							view.setTag(Boolean.TRUE);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class pageAdapter extends PagerAdapter {

		public pageAdapter(Context context) {
			mContext = context;
		}

		private Context mContext = null;

		@Override
		public int getCount() {
			int i = 0;
			if (views != null && views.size() > 0) {
				i = views.size();
			}
			return i;
		}

		@Override
		@SuppressLint("WrongCall")
		public Object instantiateItem(View arg0, int arg1) {
			// The pager receives the same prebuilt view each time. The list owns these views, and
			// the pager only attaches and detaches them.
			TransformerImageView v = views.get(arg1);
			((ViewPager) arg0).addView(v);
			v.onLayout();

			return v;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity works here because instantiateItem returns the view itself as the key
			// object.
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg1, ClassLoader arg2) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoring starts fresh.
			return null;
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * This listener tracks its own previous page, separate from the activity's oldPosition
		 * field.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Resets the page being left, so a zoom or rotation does not carry over when the user
			// returns.
			if (views != null && views.size() > 0) {
				TransformerImageView oldView = views.get(oldPosition);
				oldView.reset();
			}
			advert_radio.check(position);
			currentItem = position;
			oldPosition = position;
			loadImage(position);
		}
	}

	/**
	 * 释放图片视图和图片地址
	 */
	public void destroy() {
		// Both lists are nulled after clearing. The button handlers check views for null
		// afterward.
		if (!Utils.isNull(views) && !views.isEmpty()) {
			views.clear();
			views = null;
		}
		if (!Utils.isNull(urls) && !urls.isEmpty()) {
			urls.clear();
			urls = null;
		}
		if (mViewPager != null) {
			mViewPager.removeAllViewsInLayout();

		}
		mParentView.removeAllViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup runs after the base teardown.
		destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and finishes the activity. Other keys return false without calling the
		// superclass.
		boolean handle = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBackWithPostion();
			handle = true;
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		}

		return handle;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		TransformerImageView oldView = null;
		switch (id) {
		case R.id.product_rotate_btn:
			if (views != null && views.size() > 0) {
				oldView = getTransformerImageView();
				oldView.rotateClockwise();
			}
			break;
		case R.id.product_reduce_btn:
			if (views != null && views.size() > 0) {
				oldView = getTransformerImageView();
				oldView.zoomOut();
			}
			break;
		case R.id.product_magnify_btn:
			if (views != null && views.size() > 0) {
				oldView = getTransformerImageView();
				oldView.zoomIn();
			}
			break;
		case R.id.close_btn:
			goBackWithPostion();
			break;

		default:
			break;
		}

	}

	private void goBackWithPostion() {
		finish();
	}

	public TransformerImageView getTransformerImageView() {
		// Returns null when there are no views.
		return views != null && views.size() > 0 ? views.get(currentItem)
				: null;
	}

	/**
	 * Previous index for the AdapterView selection path.
	 */
	private int oldPosition = 0;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Both guards keep the indexes within views, so a position past the end leaves currentItem
		// unchanged.
		if (views != null && views.size() > 0 && views.size() > oldPosition) {
			TransformerImageView oldView = views.get(oldPosition);
			oldView.reset();
		}
		if (views != null && views.size() > position) {
			currentItem = position;
			advert_radio.check(position);
			oldPosition = position;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
