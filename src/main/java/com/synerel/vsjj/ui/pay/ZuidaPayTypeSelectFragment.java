/*
 * Records a "pay_type" statistics event on top of an inherited payment-type selection screen, both
 * when the screen starts and on each click. The inherited cpPage hook is emptied, so enterCpPage
 * is the only reporter: it maps a numeric pay type to an id string before sending.
 */
package com.synerel.vsjj.ui.pay;

import android.view.View;

import com.synerel.sdk.pay.ui.fragment.PayTypeSelectFragment;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.config.CpConfig;

public class ZuidaPayTypeSelectFragment extends PayTypeSelectFragment {

    @Override
    protected void cpPage() {
        // Page statistics are sent by enterCpPage instead
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getParentFragment() != null){
            // Nested under a parent whose class simple name is CheckoutMainFragment, no event is
            // sent on start.
            if(!getParentFragment().getClass().getSimpleName().equals("CheckoutMainFragment")){
                enterCpPage(lastPayType);
            }
        }else {
            enterCpPage(lastPayType);
        }
    }

    protected void enterCpPage(int payType){
        CpEvent event = new CpEvent(CpConfig.event_prefix + "pay_type");
        // Start, property and end run in order within one call, so each call yields one complete
        // event.
        CpEvent.start(event);
        String pay_type_id = "";
        // Types 2 and 3 both send "8"; any value outside 1–7 sends the empty string.
        switch (payType) {
            case 1:
                pay_type_id = "137";
                break;
            case 2:
            case 3:
                pay_type_id = "8";
                break;
            case 4:
            case 5:
                pay_type_id = "33";
                break;
            case 6:
                pay_type_id = "-2";
                break;
            case 7:
                pay_type_id = "-1";
                break;
            default:
                break;
        }
        CpEvent.property(event,pay_type_id);
        CpEvent.end(event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicked views must carry an Integer tag, since it is unboxed into the int parameter.
        Integer arg = (Integer) v.getTag();
        enterCpPage(arg);
    }
}
