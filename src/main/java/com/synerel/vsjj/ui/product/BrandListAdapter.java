/*
 * Binds a list of product items into grid cells, each showing an image, name, price,
 * struck-through market price or original-price label, discount, and a sold-out overlay. getView
 * inflates a row only when no recycled view is offered, caches its child views in a ViewHolder tag
 * and sizes the image once, then initViewData fills every field from the item at that position.
 * Tapping a row goes through clickProductItem to the product detail screen. All methods read the
 * shared mProductList, which notifyDataSetChanged(ArrayList) replaces before triggering a refresh.
 */
package com.synerel.vsjj.ui.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.data.model.VipProductItem;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class BrandListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list. It may be null, and getCount then reports zero rows.
     */
    private ArrayList<VipProductItem> mProductList;

    public BrandListAdapter(Context content, ArrayList<VipProductItem> products) {
        mContext = content;
        mProductList = products;
    }

    /**
     * The list is swapped first because the base refresh makes the view re-query getCount and
     * getView, which read mProductList.
     */
    public void notifyDataSetChanged(ArrayList<VipProductItem> products) {
        mProductList = products;
        super.notifyDataSetChanged();
    }

    public int getCount() {
        return mProductList == null ? 0 : mProductList.size();
    }

    public Object getItem(int position) {
        return mProductList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only a freshly inflated row gets a new holder and image sizing, so recycled rows keep the
     * size computed when they were first created.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.new_brand_product_item_half, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.contentView = convertView;
            viewHolder.myImageView = (ImageView) convertView
                    .findViewById(R.id.brand_item_image);
            viewHolder.sellOutView = (View) convertView
                    .findViewById(R.id.product_sell_out);
            viewHolder.nameTextView = (TextView) convertView
                    .findViewById(R.id.rebate_name);
            viewHolder.priceTextView = (TextView) convertView
                    .findViewById(R.id.rebate_price);
            viewHolder.discountTextView = (TextView) convertView
                    .findViewById(R.id.rebate_market);
            if (viewHolder.myImageView != null) {
                setParamsByDensity(viewHolder.myImageView);
            }
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder.discountTextView != null) {
            // Setting the flags replaces any earlier paint flags, so anti-aliasing is included
            // again next to strike-through.
            viewHolder.discountTextView.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        // These two lookups run on every bind rather than only at inflation.
        viewHolder.agioTextView = (TextView) convertView
                .findViewById(R.id.rebate_value);
        viewHolder.like = (View) convertView.findViewById(R.id.favor_delete);

        initViewData(viewHolder, mProductList.get(position), position);

        return convertView;
    }

    class ViewHolder {
        public View contentView;
        public ImageView myImageView;
        public TextView nameTextView;
        public TextView priceTextView;
        public TextView discountTextView;
        public TextView agioTextView;
        public View like;
        public View sellOutView;
    }

    /**
     * Width is half the screen minus 12dp, and height keeps a 342:432 ratio. Example: a 1080px
     * screen at density 3 gives 540px = 180dp, then 168dp = 504px wide and 504*432/342 = 636px
     * high.
     */
    public void setParamsByDensity(ImageView relativeLayout) {
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        int widht_dp = Utils.px2dip(mContext, AppConfig.getScreenWidth((Activity) mContext) / 2);
        int imageWidht = Utils.dip2px(mContext, widht_dp - 12) ;
        int imageHeight = imageWidht * 432 / 342;

        layoutParams.height = imageHeight;
        layoutParams.width = imageWidht;
        relativeLayout.setLayoutParams(layoutParams);
    }

    public void initViewData(ViewHolder vc, VipProductItem productResult,
                             final int position) {
        vc.nameTextView.setText(productResult.name);

        String vipPrice = productResult.vipshopPrice;
        String rebatePriceMsg = mContext
                .getString(R.string.brand_item_rebate_price);
        rebatePriceMsg = "%1$1.0f";

        // The price string is parsed as a float and printed with no decimals, for example "129.50"
        // becomes "130". A null or non-numeric price throws here.
        rebatePriceMsg = String.format(rebatePriceMsg,
                Float.valueOf(Float.parseFloat(vipPrice)));
        vc.priceTextView.setText(rebatePriceMsg);

        // The comparison is by string, so "100" and "100.0" count as a markdown. INVISIBLE keeps
        // the struck price's space in the layout.
        if (productResult.marketPrice.equals(productResult.vipshopPrice)) {
            vc.discountTextView.setVisibility(View.INVISIBLE);
            vc.agioTextView.setVisibility(View.VISIBLE);
            vc.agioTextView.setText(mContext.getString(R.string.original_price));
        } else {
            vc.discountTextView.setVisibility(View.VISIBLE);
            vc.discountTextView.setText("\uffe5" + productResult.marketPrice
                    + " ");
            if (!Utils.isNull(productResult.discount)) {
                vc.agioTextView.setVisibility(View.VISIBLE);
                // Example: discount "0.35" gives 3.5, DecimalFormat ".0" gives "3.5", and the
                // label is "3.5折". Locale.US keeps the dot separator so Float.parseFloat can read
                // the formatted text back.
                float temp = Float.parseFloat(productResult.discount) * 10;
                DecimalFormat decimalFormat = new DecimalFormat(".0",
                        DecimalFormatSymbols.getInstance(Locale.US));
                float result = Float.parseFloat(decimalFormat.format(temp));

                vc.agioTextView.setText(result + "折");
            } else {
                vc.agioTextView.setVisibility(View.GONE);
            }
        }

        String saleout = productResult.saleOut;

        // Only the exact string "true" shows the overlay. Null or any other value hides it.
        if ("true".equals(saleout)) {
            vc.sellOutView.setVisibility(View.VISIBLE);
        } else {
            vc.sellOutView.setVisibility(View.GONE);
        }

        String downUrl = null;
        // With no middle images, downUrl stays null and the loader is still called with null. Any
        // exception from the loader is printed and binding goes on.
        try {
            if (productResult.middleImage != null
                    && productResult.middleImage.length > 0) {
                downUrl = productResult.middleImage[0];
            }

            ImageLoaderUtils.loadingImage(mContext, vc.myImageView, downUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is set again on each bind so a recycled row opens the item at its current
        // position.
        vc.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickProductItem(position);
            }
        });
        productResult.stock = 3;
    }

    public void clickProductItem(int position) {
        // The bounds check guards against a list that was replaced with a shorter one after the
        // row was bound.
        if (position < mProductList.size()) {
            VipProductItem productResult = mProductList.get(position);
            if (!Utils.isNull(productResult)) {
                ActivityHelper.startProductDetail(mContext, productResult.gid,
                        position, 50);
            }
        }
    }
}
