/*
 * Adds position-based cart actions on top of the SDK goods adapter: opening a product's details,
 * deleting an item through the inherited delete path or directly, and reading a goods id. Each
 * method takes the row data at the given position, casts it to SizeInfoWrapper and works from its
 * sizeInfo and the product info inside it.
 */
package com.synerel.vsjj.ui.cart;

import android.content.Context;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.cart.CartCreator;
import com.synerel.sdk.cart.model.entity.cart.GoodsModel;
import com.synerel.sdk.cart.model.entity.cart.SizeInfo;
import com.synerel.sdk.cart.ui.adapter.CartGoodsListAdapter;
import com.synerel.sdk.custom.CartSupport;

/**
 * 购物车adapter：商品item
 */
public class CartListAdapter extends CartGoodsListAdapter {

    public CartListAdapter(Context context) {
        super(context);
    }

    /**
     * 展示商品详情信息
     */
    public void showProductDtatilInfo(int position) {
        // Only rows of view type 1 are treated as goods; for any other row type a tap does
        // nothing.
        if (1 == getItemViewType(position)) {
            SizeInfoWrapper siw = (SizeInfoWrapper) getItemData(position);
            if (siw != null)
                onGoodsItemClick(siw);
        }
    }

    public void deleteProductAndShowDailog(int position) {
        // The row at this position must hold a SizeInfoWrapper; deletion, including any prompt, is
        // left to the inherited doDeleteProduct.
        final SizeInfoWrapper siw = (SizeInfoWrapper) getItemData(position);
        final SizeInfo sizeInfo = siw.sizeInfo;
        doDeleteProduct(sizeInfo);
    }

    public String getGoodsId(int position) {
        final SizeInfoWrapper siw = (SizeInfoWrapper) getItemData(position);
        final SizeInfo sizeInfo = siw.sizeInfo;
        GoodsModel gm = sizeInfo.productInfo;
        String goodsId = gm.id;
        return goodsId;
    }

    /**
     * 删除商品，不带弹框
     */
    public void deleteProduct(int position) {
        final SizeInfoWrapper siw = (SizeInfoWrapper) getItemData(position);
        final SizeInfo sizeInfo = siw.sizeInfo;

        CartSupport.showProgress(mContext);

        // Deletes by the product's sizeId, and the progress indicator shown above is hidden in
        // both callbacks; on failure the SDK status message is shown as an error.
        CartCreator.getCartController().deleteProduct(mContext, sizeInfo.productInfo.sizeId, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(mContext);
            }

            @Override
            public void onFailed(VipAPIStatus exception) {
                CartSupport.hideProgress(mContext);
                CartSupport.showError(mContext, exception.getMessage());
            }
        });
    }
}
