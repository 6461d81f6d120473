/*
 * Screen that shows the logistics for the order the order controller currently holds. initView
 * binds the views and attaches an empty TrackAdapter. initData then shows a progress indicator and
 * requests logistics using the controller's current order number. On success it hides the progress
 * and, if the screen is still open, setData fills in the delivery time from the cached order plus
 * the carrier, tracking number, phone and website from the response, then hands the tracks to the
 * adapter. On failure it hides the progress and shows the status message.
 */
package com.synerel.sdk.logistics.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.adapter.ViewHolderUtil;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.logistics.LogisticsCreator;
import com.synerel.sdk.logistics.model.entity.Logistics;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.order.model.entity.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单物流：OrderController当前订单的送货时间、承运商、运单号和物流跟踪
 */
public class LogisticsActivity extends BaseActivity {
    /**
     * Row that holds the delivery time; it is hidden when the order has no delivery time.
     */
    protected View mDeliveryTime_V;
    protected TextView mDeliveryTime_TV;
    protected TextView mTransport_TV, mTrackId_TV, mPhone_TV, mWeb_TV;
    protected ListView mTracks_LV;
    protected TrackAdapter mAdapter;

    @Override
    protected int provideLayoutResId() {
        return R.layout.order_logistics_ui;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDeliveryTime_V = findViewById(R.id.time_delivery_table);
        mDeliveryTime_TV = (TextView) findViewById(R.id.order_delivery_time_tv);
        mTransport_TV = (TextView) findViewById(R.id.trans_com);
        mTrackId_TV = (TextView) findViewById(R.id.order_logistics_sn_tv);
        mPhone_TV = (TextView) findViewById(R.id.order_logistics_phone_tv);
        mWeb_TV = (TextView) findViewById(R.id.order_logistics_web_tv);
        mTracks_LV = (ListView) findViewById(R.id.order_logistics_lv);
        // The adapter starts empty so the list can be attached before the response arrives.
        mAdapter = new TrackAdapter(this);
        mTracks_LV.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Stored in a local so the anonymous callback can pass the activity to the progress and
        // error helpers.
        final Context context = this;
        CartSupport.showProgress(context);
        // The order number comes from OrderController's current order, so a current order must be
        // set there before this screen opens.
        LogisticsCreator.getLogisticsController().requestLogistics(this,
                OrderCreator.getOrderController().getCurrentSn(), new VipAPICallback() {
                    @Override
                    public void onSuccess(Object data) {
                        CartSupport.hideProgress(context);
                        // The response may arrive after the user has left, so the views of a
                        // finishing activity are not filled. The progress indicator is hidden
                        // before this check in either case.
                        if (!isFinishing()) {
                            // The cast relies on the success payload being a Logistics, which is
                            // the type the request parses.
                            setData(OrderCreator.getOrderController().getCurrentOrder(), (Logistics) data);
                        }
                    }

                    @Override
                    public void onFailed(VipAPIStatus status) {
                        CartSupport.hideProgress(context);
                        CartSupport.showError(context, status.getMessage());
                    }
                });
    }

    @Override
    public void onLeftClicked() {
        finish();
    }

    public void setData(Order order, Logistics logistics) {
        // A null order, meaning no current order, hides the delivery-time row instead of failing.
        String deliveryTime = order != null ? order.transportDay : null;
        ViewUtils.setViewVisibility(mDeliveryTime_V, !TextUtils.isEmpty(deliveryTime));
        ViewUtils.setText(mDeliveryTime_TV, deliveryTime);
        // The logistics fields are read directly, so the caller must pass a non-null Logistics;
        // the individual fields themselves may be null.
        ViewUtils.setText(mTransport_TV, logistics.transport);
        ViewUtils.setText(mTrackId_TV, logistics.trackId);
        ViewUtils.setText(mPhone_TV, logistics.phone);
        ViewUtils.setText(mWeb_TV, logistics.web);
        mAdapter.setData(logistics.tracks);
    }

    /**
     * 物流跟踪列表
     */
    protected static class TrackAdapter extends BaseAdapter {
        protected LayoutInflater inflater;
        /**
         * The adapter keeps its own list, and setData replaces that list's contents rather than
         * storing the caller's list.
         */
        protected List<Logistics.Track> mTracks = new ArrayList<Logistics.Track>();

        public TrackAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<Logistics.Track> tracks) {
            mTracks.clear();
            // A null list clears the screen to an empty list.
            if (tracks != null) {
                mTracks.addAll(tracks);
            }
            // Needed so the ListView asks getCount again and redraws its rows.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTracks.size();
        }

        @Override
        public Logistics.Track getItem(int position) {
            return mTracks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions are used as ids, so ids are not stable across setData calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every shown field is rewritten on each call; this keeps a
            // reused row from showing another track's text.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.order_logistics_item, parent, false);
            }
            Logistics.Track track = getItem(position);
            ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.logistics_track_remark_tv), track.remark);
            ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.logistics_track_user_tv), track.user);
            ViewUtils.setText((TextView) ViewHolderUtil.get(convertView, R.id.logistics_track_time_tv), track.time);
            // 最新的一条高亮
            ViewHolderUtil.get(convertView, R.id.shape_round).setSelected(position == 0);
            return convertView;
        }
    }
}
