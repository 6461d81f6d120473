/*
 * Shows upcoming brand rows with only a banner image and name. getView inflates and caches child
 * views in a ViewCache tag the first time, then initBrandView binds the BrandInfo at that
 * position. The image uses the same screen-width sizing as the sale list, and no click handling is
 * set.
 */
package com.synerel.vsjj.ui.product;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.utils.Utils;

import java.util.ArrayList;

public class BrandsWillSaleListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * The constructor replaces this list with its argument, which may be null.
	 */
	private ArrayList<BrandInfo> filterList = new ArrayList<BrandInfo>();

	public BrandsWillSaleListAdapter(Context context,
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
		// Returns null rather than throwing when the position is past the end.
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
			convertView = inflater.inflate(R.layout.new_will_list_item, null);
			ViewCache vc = new ViewCache();
			vc.contentView = (RelativeLayout) convertView
					.findViewById(R.id.brand_content);
			vc.myImageView = (ImageView) convertView.findViewById(R.id.brand_image);
			vc.nameTextView = (TextView) convertView
					.findViewById(R.id.brand_name);
			// Sizing happens once per inflated row, and recycled rows keep it.
			setParamsByDensity(vc.myImageView);

			convertView.setTag(vc);
		} else {
			ViewCache vc = (ViewCache) convertView.getTag();
		}

		BrandInfo brandInfo = filterList.get(position);
		initBrandView(convertView, parent, brandInfo);
		return convertView;
	}

	private void setParamsByDensity(View view) {
		// The banner width is the screen width minus 20dp, and the height is scaled by 326/680.
		// Example: 1080px at density 3 gives 1020 by 489px.
		int adImageWidth = AppConfig.getScreenWidth((Activity) mContext)
				- Utils.dip2px(mContext, 20);
		int adImageHeight = adImageWidth * 326 / 680;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				adImageWidth, adImageHeight);
		view.setLayoutParams(layoutParams);
	}

	private void initBrandView(View convertView, ViewGroup parent,
			final BrandInfo brandInfo) {
		// The cache is read from the tag, so getView must have set it on inflation.
		ViewCache vc = (ViewCache) convertView.getTag();
		vc.nameTextView.setText(brandInfo.name);

		ImageLoaderUtils.loadingImage(mContext, vc.myImageView,
				brandInfo.brandImage);
	}

	private class ViewCache {
		public RelativeLayout contentView;
		public ImageView myImageView;
		public TextView nameTextView;
	}

}
