/*
 * Backs a list that mixes date headers with collected group records, choosing one of three row
 * layouts per entry. getView inflates a row or reuses a recycled one, keeping its child views in a
 * holder stored in the view tag, then hands the holder to the matching init method to fill it.
 * Article and scene rows put a touch listener on a mask view: pressing fades the mask out, a
 * vertical drag of more than 10 pixels fades it back in, and releasing opens a detail activity for
 * that post. The touch state (start Y and both animators) lives in adapter fields shared by every
 * row, so each gesture relies on its own ACTION_DOWN having set them first.
 */
package com.synerel.vsjj.ui.find;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.data.model.CollectedGroupInfo;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.scenesale.ArticleSaleActivity;
import com.synerel.vsjj.ui.scenesale.SituationSaleActivity;
import com.synerel.vsjj.utils.Utils;

import java.util.ArrayList;

public class FindGoodsAdapter extends BaseAdapter {

    /**
     * These constants are also the view-type indices handed to ListView, so they must stay
     * distinct and within 0 to getViewTypeCount() - 1.
     */
    final static int TYPE_ARTICLE = 0;
    final static int TYPE_SCENE = 1;
    final static int TYPE_DATE = 2;

    /**
     * Y of the most recent ACTION_DOWN on any mask, in the mask's own coordinates; ACTION_MOVE
     * measures drag distance from it.
     */
    int startY;
    /**
     * Fade-in started once a drag passes the threshold; a new animator is created on each
     * qualifying move.
     */
    ObjectAnimator showAnimator;
    /**
     * Fade-out started on ACTION_DOWN; ACTION_MOVE and ACTION_UP cancel it and assume it was
     * already created.
     */
    ObjectAnimator hideAnimator;
    boolean isStart = false;

    /**
     * Holds CollectedGroupInfo.ExDate and CollectedGroupInfo objects only; getItemViewType casts
     * anything that is not an ExDate to CollectedGroupInfo.
     */
    ArrayList data;
    BaseActivity mContext;
    private LayoutInflater mInflater;

    public FindGoodsAdapter(BaseActivity context){
        data = new ArrayList();
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Keeps the caller's list by reference, so later changes to that list show up after
     * notifyDataSetChanged.
     */
    public FindGoodsAdapter(BaseActivity context,ArrayList data){
        this.data = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Because each type uses its own layout and holder class, ListView only passes back a
        // recycled view of the same type, which keeps the getTag casts below consistent.
        int type = getItemViewType(position);
        ArticleHolder articleHolder;
        SceneHolder sceneHolder;
        DateHolder dateHolder;

        final Object info = data.get(position);

        switch (type){
            case TYPE_ARTICLE:
                if(view == null){
                    view = LayoutInflater.from(mContext).inflate(R.layout.find_article_item,viewGroup,false);
                    articleHolder = new ArticleHolder();
                    articleHolder.view = view;
                    articleHolder.img = (ImageView)view.findViewById(R.id.image);
                    articleHolder.pv = (TextView)view.findViewById(R.id.pv);
                    articleHolder.tag = (TextView)view.findViewById(R.id.tag);
                    articleHolder.tagBg = (ImageView)view.findViewById(R.id.tag_bg);
                    articleHolder.title = (TextView)view.findViewById(R.id.title);
                    articleHolder.description = (TextView)view.findViewById(R.id.description);
                    articleHolder.layout = (RelativeLayout)view.findViewById(R.id.title_layout);
                    articleHolder.mask = (ImageView)view.findViewById(R.id.mask);

                    // The image and mask share the 750 by 470 design size so the mask covers the
                    // picture; the title strip uses 750 by 160.
                    Utils.setParamsByDensity(articleHolder.img, mContext, 750, 470);
                    Utils.setParamsByDensity(articleHolder.mask, mContext, 750, 470);
                    Utils.setParamsByDensity(articleHolder.layout, mContext, 750, 160);
                    view.setTag(articleHolder);

                }else{
                    articleHolder = (ArticleHolder)view.getTag();
                }
                // Binding runs for both fresh and recycled rows, so the init methods reset every
                // field a previous item may have changed.
                initArticleData(articleHolder, position);
                break;
            case TYPE_SCENE:
                if(view == null){
                    view = LayoutInflater.from(mContext).inflate(R.layout.find_scene_item,viewGroup,false);
                    sceneHolder = new SceneHolder();
                    sceneHolder.img = (ImageView)view.findViewById(R.id.image);
                    sceneHolder.title = (TextView)view.findViewById(R.id.title);
                    sceneHolder.layout = (LinearLayout)view.findViewById(R.id.info_linear);
                    sceneHolder.pv = (TextView)view.findViewById(R.id.pv);
                    sceneHolder.tag = (TextView)view.findViewById(R.id.subtitle);
                    sceneHolder.mask = (RelativeLayout)view.findViewById(R.id.mask);

                    // Sizing is applied to the R.id.layout container, not the holder views, with a
                    // 750 by 630 design size.
                    Utils.setParamsByDensity(view.findViewById(R.id.layout), mContext, 750, 630);
                    view.setTag(sceneHolder);
                }else{
                    sceneHolder = (SceneHolder)view.getTag();
                }

                initSceneData(sceneHolder, position);
                break;
            case TYPE_DATE:
                if(view == null){
                    view = LayoutInflater.from(mContext).inflate(R.layout.find_date_item,viewGroup,false);
                    dateHolder = new DateHolder();
                    dateHolder.layout = (LinearLayout)view.findViewById(R.id.date_layout);
                    dateHolder.month = (TextView)view.findViewById(R.id.month);
                    dateHolder.day = (TextView)view.findViewById(R.id.day);

                    Utils.setParamsByDensity(dateHolder.layout, mContext, 750, 120);
                    view.setTag(dateHolder);
                }else{
                    dateHolder = (DateHolder) view.getTag();
                }

                // Only ExDate entries reach this case, so the direct cast matches getItemViewType.
                initDate(dateHolder, (CollectedGroupInfo.ExDate) info);
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // An ExDate gives a date row; otherwise a typeName of "dapei" gives a scene row and any
        // other value gives an article row.
        Object info = data.get(position);
        if(info instanceof CollectedGroupInfo.ExDate){
            return TYPE_DATE;
        }else{
            CollectedGroupInfo groupInfo = (CollectedGroupInfo)info;
            if(groupInfo.typeName.equals("dapei")){
                return TYPE_SCENE;
            }else{
                return TYPE_ARTICLE;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type constants above, or ListView's recycler can receive an
        // out-of-range type.
        return 3;
    }

    /**
     * Swaps in the new list and triggers a redraw of all visible rows.
     */
    public void setData(ArrayList data){
        this.data = data;
        notifyDataSetChanged();
    }

    void initArticleData(ArticleHolder holder,final int position){
        CollectedGroupInfo info = (CollectedGroupInfo) data.get(position);
        // A recycled row may still show the previous item's picture, so the placeholder is shown
        // centred before the load starts.
        holder.img.setScaleType(ImageView.ScaleType.CENTER);
        holder.img.setImageResource(R.drawable.find_item_default);
        final CollectedGroupInfo finalInfo = info;
        // When the load completes the scale type switches to FIT_XY, so the bitmap fills the
        // density-sized image view.
        ImageLoaderUtils.loadingImage(mContext, holder.img, info.extData.coverImage, R.drawable.find_item_default, new ImageLoaderUtils.LoadListener() {
            @Override
            public void onComplete(View view, Bitmap loadedImage) {
                super.onComplete(view, loadedImage);
                ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
            }

            @Override
            public void onFail() {
                super.onFail();
            }
        });
        holder.title.setText(info.title);
        holder.description.setText(info.subTitle);
        holder.tag.setText(info.extData.categoryTag);
        // The view count is shown with a localized suffix appended, such as the count 35 followed
        // by the R.string.person text.
        holder.pv.setText(info.pv + mContext.getString(R.string.person));

        //mask
        holder.mask.setVisibility(View.VISIBLE);
        // Setting the listener replaces any listener left from a recycled row. Returning true
        // consumes the gesture, so the mask receives the later MOVE and UP events.
        holder.mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        // Records where the press started; the threshold test in ACTION_MOVE is
                        // measured from here.
                        FindGoodsAdapter.this.startY = (int)motionEvent.getY();

                        // Fades the mask from fully opaque to transparent over 500 ms while the
                        // finger is down.
                        PropertyValuesHolder hideHolder = PropertyValuesHolder.ofFloat("alpha",1.0f,0.0f);
                        hideAnimator = ObjectAnimator.ofPropertyValuesHolder(view, hideHolder);
                        hideAnimator.setDuration(500);
                        hideAnimator.start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveY = motionEvent.getY();
                        // Example: DOWN at y=100 and MOVE at y=112 gives 12 > 10, so the fade-out
                        // stops and a 1500 ms fade-in from 0 starts. Every further move beyond 10
                        // pixels restarts that fade-in from 0.
                        if(Math.abs(moveY - startY) > 10){
                            isStart = true;
                            hideAnimator.cancel();

                            PropertyValuesHolder showHolder = PropertyValuesHolder.ofFloat("alpha",0.0f,1.0f);
                            showAnimator = ObjectAnimator.ofPropertyValuesHolder(view, showHolder);
                            showAnimator.setDuration(1500);
                            showAnimator.start();

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the mask snaps back to full opacity whether or not a drag
                        // happened.
                        hideAnimator.cancel();
                        view.setAlpha(1.0f);
                        // If the mask was made invisible, it and the sibling with id pv in the
                        // same parent are both shown again.
                        if(view.getVisibility() == View.INVISIBLE){
                            view.setVisibility(View.VISIBLE);
                            ViewGroup viewGroup = (ViewGroup)view.getParent();
                            View articleLinear = viewGroup.findViewById(R.id.pv);
                            articleLinear.setVisibility(View.VISIBLE);
                        }
                        // The activity opens on every release, including after a drag, with the
                        // post id and a 1-based position, so row 0 is sent as 1.
                        Intent intent = new Intent();
                        intent.putExtra("postId", finalInfo.postId);
                        intent.setClass(mContext, ArticleSaleActivity.class);
                        intent.putExtra("position", position + 1);
                        intent.putExtra("origin", 12);
                        mContext.startActivity(intent);
                        break;
                }
                return true;
            }
        });

    }


    /**
     * Binds a scene row the same way as an article row; only the tag handling, the target activity
     * and the sibling restored on release differ.
     */
    void initSceneData(SceneHolder holder,final int position){
        CollectedGroupInfo info = (CollectedGroupInfo)data.get(position);
        holder.img.setScaleType(ImageView.ScaleType.CENTER);
        holder.img.setImageResource(R.drawable.find_item_default);
        ImageLoaderUtils.loadingImage(mContext, holder.img, info.extData.coverImage, R.drawable.find_item_default, new ImageLoaderUtils.LoadListener() {
            @Override
            public void onComplete(View view, Bitmap loadedImage) {
                super.onComplete(view, loadedImage);
                ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
            }

            @Override
            public void onFail() {
                super.onFail();
            }
        });

        holder.title.setText(info.title);

        // The whole info strip is hidden when Utils.isNull is true for the category tag, rather
        // than showing an empty label; otherwise it is shown again for recycled rows.
        if(Utils.isNull(info.extData.categoryTag)){
            holder.layout.setVisibility(View.GONE);
        }else{
            holder.layout.setVisibility(View.VISIBLE);
            holder.tag.setText(info.extData.categoryTag);
        }

        //mask
        final CollectedGroupInfo finalInfo2 = info;
        holder.mask.setVisibility(View.VISIBLE);
        holder.mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        // Records the press start for the same 10-pixel drag test used by article
                        // rows.
                        FindGoodsAdapter.this.startY = (int)motionEvent.getY();
                        FindGoodsAdapter.this.startY = (int)motionEvent.getY();

                        PropertyValuesHolder hideHolder = PropertyValuesHolder.ofFloat("alpha",1.0f,0.0f);
                        hideAnimator = ObjectAnimator.ofPropertyValuesHolder(view, hideHolder);
                        hideAnimator.setDuration(500);
                        hideAnimator.start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveY = motionEvent.getY();
                        if(Math.abs(moveY - startY) > 10){
                            isStart = true;
                            hideAnimator.cancel();

                            PropertyValuesHolder showHolder = PropertyValuesHolder.ofFloat("alpha",0.0f,1.0f);
                            showAnimator = ObjectAnimator.ofPropertyValuesHolder(view, showHolder);
                            showAnimator.setDuration(1500);
                            showAnimator.start();

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        hideAnimator.cancel();
                        view.setAlpha(1.0f);
                        if(view.getVisibility() == View.INVISIBLE){
                            view.setVisibility(View.VISIBLE);
                            ViewGroup viewGroup = (ViewGroup)view.getParent();
                            // For scene rows the sibling restored is R.id.info, not R.id.pv.
                            View articleLinear = viewGroup.findViewById(R.id.info);
                            articleLinear.setVisibility(View.VISIBLE);
                        }
                        // Release opens SituationSaleActivity with the same extras as article
                        // rows, again with a 1-based position.
                        Intent intent = new Intent();
                        intent.putExtra("postId", finalInfo2.postId);
                        intent.setClass(mContext, SituationSaleActivity.class);
                        intent.putExtra("position", position+1);
                        intent.putExtra("origin", 12);
                        mContext.startActivity(intent);
                        break;
                }
                return true;
            }
        });

        // The view count is bound after the listener, with the same localized suffix as article
        // rows.
        holder.pv.setText(info.pv+mContext.getString(R.string.person));
    }

    /**
     * A type 1 entry shows its title in braces and hides the month. Any other entry expects a
     * title like "03-15": "03" loses its leading zero, decodes to 3 and picks month_index[2], and
     * "15" becomes the day.
     */
    void initDate(DateHolder holder,CollectedGroupInfo.ExDate info){
        if(info.type == 1){
            holder.day.setText("{"+info.title+"}");
            holder.month.setVisibility(View.GONE);
        }else{
            // A recycled row may have hidden the month, so it is shown again before being filled.
            holder.month.setVisibility(View.VISIBLE);
            String[] mon = mContext.getResources().getStringArray(R.array.month_index);
            String[] arr = info.title.split("-");
            String month;
            // Integer.decode reads a leading 0 as octal, so "08" and "09" would be rejected;
            // stripping the zero gives "8" and "9" instead.
            if(arr[0].startsWith("0")){
                month = mon[Integer.decode(arr[0].substring(1)) - 1];
            }else{
                month = mon[Integer.decode(arr[0]) - 1];
            }

            holder.day.setText(arr[1]);
            holder.month.setText(month);
        }
    }

    /**
     * Caches an article row's child views so findViewById runs only when the row is first
     * inflated.
     */
    class ArticleHolder {
        View view;
        ImageView img;
        TextView pv;
        TextView tag;
        ImageView tagBg;
        TextView title;
        TextView description;
        RelativeLayout layout;
        ImageView mask;
    }

    /**
     * Caches a scene row's child views; here the mask is a RelativeLayout, not an ImageView.
     */
    class SceneHolder {
        ImageView img;
        LinearLayout layout;
        TextView tag;
        TextView title;
        TextView pv;
        RelativeLayout mask;
    }

    /**
     * Caches a date row's child views: the sized container, the month label and the day label.
     */
    class DateHolder {
        LinearLayout layout;
        TextView month;
        TextView day;
    }
}
