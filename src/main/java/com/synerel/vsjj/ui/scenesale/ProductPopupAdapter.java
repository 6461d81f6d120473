/*
 * Image adapter for one product's pictures. It reports Integer.MAX_VALUE rows and maps each
 * position onto the items array by modulo, so the images repeat without end, and every cell opens
 * the same product's detail screen.
 */
package com.synerel.vsjj.ui.scenesale;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.data.model.VipProductItem;
import com.synerel.vsjj.helper.ActivityHelper;

/**
 * vip商品listView适配器
 * 
 */
public class ProductPopupAdapter extends BaseAdapter {
	String[] items;
	Activity activity;
	VipProductItem productItem;
	int posInList;
	
	/**
	 * items must hold at least one URL, since every lookup takes position modulo its length.
	 */
	public ProductPopupAdapter(Activity activity, String[] items,VipProductItem productItem,int posInList) {
		this.items = items;
		this.activity = activity;
		this.productItem = productItem;
		this.posInList = posInList;
	}
	
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the wrapped index, not the URL: with 3 items, position 7 gives 1.
		return position % items.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled view is reused as is; only a new view gets a full-size, fit-centered
		// ImageView.
		if(convertView == null){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(params);
			convertView = imageView;
		}
		
		// Set on every bind, replacing the earlier listener; it ignores position and always opens
		// productItem.gid with posInList and 50.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.startProductDetail(activity, productItem.gid,posInList,50);
			}
		});
		
		ImageLoaderUtils.loadingImage(activity, ((ImageView) convertView), items[position % items.length]);
		
		return convertView;
	}
	
	

}
