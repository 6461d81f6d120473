/*
 * Flattens two data sets into one list of rows: supplier headers each followed by their cart
 * entries, then, if any history exists, one history header followed by the history entries.
 * setData and setHistoryData each store one source and call buildItems, which rebuilds the whole
 * flat list from both, so they can arrive in any order. Each row is a small wrapper whose class
 * decides its view type and layout. Row buttons call the cart controller to change quantities,
 * delete entries, re-add or delete history entries; the adapter's own rows change only through the
 * setters.
 */
package com.synerel.sdk.cart.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.adapter.ViewHolderUtil;
import com.synerel.sdk.base.utils.NumberUtils;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.CartCreator;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.model.entity.cart.SizeInfo;
import com.synerel.sdk.cart.model.entity.cart.SupplierInfo;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.dialog.CustomDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车商品列表：按供应商分组的商品，其后是可能订单（购物车历史）。
 */
public class CartGoodsListAdapter extends BaseAdapter {

    /** 供应商标题 */
    public static final int TYPE_SUPPLIER = 0;
    /** 购物车商品 */
    public static final int TYPE_GOODS = 1;
    /** 可能订单标题 */
    public static final int TYPE_HISTORY_SECTION = 2;
    /** 可能订单商品 */
    public static final int TYPE_HISTORY = 3;

    protected Context mContext;

    protected LayoutInflater mInflater;

    /**
     * Flat row list rebuilt by buildItems; positions index straight into it, and it holds only the
     * four wrapper kinds below.
     */
    protected List<Object> mItems = new ArrayList<Object>();

    /**
     * Kept by reference as given and walked again on every rebuild.
     */
    protected List<SupplierInfo> mSuppliers;

    protected List<SizeInfo> mHistory;

    /**
     * The wrappers only tag each row's kind; getItemViewType tells them apart by class, so the
     * same SizeInfo yields a goods row or a history row depending on its wrapper.
     */
    public static class SupplierWrapper {
        public SupplierInfo supplierInfo;
    }

    public static class SizeInfoWrapper {
        public SizeInfo sizeInfo;
    }

    /**
     * Carries no data; its single instance marks the start of the history section.
     */
    public static class HistorySectionWrapper {
    }

    public static class HistorySizeInfoWrapper {
        public SizeInfo sizeInfo;
    }

    public CartGoodsListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置购物车商品
     */
    public void setData(List<SupplierInfo> suppliers) {
        // Only the cart part changes; the history stays as last set.
        mSuppliers = suppliers;
        buildItems();
    }

    /**
     * 设置可能订单商品
     */
    public void setHistoryData(List<SizeInfo> history) {
        mHistory = history;
        buildItems();
    }

    /**
     * E.g. supplier A with 2 entries, supplier B with none and 1 history entry give A header, 2
     * goods rows, history header, 1 history row: 5 rows, with B left out.
     */
    protected void buildItems() {
        mItems.clear();
        if (mSuppliers != null) {
            for (SupplierInfo supplierInfo : mSuppliers) {
                // Null suppliers and suppliers without entries are skipped so no header appears
                // with nothing under it.
                if (supplierInfo == null || supplierInfo.sizeList == null || supplierInfo.sizeList.isEmpty()) {
                    continue;
                }
                SupplierWrapper supplierWrapper = new SupplierWrapper();
                supplierWrapper.supplierInfo = supplierInfo;
                mItems.add(supplierWrapper);
                for (SizeInfo sizeInfo : supplierInfo.sizeList) {
                    SizeInfoWrapper wrapper = new SizeInfoWrapper();
                    wrapper.sizeInfo = sizeInfo;
                    mItems.add(wrapper);
                }
            }
        }
        // The history header is added only when there is at least one history entry.
        if (mHistory != null && !mHistory.isEmpty()) {
            mItems.add(new HistorySectionWrapper());
            for (SizeInfo sizeInfo : mHistory) {
                HistorySizeInfoWrapper wrapper = new HistorySizeInfoWrapper();
                wrapper.sizeInfo = sizeInfo;
                mItems.add(wrapper);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    /**
     * @return 该行的数据：SupplierWrapper、SizeInfoWrapper、HistorySectionWrapper或HistorySizeInfoWrapper
     */
    public Object getItemData(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four TYPE_ constants, which run 0 to 3 as the framework requires for view
        // types.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItemData(position);
        if (item instanceof SizeInfoWrapper) {
            return TYPE_GOODS;
        } else if (item instanceof HistorySectionWrapper) {
            return TYPE_HISTORY_SECTION;
        } else if (item instanceof HistorySizeInfoWrapper) {
            return TYPE_HISTORY;
        }
        // Anything else, a SupplierWrapper or the null for an out-of-range position, falls through
        // to the supplier header type.
        return TYPE_SUPPLIER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type picks the layout, and the framework hands back only a convertView from a row of
        // the same type, so a non-null one is reused as is.
        int type = getItemViewType(position);
        Object item = getItemData(position);
        switch (type) {
            case TYPE_GOODS:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.sdk_adapter_cart_main_listitem_goods_info, parent, false);
                }
                bindGoods(convertView, (SizeInfoWrapper) item);
                break;
            case TYPE_HISTORY_SECTION:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.sdk_adapter_cart_history_section, parent, false);
                }
                // The history header has fixed content, so nothing is bound.
                break;
            case TYPE_HISTORY:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.sdk_adapter_cart_main_historyitem_goods_info, parent, false);
                }
                bindHistory(convertView, (HistorySizeInfoWrapper) item);
                break;
            default:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.sdk_adapter_cart_main_supplier_section, parent, false);
                }
                SupplierInfo supplierInfo = ((SupplierWrapper) item).supplierInfo;
                ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.cart_supplier_section_name_tv), supplierInfo.supplierName);
                break;
        }
        return convertView;
    }

    /**
     * 商品名称、品牌、尺码、价格和图片，购物车商品和可能订单商品共用
     */
    protected void bindProduct(View convertView, SizeInfo sizeInfo) {
        // Product fields are set only when productInfo is present; the size name is set in either
        // case.
        if (sizeInfo.productInfo != null) {
            ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.cart_listitem_product_name_tv), sizeInfo.productInfo.name);
            ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.cart_listitem_brand_name_tv), sizeInfo.productInfo.brandName);
            // Both prices go through the cart_money format string with the raw price text as its
            // argument.
            ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.cart_listitem_price_sale_tv),
                    mContext.getString(R.string.cart_money, sizeInfo.productInfo.vipshopPrice));
            ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.cart_listitem_price_ori_tv),
                    mContext.getString(R.string.cart_money, sizeInfo.productInfo.marketPrice));
            ImageView imageView = ViewHolderUtil.get(convertView, R.id.cart_listitem_product_image_iv);
            // An image loads only if the view exists, a URL is given and the loader is
            // initialised; otherwise any pending load into this view is cancelled and the picture
            // cleared, so a recycled row neither shows nor later receives the previous product's
            // image.
            if (imageView != null && !TextUtils.isEmpty(sizeInfo.productInfo.image) && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(sizeInfo.productInfo.image, imageView);
            } else if (imageView != null) {
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().cancelDisplayTask(imageView);
                }
                imageView.setImageDrawable(null);
            }
        }
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.cart_listitem_size_info_tv), sizeInfo.sizeName);
    }

    /**
     * Listeners close over this row's SizeInfo and are set again on every bind, so a recycled row
     * acts on the item it now shows.
     */
    protected void bindGoods(View convertView, final SizeInfoWrapper wrapper) {
        final SizeInfo sizeInfo = wrapper.sizeInfo;
        bindProduct(convertView, sizeInfo);
        ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.cart_listitem_num_show_tv), sizeInfo.num);
        ViewUtils.setOnClickListener(ViewHolderUtil.get(convertView, R.id.cart_listitem_num_red_tv), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going below 1 becomes a confirmed delete instead of sending 0, e.g. num "3"
                // sends 2, while num "1" opens the delete dialog.
                int num = NumberUtils.getInt(sizeInfo.num);
                if (num > 1) {
                    doUpdateProductNumber(sizeInfo, num - 1);
                } else {
                    doDeleteProduct(sizeInfo);
                }
            }
        });
        ViewUtils.setOnClickListener(ViewHolderUtil.get(convertView, R.id.cart_listitem_num_inc_tv), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = NumberUtils.getInt(sizeInfo.num);
                // The limit applies only when maxNum is present, e.g. num 5 with maxNum 5 shows
                // the over-limit tip; with maxNum empty the count goes up unchecked here.
                if (!TextUtils.isEmpty(sizeInfo.maxNum) && num >= NumberUtils.getInt(sizeInfo.maxNum)) {
                    CartSupport.showTip(mContext, mContext.getString(R.string.cart_tip_over_buymax));
                } else {
                    doUpdateProductNumber(sizeInfo, num + 1);
                }
            }
        });
        ViewUtils.setOnClickListener(ViewHolderUtil.get(convertView, R.id.cart_listitem_product_del_iv), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDeleteProduct(sizeInfo);
            }
        });
        // The picture, not the whole row, opens product details.
        ViewUtils.setOnClickListener(ViewHolderUtil.get(convertView, R.id.cart_listitem_product_image_iv), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoodsItemClick(wrapper);
            }
        });
    }

    /**
     * History rows have no quantity controls; they can only be re-added or deleted.
     */
    protected void bindHistory(View convertView, HistorySizeInfoWrapper wrapper) {
        final SizeInfo sizeInfo = wrapper.sizeInfo;
        bindProduct(convertView, sizeInfo);
        ViewUtils.setOnClickListener(ViewHolderUtil.get(convertView, R.id.cart_history_op_btn), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRebuyHistory(sizeInfo);
            }
        });
        ViewUtils.setOnClickListener(ViewHolderUtil.get(convertView, R.id.cart_listitem_product_del_iv), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDeleteHistory(sizeInfo);
            }
        });
    }

    /**
     * 点击商品，显示商品详情
     */
    protected void onGoodsItemClick(SizeInfoWrapper wrapper) {
        // Each link is null-checked, so a row without product data does nothing on tap.
        if (wrapper != null && wrapper.sizeInfo != null && wrapper.sizeInfo.productInfo != null) {
            CartSupport.showProductDetail(mContext, wrapper.sizeInfo.productInfo.id);
        }
    }

    /**
     * On success only the progress is hidden; the shown quantity changes when new cart data
     * arrives through setData.
     */
    protected void doUpdateProductNumber(SizeInfo sizeInfo, int num) {
        CartSupport.showProgress(mContext);
        // The new count is sent as its decimal string.
        CartCreator.getCartController().updateProductNumber(mContext, sizeInfo.sizeId, String.valueOf(num), new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(mContext);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                CartSupport.hideProgress(mContext);
                CartSupport.showError(mContext, status.getMessage());
            }
        });
    }

    /**
     * 确认后删除购物车商品
     */
    protected void doDeleteProduct(final SizeInfo sizeInfo) {
        // Only the confirm button sends the request; the cancel button is given no listener.
        new CustomDialogBuilder(mContext)
                .text(R.string.cart_confirm_delete)
                .leftBtn(R.string.cart_submit_delete_cancle, null)
                .rightBtn(R.string.cart_submit_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CartSupport.showProgress(mContext);
                        CartCreator.getCartController().deleteProduct(mContext, sizeInfo.sizeId, new VipAPICallback() {
                            @Override
                            public void onSuccess(Object data) {
                                CartSupport.hideProgress(mContext);
                            }

                            @Override
                            public void onFailed(VipAPIStatus status) {
                                CartSupport.hideProgress(mContext);
                                // A fixed delete-failed message is shown in place of the server's
                                // status message.
                                CartSupport.showError(mContext, mContext.getString(R.string.cart_tip_delete_failed));
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    /**
     * 可能订单商品重新加入购物车
     */
    protected void doRebuyHistory(SizeInfo sizeInfo) {
        CartSupport.showProgress(mContext);
        // Re-adding uses quantity "1" regardless of the history entry's num.
        CartCreator.getCartController().addToCart(mContext, sizeInfo.sizeId, "1", new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(mContext);
                // After a successful re-add the history is fetched again with a plain
                // VipAPICallback; this adapter does not use that result itself.
                CartCreator.getCartController().getCartHistory(mContext, new VipAPICallback());
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                CartSupport.hideProgress(mContext);
                CartSupport.showError(mContext, status.getMessage());
            }
        });
    }

    /**
     * 确认后删除可能订单商品
     */
    protected void doDeleteHistory(final SizeInfo sizeInfo) {
        new CustomDialogBuilder(mContext)
                .text(R.string.cart_history_confirm_delete)
                .leftBtn(R.string.cart_submit_delete_history_cancle, null)
                .rightBtn(R.string.cart_submit_delete_history, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // History deletion shows no progress and overrides only onFailed, so
                        // success gets no handling here.
                        CartCreator.getCartController().deleteCartHistory(mContext, sizeInfo.sizeId, new VipAPICallback() {
                            @Override
                            public void onFailed(VipAPIStatus status) {
                                CartSupport.showError(mContext, status.getMessage());
                            }
                        });
                    }
                })
                .build()
                .show();
    }
}
