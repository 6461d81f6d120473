/*
 * Shows brand sale rows with a banner image scaled to the screen width, name, joined promotion
 * messages, discount text, and a remaining-time label while the sale is running. getView inflates
 * and caches child views in a ViewCache tag for new rows, and it measures the first inflated row
 * so getItemHeight can report a row height. initBrandView then binds the BrandInfo at that
 * position. A tap opens brand detail with a 1-based position.
 */
package com.synerel.vsjj.ui.product;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.utils.DateHelper;
import com.synerel.vsjj.utils.TimeUtils;
import com.synerel.vsjj.utils.Utils;

import java.util.ArrayList;

public class BrandsSaleListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * The empty list is replaced by the constructor argument, which may be null. getCount allows
	 * for that.
	 */
	private ArrayList<BrandInfo> filterList = new ArrayList<BrandInfo>();

	/**
	 * This is the row height in pixels, measured once from the first inflated row. It stays 0
	 * until then.
	 */
	private int itemHeight = 0;

	public BrandsSaleListAdapter(Context context,
			ArrayList<BrandInfo> channelInfoList) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		filterList = channelInfoList;
	}

	@Override
	public int getCount() {
		return filterList == null ? 0 : filterList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an out-of-range position instead of throwing.
		return filterList.size() > 0 && position < filterList.size() ? filterList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_main_list_item, null);
			ViewCache vc = new ViewCache();
			vc.contentView = (RelativeLayout) convertView
					.findViewById(R.id.brand_content);
			vc.myImageView = (ImageView) convertView.findViewById(R.id.brand_image);
			vc.nameTextView = (TextView) convertView
					.findViewById(R.id.brand_name);
			vc.saleTextView = (TextView) convertView
					.findViewById(R.id.brand_sales);
			vc.discountTextView = (TextView) convertView
					.findViewById(R.id.brand_discount);
			vc.brand_time_text = (TextView) convertView
					.findViewById(R.id.brand_time_text);
			setParamsByDensity(vc.myImageView);

			convertView.setTag(vc);
			if (itemHeight == 0) {
				try {
					// UNSPECIFIED specs let the row report its natural height without a parent
					// constraint.
					int w = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					convertView.measure(w, h);
					itemHeight = convertView.getMeasuredHeight();
				} catch (Exception e) {
					e.printStackTrace();
					final View convertView2 = convertView;
					ViewTreeObserver vto2 = convertView2.getViewTreeObserver();
					// This fallback runs only if measuring throws. The listener is never removed,
					// so it updates itemHeight before every draw, and returning true lets each
					// draw proceed.
					vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							itemHeight = convertView2.getMeasuredHeight();
							return true;
						}
					});
				}

			}
		} else {
			ViewCache vc = (ViewCache) convertView.getTag();
		}

		BrandInfo brandInfo = filterList.get(position);
		initBrandView(convertView, parent, brandInfo, position);
		return convertView;
	}

	private void setParamsByDensity(View view) {
		// Example: on a 1080px screen at density 3, the width is 1080-60 = 1020px and the height
		// is 1020*326/680 = 489px. New params replace whatever the layout set.
		int adImageWidth = AppConfig.getScreenWidth((Activity) mContext)
				- Utils.dip2px(mContext, 20);
		int adImageHeight = adImageWidth * 326 / 680;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				adImageWidth, adImageHeight);
		view.setLayoutParams(layoutParams);
	}

	private void initBrandView(View convertView, ViewGroup parent,
			final BrandInfo brandInfo, final int position) {
		ViewCache vc = (ViewCache) convertView.getTag();
		vc.nameTextView.setText(brandInfo.name);
		StringBuffer buffer = new StringBuffer();
		if (!Utils.isNull(brandInfo.pmsList)) {
			// Messages are joined with "|", for example ["A","B","C"] becomes "A|B|C". If a
			// leading message is empty, the buffer is still empty and the next one is appended
			// without a separator.
			for (int i = 0; i < brandInfo.pmsList.size(); i++) {
				if (buffer.length() == 0) {
					buffer = buffer.append(brandInfo.pmsList.get(i).msg);
				} else {
					buffer = buffer.append("|" + brandInfo.pmsList.get(i).msg);
				}
			}
		}

		if (!Utils.isNull(buffer.toString())) {
			vc.saleTextView.setVisibility(View.VISIBLE);
			vc.saleTextView.setText(buffer.toString());
			vc.saleTextView.setSelected(true);
			vc.saleTextView.requestFocus();
		} else {
			vc.saleTextView.setVisibility(View.GONE);
		}

		vc.discountTextView.setText(brandInfo.agio);

		try {
			long currentTime = TimeUtils.getSystemTimeFixed();
			long startDate = brandInfo.sellTimeFrom;
			long endDate = brandInfo.sellTimeTo;
			String time = DateHelper.getDayCount(startDate, endDate);

			// The label shows only when the current time is within the sale window, both ends
			// included, and the helper returns a non-empty text. Any exception hides it.
			if (currentTime >= startDate && currentTime <= endDate
					&& !Utils.isNull(time)) {
				vc.brand_time_text.setVisibility(View.VISIBLE);
				vc.brand_time_text.setText("剩余" + time);
			} else {
				vc.brand_time_text.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			vc.brand_time_text.setVisibility(View.GONE);
		}

		ImageLoaderUtils.loadingImage(mContext, vc.myImageView,
				brandInfo.brandImage);
		vc.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Positions passed to the detail screen start at 1.
					ActivityHelper.startBrandDetail(mContext, brandInfo,
							position + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class ViewCache {
		public RelativeLayout contentView;
		public ImageView myImageView;
		public TextView nameTextView;
		public TextView saleTextView;
		public TextView discountTextView;
		public TextView brand_time_text;
	}

	/**
	 * Returns 0 before any row has been inflated and measured.
	 */
	public int getItemHeight() {
		return itemHeight;
	}

}
