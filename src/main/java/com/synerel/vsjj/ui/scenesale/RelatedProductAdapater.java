/*
 * Shows sale products in a RecyclerView, with each cell's image sized so that two cells fit across
 * the screen. The constructor derives the image size from the display width and a dimension
 * resource, and every ViewHolder reads those sizes to fix its image container. firstInit fills the
 * text views and is shared by onBindViewHolder and getRowMeasureHeight, which measures one
 * column's total height without attaching any views. Binding also loads the image, sets an
 * off-shelf or sold-out banner and wires a click that opens product detail with a code chosen from
 * the hosting activity.
 */
package com.synerel.vsjj.ui.scenesale;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vUtils.LogUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.data.model.VipProductItem;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.utils.StringHelper;
import com.synerel.vsjj.utils.Utils;

import java.util.ArrayList;

public class RelatedProductAdapater extends RecyclerView.Adapter<RelatedProductAdapater.ViewHolder> {

    private ArrayList<VipProductItem> items;
    Context context;


    /**
     * Context must be set first because every size here comes from its resources, and imageWidth
     * and imageHeight must exist before any ViewHolder is built. With a display width of 1080 and
     * a half distance of 10, the width is 540 - 30 = 510 and the height is 574. The cast applies
     * to the dimension before it is multiplied by three.
     */
    public RelatedProductAdapater(Context context, ArrayList<VipProductItem> items,int flag) {
        this.items = items;
        this.context = context;
        this.flag = flag;
        itemMarginHeight = (int) (context.getResources().getDimension(R.dimen.product_item_half_distance) *2);
        imageWidth = AndroidUtils.getDisplayWidth() / 2 - (int)context.getResources().getDimension(R.dimen.product_item_half_distance) * 3;
        // image aspect ratio 510:574 (width:height)
        imageHeight = (int) (imageWidth * 574.0 / 510.0);
        textSize =  context.getResources().getDimensionPixelSize(R.dimen.text_product_name);

    }

    /**
     * Two half distances, the vertical gap counted once per cell when row heights are summed.
     */
    int itemMarginHeight;
    int textSize;
    int flag;

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setData(ArrayList<VipProductItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.product_sale_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Every row uses the single product_sale_item layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    int imageWidth;
    int imageHeight;

    /**
     * Sums the heights of items rowPosition, rowPosition+rowInterval and so on, using one scratch
     * holder bound with text only. The image container's height is fixed in the holder's
     * constructor, so skipping the image load does not change the measured height. With five
     * items, rowPosition 1 and rowInterval 2, indices 1 and 3 give margin + (h1 + margin) + (h3 +
     * margin). An empty list returns one margin.
     */
    public int getRowMeasureHeight(ViewGroup parent, int rowPosition, int rowInterval) {
        ViewHolder holder =  onCreateViewHolder(parent, 0);
        int itemMarginHeight = (int) (context.getResources().getDimension(R.dimen.product_item_half_distance) * 2);
        int totalHeight = itemMarginHeight;

        for (int i=rowPosition; i < items.size(); i+=rowInterval) {
            VipProductItem item = items.get(i);
            firstInit(holder, item);
            // A spec of 0 means UNSPECIFIED, so the view reports its natural height.
            holder.container.measure(0,0);
            int height =  holder.container.getMeasuredHeight();
            LogUtils.debug(String.format("pos %d height = %d", i, height));
            totalHeight +=  height + itemMarginHeight;
        }
        return totalHeight;
    }

    ViewHolder holder;
    /**
     * Shared text binding; the name width is pinned to the image width so long names wrap under
     * the image.
     */
    void firstInit(ViewHolder holder, VipProductItem item) {
        holder.txtName.setText(item.name);
        holder.txtName.getLayoutParams().width = imageWidth;
        //原价
        holder.txtPriceOrigin.getPaint().setFlags(holder.txtPriceOrigin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        holder.txtPriceOrigin.setText("￥" + item.marketPrice);
        //唯品价格
        holder.txtPriceVip.setText("￥" + item.vipshopPrice);
        holder.txtAgio.setText(Utils.decodeDiscount(item.discount));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final int pos = position;
        final VipProductItem  item = items.get(position);

        firstInit(holder, item);
        // Flag 3 shows the first middle image, or passes null when there is none; every other flag
        // uses the main image.
        if (flag ==3){
            if (item.middleImage != null && item.middleImage.length > 0) {
                ImageLoaderUtils.loadingImage(context, holder.imgIcon, item.middleImage[0]);
            } else {
                ImageLoaderUtils.loadingImage(context, holder.imgIcon, null);
            }
        } else {
            ImageLoaderUtils.loadingImage(context, holder.imgIcon, item.image);
        }
        try {
            long sellTimeTo = item.sellTimeTo;
        } catch (Exception ex) {
        }
        // The host activity picks the detail source code: 102 and 104 pass false, and any other
        // host passes the list position with 105.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof ArticleSaleActivity){
                    ActivityHelper.startProductDetail(context, item.gid,false, 102);
                } else if (context instanceof SituationSaleActivity) {
                    ActivityHelper.startProductDetail(context, item.gid,false, 104);
                } else {
                    ActivityHelper.startProductDetail(context, item.gid, pos,105);
                }
            }
        });

        //是否已下架或已抢光
        if (StringHelper.isTrue(item.offShelf)) {
            holder.outView.setVisibility(View.VISIBLE);
            holder.outView.setText("已下架");
        } else if (StringHelper.isTrue(item.saleOut)) {
            holder.outView.setVisibility(View.VISIBLE);
            holder.outView.setText(R.string.snapped_up);
        } else {
            holder.outView.setVisibility(View.GONE);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View container;
        public View imageCont;
        public TextView txtName;
        public TextView txtPriceOrigin;
        public TextView txtPriceVip;
        public TextView txtAgio;
        public ImageView imgIcon;
        public TextView outView;

        public ViewHolder(View container) {
            super(container);
            this.container = container;
            imageCont = container.findViewById(R.id.imgcontain);

            txtName = (TextView) container.findViewById(R.id.information_sale_item_name);

            txtPriceOrigin = (TextView) container.findViewById(R.id.sale_item_price_original);
            txtPriceVip = (TextView) container.findViewById(R.id.sale_item_price_now);
            txtAgio = (TextView) container.findViewById(R.id.sale_item_ago);

            imgIcon = (ImageView) container.findViewById(R.id.information_sale_item_image);

            outView = (TextView) container.findViewById(R.id.product_sell_out);

            // Uses the outer adapter's sizes, so every cell's image box matches the value computed
            // in the constructor.
            imageCont.getLayoutParams().width = imageWidth;
            imageCont.getLayoutParams().height = imageHeight;
        }

    }

}
