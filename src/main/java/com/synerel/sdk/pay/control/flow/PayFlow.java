/*
 * Implements IPayFlow by sending the pay-type selection step to SelectPayTypeActivity and every
 * payment entry point to one shared dispatcher. The WeChat, Alipay and bank-card entries pass
 * identical arguments to OtherPayExecutor.enterOtherPay, which picks the concrete executor from
 * selectModel.selectPayType. So the channel comes from the model, not from which of these methods
 * is called.
 */
package com.synerel.sdk.pay.control.flow;

import android.content.Context;

import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.pay.model.entity.ExecutePayModel;
import com.synerel.sdk.pay.model.entity.PayTypeSelectModel;
import com.synerel.sdk.pay.otherpay.OtherPayExecutor;
import com.synerel.sdk.pay.ui.activity.ChangeBankCardActivity;
import com.synerel.sdk.pay.ui.activity.SelectPayTypeActivity;

public class PayFlow implements IPayFlow {

    @Override
    public void enterSelectPayType(Context context) {
        SelectPayTypeActivity.startMe(context);
    }

    @Override
    public void enterWeiXinPay(Context context, PayTypeSelectModel selectModel, ExecutePayModel executePayModel, ExecutePayCallback executePayCallback) {
        // The channel is chosen inside enterOtherPay from selectModel.selectPayType, not from this
        // method's name.
        OtherPayExecutor.enterOtherPay(context, selectModel, executePayModel, executePayCallback);
    }

    @Override
    public void enterAlipay(Context context, PayTypeSelectModel selectModel, ExecutePayModel executePayModel, ExecutePayCallback executePayCallback) {
        OtherPayExecutor.enterOtherPay(context, selectModel, executePayModel, executePayCallback);
    }

    @Override
    public void enterBankCardPay(Context context, PayTypeSelectModel selectModel, ExecutePayModel executePayModel, ExecutePayCallback executePayCallback) {
        OtherPayExecutor.enterOtherPay(context, selectModel, executePayModel, executePayCallback);
    }

    @Override
    public Class getChangeBankActivityClass() {
        return ChangeBankCardActivity.class;
    }


}
