/*
 * Shows a full-screen popup below an anchor view with two linked lists: categories from the given
 * BrandCatResult, and the sizes of the chosen category. Selection is not kept in this class; it
 * lives in the select flags of the CatResult and SizeResult objects themselves, so every change
 * shows up in the caller's BrandCatResult. Tapping a category clears every category flag, marks
 * the tapped one and builds a new size adapter for it. Tapping a size clears every size flag in
 * every category, marks the tapped size and closes the popup. Tapping the bottom layout also
 * closes it.
 */
package com.synerel.vsjj.ui.product;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerel.vsjj.R;
import com.synerel.vsjj.data.model.BrandCatResult;
import com.synerel.vsjj.data.model.CatResult;
import com.synerel.vsjj.data.model.SizeResult;

import java.util.ArrayList;
import java.util.List;

public class ProductSizePopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private BrandCatResult brandCatResult;
    private ListView sizeListView;
    private ListView cartListView;
    private View cartView;
    private View sizeView;
    private CartListAdapter cartListAdapter = null;
    private SizeListAdapter sizeListAdapter = null;
    /**
     * Index of the category whose sizes are listed; it starts at 0, so the first category is shown
     * and marked until the user taps another.
     */
    private int groupPosition = 0;
    private View anchor;
    private boolean isPreHeat;

    private PopupWindow mPopup;
    private View mViewGroup;

    public ProductSizePopupWindow(Context context, BrandCatResult brandCatResult, boolean isPreHeat, View view) {
        this.context = context;
        this.brandCatResult = brandCatResult;
        this.anchor = view;
        this.isPreHeat = isPreHeat;
        mViewGroup = LayoutInflater.from(context).inflate(R.layout.new_productsize_list, null);
        // The last argument makes the popup focusable, so it takes key input such as Back while it
        // is open.
        mPopup = new PopupWindow(mViewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // PopupWindow needs a non-null background for the outside-touch and Back-key dismissal
        // that comes with a focusable popup.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        initView();
    }

    /**
     * Calling this while the popup is already open does nothing, so repeated taps on the trigger
     * never stack popups.
     */
    public void show() {
        if (!mPopup.isShowing()) {
            mPopup.showAsDropDown(anchor);
        }
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }


    public void dismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        if (onDismissListener != null) {
            mPopup.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * Runs from the constructor, once mViewGroup is inflated; the adapters are set only when
     * BrandCatResult has data, so otherwise both lists stay empty.
     */
    public void initView() {
        sizeListView = (ListView) mViewGroup.findViewById(R.id.size_listview);
        sizeListView.setOnItemClickListener(this);
        cartView = mViewGroup.findViewById(R.id.cartlist_layout);
        sizeView = mViewGroup.findViewById(R.id.sizelist_layout);
        mViewGroup.findViewById(R.id.bottom_layout).setOnClickListener(this);
        cartView.setVisibility(View.VISIBLE);
        sizeView.setVisibility(View.VISIBLE);
        cartListView = (ListView) mViewGroup.findViewById(R.id.cart_listview);
        if (brandCatResult != null && brandCatResult.getData() != null) {
            cartListAdapter = new CartListAdapter(brandCatResult.getData());
            cartListView.setAdapter(cartListAdapter);
            // Marks the starting category so its row is drawn highlighted; other flags already set
            // in the data are left as they are.
            if (brandCatResult != null && brandCatResult.getData() != null && groupPosition < brandCatResult.getData().size() && brandCatResult.getData().get(groupPosition) != null) {
                CatResult catResult = brandCatResult.getData().get(groupPosition);
                if (catResult != null) {
                    catResult.setSelect(true);
                }
            }

            sizeListAdapter = new SizeListAdapter(groupPosition);
            sizeListView.setAdapter(sizeListAdapter);
        }
        // A category tap changes groupPosition, which the size-click handler then uses to find
        // which category's sizes were tapped.
        cartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (brandCatResult == null || brandCatResult.getData() == null || position >= brandCatResult.getData().size()) {
                    return;
                }
                if (brandCatResult != null && brandCatResult.getData() != null && position < brandCatResult.getData().size()) {
                    groupPosition = position;
                    CatResult catResult = brandCatResult.getData().get(groupPosition);
                    if (catResult != null) {
                        // Clears only the category flags; size flags stay, so a size chosen
                        // earlier in any category stays marked.
                        resetAllItem(true, false);
                        catResult.setSelect(true);
                        cartListAdapter.notifyDataSetChanged();
                    }
                    sizeView.setVisibility(View.VISIBLE);
                    // A new adapter is built instead of refreshing the old one, because each
                    // SizeListAdapter is bound to one category's size list when it is created.
                    sizeListAdapter = new SizeListAdapter(position);
                    sizeListView.setAdapter(sizeListAdapter);
                }
            }
        });
    }

    /**
     * Handles taps on the size list only; category taps go to the anonymous listener set in
     * initView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SizeResult sizeResult = null;
        // Every step of the lookup is checked, so a tap on a null or out-of-range entry does
        // nothing and the popup stays open.
        if (brandCatResult != null && brandCatResult.getData() != null && groupPosition < brandCatResult.getData().size()
                && brandCatResult.getData().get(groupPosition) != null && brandCatResult.getData().get(groupPosition).getSizes() != null && position < brandCatResult.getData().get(groupPosition).getSizes().size()
                && brandCatResult.getData().get(groupPosition).getSizes().get(position) != null) {
            sizeResult = brandCatResult.getData().get(groupPosition).getSizes().get(position);
        }

        if (sizeResult != null) {
            // Clears the size flags in every category, not only the current one, so at most one
            // size is marked across all categories after this tap.
            resetAllItem(false, true);
            sizeResult.setSelect(true);
            if (sizeListAdapter != null) {
                sizeListAdapter.notifyDataSetChanged();
            }
            // Choosing a size ends the interaction; a listener from setOnDismissListener can then
            // read the selection from the flags.
            dismiss();
        }
    }

    /**
     * resetParent clears the category flags and resetChild clears the size flags of every
     * category; null size entries are skipped.
     */
    public void resetAllItem(boolean resetParent, boolean resetChild) {
        if (brandCatResult != null && brandCatResult.getData() != null && brandCatResult.getData().size() > 0) {
            for (CatResult catResult : brandCatResult.getData()) {
                if (resetParent) {
                    catResult.setSelect(false);
                }
                if (resetChild && catResult.getSizes() != null && catResult.getSizes().size() > 0) {
                    for (SizeResult sizeResult : catResult.getSizes()) {
                        if (sizeResult != null) {
                            sizeResult.setSelect(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_layout:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Lists the categories as "name(count)" and highlights each row whose CatResult flag is set;
     * the flag changes come from the popup's click handlers.
     */
    public class CartListAdapter extends BaseAdapter {
        private List<CatResult> dataList;

        public CartListAdapter(List<CatResult> dataList) {
            this.dataList = dataList;
        }

        @Override
        public final int getCount() {
            return this.dataList.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.dataList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CatResult catResult = null;
            // The row is read from the outer brandCatResult rather than dataList; initView builds
            // this adapter from that same list.
            if (brandCatResult != null && brandCatResult.getData() != null && position < brandCatResult.getData().size() && brandCatResult.getData().get(position) != null) {
                catResult = brandCatResult.getData().get(position);
            }
            if (catResult != null) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ProductSizePopupWindow.this.context).inflate(R.layout.new_cartmenu_item, null);
                }
                // Both branches set a background because recycled rows must lose the highlight of
                // the row they last showed.
                if (catResult.isSelect()) {
                    convertView.setBackgroundColor(ProductSizePopupWindow.this.context.getResources().getColor(R.color.cartmenu_select));
                } else {
                    convertView.setBackgroundDrawable(ProductSizePopupWindow.this.context.getResources().getDrawable(R.drawable.new_cartmenu_item));
                }
                TextView name = (TextView) convertView.findViewById(R.id.cart_list_tx);
                name.setText(catResult.getName() + "(" + catResult.getCnt() + ")");
            }
            return convertView;
        }
    }

    /**
     * Lists the sizes of one category, chosen by index when the adapter is built; an index out of
     * range or a category without sizes gives an empty list.
     */
    public class SizeListAdapter extends BaseAdapter {
        private ArrayList<SizeResult> dataList;
        private CatResult catResult;

        public SizeListAdapter(int groupPosition) {
            if (brandCatResult != null && brandCatResult.getData() != null && groupPosition < brandCatResult.getData().size()) {
                catResult = brandCatResult.getData().get(groupPosition);

                if (catResult != null && catResult.getSizes() != null) {
                    dataList = catResult.getSizes();
                }
            }
        }

        @Override
        public final int getCount() {
            return this.dataList != null ? this.dataList.size() : 0;
        }


        @Override
        public final Object getItem(int position) {
            return this.dataList != null ? this.dataList.get(position) : null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reached only when getCount is above zero, so dataList is not null here.
            SizeResult sizeResult = dataList.get(position);
            if (sizeResult != null) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ProductSizePopupWindow.this.context).inflate(R.layout.new_sizemenu_item, null);
                }
                // Both branches set colour and tick visibility, so a recycled row never keeps the
                // look of a previously selected size.
                if (sizeResult.isSelect()) {
                    ((TextView) convertView.findViewById(R.id.size_list_tx)).setTextColor(ProductSizePopupWindow.this.context.getResources().getColor(R.color.app_text_red));
                    convertView.findViewById(R.id.size_list_gou).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) convertView.findViewById(R.id.size_list_tx)).setTextColor(ProductSizePopupWindow.this.context.getResources().getColor(R.color.app_text_black));
                    convertView.findViewById(R.id.size_list_gou).setVisibility(View.GONE);
                }
                TextView name = (TextView) convertView.findViewById(R.id.size_list_tx);
                // Only the first size row adds its count, e.g. name S with count 5 shows "S(5)";
                // later rows show just the name.
                if (position == 0) {
                    name.setText(sizeResult.getName() + "(" + sizeResult.getCnt() + ")");
                } else {
                    name.setText(sizeResult.getName());
                }
            }

            return convertView;
        }

    }

}
