/*
 * Shows a row of product images, one per URL string handed to the constructor, each row sized to
 * the screen width and filled by ImageLoaderUtils. The URL array is copied once into a list, and
 * the count, item and view methods all read that list. When the list is empty, the adapter still
 * reports one row, which gets no image. New rows are inflated, sized and given a ViewHolder in
 * their tag; recycled rows reuse that holder and only get a new image request.
 */
package com.synerel.vsjj.ui.product;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.view.widget.TransformerImageView;

import java.util.LinkedList;

public class ProductGalleryAdapter extends BaseAdapter {

    private static final int  FOLD_SIZE = 100;
    private Context mContext;
    /**
     * Filled only in the constructor; a null or empty array leaves it empty, which turns on the
     * placeholder behaviour in getCount and getView.
     */
    private LinkedList<String> mProductFilterList;

    public ProductGalleryAdapter(Context context, String[] productFilterListArr) {
        mProductFilterList = new LinkedList<>();
        mContext = context;
        if (productFilterListArr != null && productFilterListArr.length > 0) {
            mProductFilterList.clear();
            for (String image : productFilterListArr) {
                mProductFilterList.add(image);
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating, sizing and creating the holder happen only for new rows; recycled rows
            // keep their size and find their holder through the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.transforimageview, null);
            holder.imageView = (TransformerImageView) convertView
                    .findViewById(R.id.transfor_image);

            //适配机型
            setParamsByDensity(holder.imageView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With an empty list the single placeholder row from getCount gets no image request and
        // keeps whatever the layout shows.
        if (mProductFilterList.size() >0) {
            String imageUrl = (String) mProductFilterList.get(position);
            ImageLoaderUtils.loadingImage(mContext, holder.imageView.getmImageView(), imageUrl);
        }

        return convertView;
    }

    @Override
    public int getCount() {

        if (mProductFilterList.size() > 0) {
            return mProductFilterList.size();
        }
        //列表为空时仍保留一个不加载图片的占位项
        return 1;

    }

    @Override
    public Object getItem(int position) {
        // The placeholder row ends up here: with an empty list getCount is 1, so getItem(0)
        // returns null.
        if (mProductFilterList == null || mProductFilterList.size() <= position) {
            return null;
        }
        return mProductFilterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {

        TransformerImageView imageView;
    }

    private void setParamsByDensity(RelativeLayout layout) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // mContext must be an Activity, or this cast throws ClassCastException on the first
        // inflated row.
        int imageWidht = AppConfig.getScreenWidth(((Activity) mContext));

        // Dividing by 0.80 makes the height 1.25 times the width, e.g. a 1080 px wide screen gives
        // 1080 / 0.80 = 1350 px.
        int imageHeight = (int) (imageWidht / 0.80);

        params.height = imageHeight;
        params.width = imageWidht;

        layout.setLayoutParams(params);
    }

}
