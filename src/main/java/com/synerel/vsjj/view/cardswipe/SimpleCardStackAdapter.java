/*
 * Binds CardModel data into inflated card layouts and reuses each layout through a Holder kept in
 * its tag. Position 0 never shows the counter block. Other positions show a current and a total
 * number derived from mOffset and mTotal, which are 0 until setNumber runs. Cards whose postId is
 * "-2" or "-3" hide the new badge and the counter. Other cards show their title, plus the badge
 * when isTodayCard.
 */
package com.synerel.vsjj.view.cardswipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;

/**
 * A simple card stack adapter
 */
public final class SimpleCardStackAdapter extends CardStackAdapter {

    public int mTotal ,mOffset;
    public SimpleCardStackAdapter(Context mContext) {
        super(mContext);
    }

    public void setNumber(int total,int offset){
        this.mTotal = total;
        this.mOffset = offset;
    }
    @Override
    public View getCardView(int position, CardModel model, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(getContext()).inflate(R.layout.std_card_inner_lib, parent, false);
            assert convertView != null;
            // The view lookups run once per inflated layout; later binds read them back from the
            // tag.
            Holder holder = new Holder();
            holder.imgView = (ImageView) convertView.findViewById(R.id.image);
            holder.textView = (TextView) convertView.findViewById(R.id.title);
            holder.newView = convertView.findViewById(R.id.feature_new);
            holder.cartCont = convertView.findViewById(R.id.cardcont);
            holder.curView = (TextView) convertView.findViewById(R.id.curitem);
            holder.totalView = (TextView) convertView.findViewById(R.id.totalnum);
            convertView.setTag(holder);
         }

        Holder holder = (Holder) convertView.getTag();
        // Visibility is set on every bind because a reused layout may still carry the other state.
        if (position == 0){
            if (holder.cartCont.getVisibility() == View.VISIBLE)
                holder.cartCont.setVisibility(View.GONE);
        }else {
            if (holder.cartCont.getVisibility() == View.GONE)
                holder.cartCont.setVisibility(View.VISIBLE);

            // With offset 20, position 3 shows 24 and position 12 shows 32. Positions 9 and 10
            // both show 30.
            if (position < 10){
                holder.curView.setText(""+(mOffset+position+1));
            }else {
                holder.curView.setText(""+(mOffset+position));
            }
            // A total of 15 shows 13 and 8 shows 7. Totals 10 and 11 both show 9.
            if (mTotal > 10){
                holder.totalView.setText(""+(mTotal-2));
            }else {
                holder.totalView.setText(""+(mTotal-1));
            }
        }

        // postId must not be null here, or equals throws a NullPointerException. For "-2" and "-3"
        // the title text is not set.
        if (model.postId.equals("-2")){
            holder.newView.setVisibility(View.GONE);
            if (holder.cartCont.getVisibility() == View.VISIBLE)
                holder.cartCont.setVisibility(View.GONE);
        }else if (model.postId.equals("-3")){
            holder.newView.setVisibility(View.GONE);
            if (holder.cartCont.getVisibility() == View.VISIBLE)
                holder.cartCont.setVisibility(View.GONE);
        }else {
            holder.textView.setText(model.getTitle());
            if (model.isTodayCard()){
                holder.newView.setVisibility(View.VISIBLE);
            }else {
                holder.newView.setVisibility(View.GONE);
            }
        }

        // The image is loaded from imgUrl for every card, including "-2" and "-3".
        ImageLoaderUtils.loadingImage(getContext(),holder.imgView, model.getImgUrl());
        return convertView;
    }

    /**
     * Caches the views of one inflated card layout.
     */
    class Holder {
        ImageView imgView;
        TextView textView;
        TextView curView ,totalView;
        View newView;
        View cartCont;
    }
}
