/*
 * Relays order counts from the order SDK to registered IOrderEvent listeners through a lazily
 * created singleton. The constructor registers a local receiver for Order.REQ_ORDERS_ACTION. On
 * each such broadcast, the receiver reads the unpaid and unreceived counts and passes them, with
 * their sum, to every listener. The other methods pass straight through to Order.
 */
package com.synerel.vsjj.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.order.Order;
import com.synerel.vsjj.utils.LogUtils;

import java.util.ArrayList;

public class OrderHelper {
    public interface IOrderEvent {
        void onOrderNumberChange(int unpaid, int unreceiver, int all);
    }

    static OrderHelper instance;

    public static OrderHelper getInstance() {
        if (instance == null) {
            instance = new OrderHelper();
        }
        return instance;
    }

    private OrderHelper() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Order.REQ_ORDERS_ACTION);
        // The listeners and receiver fields are set before this body runs, so the receiver is
        // non-null when registered.
        LocalBroadcasts.registerLocalReceiver(receiver, myIntentFilter);
    }


    public void freshOrderInfo(Context context) {
        Order.refreshOrder(context);
    }

    public int getUnPaidNumber() {
        return Order.getUnPaidNumber();
    }

    public int getUnReceiverNumber() {
        return Order.getUnReceiverNumber();
    }

    public void clear() {
        new Order();
        Order.resetOrder();
    }
    

    ArrayList<IOrderEvent> listeners = new ArrayList<IOrderEvent>();
    MMOrderReceiver receiver = new MMOrderReceiver();

    public void registerListener(IOrderEvent listener) {
        listeners.add(listener);
    }

    public void unregisterListener(IOrderEvent listener) {
        listeners.remove(listener);
    }

    class MMOrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.info("get MMCARt broadcast info = " + action);

            if (Order.REQ_ORDERS_ACTION.equals(action)) {
                new Order();
                int unpaid_num = Order.getUnPaidNumber();
                int unreceiver_num = Order.getUnReceiverNumber();
                // The total is the sum of the two counts: 2 unpaid and 3 unreceived give 5.
                int all_num = unpaid_num + unreceiver_num;

                for (IOrderEvent listener : listeners) {
                    listener.onOrderNumberChange(unpaid_num, unreceiver_num, all_num);
                }
            }
            else {
                // Only REQ_ORDERS_ACTION is in the filter, so any other action that arrives is
                // just logged.
                LogUtils.error("unhandle msg " + action);
            }
        }
    }
}
