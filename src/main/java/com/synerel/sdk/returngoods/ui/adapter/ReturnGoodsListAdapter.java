/*
 * Builds the return-goods selection list from the order's SizeInfo items and the server's
 * ReturnGoodsInfo, and builds the commit string from the user's choices. setData splits the
 * products into returnable and unreturnable groups by product id, each led by a header row, so
 * every flat ReturnItem is either a header or a product. Returnable rows carry their own selected
 * flag, count and reason; the click handlers bound in bindReturnable change these and call
 * notifyDataSetChanged to redraw. getReturnGoodsList joins the ticked returnable rows, and
 * hasSelected and hasReturnable let the screen check the state before committing.
 */
package com.synerel.sdk.returngoods.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.synerel.sdk.base.adapter.ViewHolderUtil;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.model.entity.cart.SizeInfo;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.returngoods.model.entity.ReturnGoodsInfo;
import com.synerel.sdk.returngoods.model.entity.ReturnGoodsInfo.ReturnReason;

import java.util.ArrayList;
import java.util.List;

/**
 * 退货商品选择：可退货的商品可勾选、改数量、选原因，不可退货的商品只显示
 */
public class ReturnGoodsListAdapter extends BaseAdapter {
    /**
     * These values are both the row kinds and the adapter's view types, so they must stay within 0
     * to 3 to fit getViewTypeCount returning 4.
     */
    public static final int TYPE_RETURNABLE_SECTION = 0;
    public static final int TYPE_RETURNABLE = 1;
    public static final int TYPE_UNRETURNABLE_SECTION = 2;
    public static final int TYPE_UNRETURNABLE = 3;

    protected Context mContext;
    protected LayoutInflater inflater;
    protected List<ReturnItem> mItems = new ArrayList<ReturnItem>();
    protected List<ReturnReason> mReasons = new ArrayList<ReturnReason>();

    /**
     * One class serves both headers and products; a header sets only type and leaves sizeInfo
     * null.
     */
    protected static class ReturnItem {
        int type;
        SizeInfo sizeInfo;
        boolean selected;
        /**
         * setData sets num to maxNum, so a returnable item starts with its whole ordered quantity.
         */
        int num = 1;
        int maxNum = 1;
        ReturnReason reason;
    }

    public ReturnGoodsListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 按可否退货把订单商品分成两组；退货原因默认取第一个
     */
    public void setData(List<SizeInfo> products, ReturnGoodsInfo info) {
        // Old rows and reasons are cleared, so each call replaces the list and drops all earlier
        // choices.
        mItems.clear();
        mReasons.clear();
        if (info != null && info.reasons != null) {
            mReasons.addAll(info.reasons);
        }
        List<ReturnItem> returnable = new ArrayList<ReturnItem>();
        List<ReturnItem> unreturnable = new ArrayList<ReturnItem>();
        for (int i = 0; products != null && i < products.size(); i++) {
            SizeInfo sizeInfo = products.get(i);
            ReturnItem item = new ReturnItem();
            item.sizeInfo = sizeInfo;
            try {
                // The exception is swallowed, so an unreadable quantity leaves maxNum at 1. For
                // example, "3" gives maxNum 3 and a starting count of 3, while "x" or null gives
                // 1.
                item.maxNum = Integer.parseInt(sizeInfo.num);
            } catch (Exception e) {
            }
            item.num = item.maxNum;
            // Every item starts with the first reason, or with null when the server gave none.
            item.reason = mReasons.isEmpty() ? null : mReasons.get(0);
            // A product is returnable only if info and its id list exist, the product has
            // productInfo, and that product's id is in the list; otherwise it falls into the
            // unreturnable group.
            boolean canReturn = info != null && info.returnableIds != null && sizeInfo.productInfo != null
                    && info.returnableIds.contains(sizeInfo.productInfo.id);
            item.type = canReturn ? TYPE_RETURNABLE : TYPE_UNRETURNABLE;
            (canReturn ? returnable : unreturnable).add(item);
        }
        // The returnable group is added first; a group with no items gets no header either.
        addSection(TYPE_RETURNABLE_SECTION, returnable);
        addSection(TYPE_UNRETURNABLE_SECTION, unreturnable);
        notifyDataSetChanged();
    }

    private void addSection(int sectionType, List<ReturnItem> items) {
        if (!items.isEmpty()) {
            ReturnItem section = new ReturnItem();
            section.type = sectionType;
            mItems.add(section);
            mItems.addAll(items);
        }
    }

    public boolean hasReturnable() {
        for (ReturnItem item : mItems) {
            if (item.type == TYPE_RETURNABLE) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSelected() {
        // True when at least one returnable row is ticked, since only those rows add text to the
        // string.
        return getReturnGoodsList().length() > 0;
    }

    /**
     * 勾选的商品，每项为“尺码id:数量:退货原因id”，以逗号分隔
     */
    public String getReturnGoodsList() {
        StringBuilder builder = new StringBuilder();
        for (ReturnItem item : mItems) {
            if (item.type == TYPE_RETURNABLE && item.selected) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                // Example: ticking size "11" with count 2 and reason "r1", and size "12" with
                // count 1 and no reason, gives "11:2:r1,12:1:"; a missing reason leaves the last
                // field empty.
                builder.append(item.sizeInfo.sizeId).append(':').append(item.num).append(':')
                        .append(item.reason == null ? "" : item.reason.id);
            }
        }
        return builder.toString();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ReturnItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isEnabled(int position) {
        // ListView clicks are off for every row; all interaction goes through the listeners set
        // inside returnable rows.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReturnItem item = getItem(position);
        switch (item.type) {
            case TYPE_RETURNABLE_SECTION:
            case TYPE_UNRETURNABLE_SECTION:
                if (convertView == null) {
                    // Each header kind has its own view type, so a recycled convertView already
                    // has the right header layout.
                    convertView = inflater.inflate(item.type == TYPE_RETURNABLE_SECTION
                            ? R.layout.sdk_return_goodslist_returnable_section_item
                            : R.layout.sdk_return_goodslist_unreturnable_section_item, parent, false);
                }
                ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.return_goodslist_section_name_tv),
                        mContext.getString(item.type == TYPE_RETURNABLE_SECTION
                                ? R.string.return_goodslist_returnable_section_label
                                : R.string.return_goodslist_unreturnable_section_label));
                break;
            case TYPE_RETURNABLE:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.sdk_return_goodslist_returnable_item, parent, false);
                }
                bindGoods(convertView, item);
                bindReturnable(convertView, item);
                break;
            default:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.sdk_return_goodslist_unreturnable_item, parent, false);
                }
                bindGoods(convertView, item);
                // Unreturnable rows show the ordered quantity string as received, not a parsed
                // number.
                ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.goods_num_tv),
                        mContext.getString(R.string.return_goodslist_item_num_label, item.sizeInfo.num));
                break;
        }
        return convertView;
    }

    protected void bindGoods(View convertView, ReturnItem item) {
        if (item.sizeInfo.productInfo != null) {
            ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.name), item.sizeInfo.productInfo.name);
            ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.brand), item.sizeInfo.productInfo.brandName);
            ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.goods_price_tv),
                    mContext.getString(R.string.cart_money, item.sizeInfo.productInfo.vipshopPrice));
            ImageView image = ViewHolderUtil.get(convertView, R.id.img);
            // An image is loaded only when there is a URL and ImageLoader is initialised.
            // Otherwise any pending load on this recycled view is cancelled and the picture
            // cleared, so the previous product's image is not left showing.
            if (image != null && !TextUtils.isEmpty(item.sizeInfo.productInfo.image) && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(item.sizeInfo.productInfo.image, image);
            } else if (image != null) {
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().cancelDisplayTask(image);
                }
                image.setImageDrawable(null);
            }
        }
        // The size label is set even when productInfo is null.
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.goods_size_tv),
                mContext.getString(R.string.return_goodslist_item_size_label, item.sizeInfo.sizeName));
    }

    protected void bindReturnable(View convertView, final ReturnItem item) {
        ((CheckBox) ViewHolderUtil.get(convertView, R.id.returnSelect)).setChecked(item.selected);
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.goods_num_show_tv), String.valueOf(item.num));
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.return_reason_tv),
                item.reason == null ? "" : item.reason.name);
        // 只有勾选的商品可以改数量和原因
        ViewUtils.setViewVisibility(ViewHolderUtil.get(convertView, R.id.goods_num_modify_layout), item.selected);
        // The count and reason controls stay hidden until the row is ticked.
        ViewUtils.setViewVisibility(ViewHolderUtil.get(convertView, R.id.return_reason_layout), item.selected);

        // Listeners are set again on every bind and capture the current item, so a recycled view
        // acts on the item it now shows.
        ViewHolderUtil.get(convertView, R.id.returnSelect_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling keeps num and reason, so unticking and ticking again restores the
                // earlier count and reason.
                item.selected = !item.selected;
                notifyDataSetChanged();
            }
        });
        ViewHolderUtil.get(convertView, R.id.goods_num_dec_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count stays between 1 and maxNum. With maxNum 2, decreasing from 2 gives 1
                // and a further decrease shows the minimum tip; increasing at 2 shows the maximum
                // tip.
                if (item.num <= 1) {
                    CartSupport.showTip(mContext, mContext.getString(R.string.return_goodslist_tip_goodsnum_min));
                } else {
                    item.num--;
                    notifyDataSetChanged();
                }
            }
        });
        ViewHolderUtil.get(convertView, R.id.goods_num_inc_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.num >= item.maxNum) {
                    CartSupport.showTip(mContext, mContext.getString(R.string.return_goodslist_tip_goodsnum_max));
                } else {
                    item.num++;
                    notifyDataSetChanged();
                }
            }
        });
        ViewHolderUtil.get(convertView, R.id.return_reason_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectReason(item);
            }
        });
    }

    protected void selectReason(final ReturnItem item) {
        // The names are built in the same order as mReasons, so the picker position indexes
        // mReasons directly.
        List<String> names = new ArrayList<String>();
        for (ReturnReason reason : mReasons) {
            names.add(reason.name);
        }
        CartSupport.showSelect(mContext, mContext.getString(R.string.return_goodslist_sel_reason_title),
                new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen reason applies only to this item, and the redraw shows its
                        // name in the row.
                        item.reason = mReasons.get(position);
                        notifyDataSetChanged();
                    }
                }, null);
    }
}
