/*
 * Holds the user's chosen payment channel, a wallet flag and the chosen bank, and translates that
 * choice into request parameters and a display label. The integer selectPayType drives everything:
 * the boolean checks compare it with PayConstants.PAY_TYPE values, while getPayTypeForNetwork and
 * getDisplayName switch on the same codes written as literal numbers. isCod also writes the COD
 * choice to preferences, so any method that calls it has that side effect, getPaymentWayForNetwork
 * included.
 */
package com.synerel.sdk.pay.model.entity;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.PreferenceUtils;
import com.synerel.sdk.pay.R;
import com.synerel.sdk.pay.common.PayConstants;

/**
 * 用户选择支付方式的类，用于支付前验证和用户选择支付方式后支付方式显示
 *
 */

public class PayTypeSelectModel implements SelectedPayTypeInfo {
    //支付方式
    public int selectPayType = PayConstants.PAY_TYPE.PAY_TYPE_NONE;
    //是否使用APP端“钱包支付”
    public boolean isUseWallet;
    //选择的银行信息
    public BankListCacheBean.Bank bank = new BankListCacheBean.Bank();

    /**
     * 是否已选支付方式
     */
    public boolean hasSelectedPayType() {
        return selectPayType != PayConstants.PAY_TYPE.PAY_TYPE_NONE;
    }

    /**
     * “COD上门刷卡”支付方式
     */
    public boolean isCodCard() {
        return selectPayType == PayConstants.PAY_TYPE.PAY_TYPE_COD_CARD;
    }


    /**
     * “COD上门现金”支付方式
     */
    public boolean isCodCash() {
        return selectPayType == PayConstants.PAY_TYPE.PAY_TYPE_COD_CASH;
    }

    /**
     * 银行卡支付方式
     */
    public boolean isBankCard() {
        return selectPayType == PayConstants.PAY_TYPE.PAY_TYPE_CARD;
    }

    /**
     * 银行卡支付方式是否已选银行
     */
    public boolean isBankCardSelected() {
        // A null bank, or one whose bankName is null or empty, counts as no bank selected.
        return bank != null && !TextUtils.isEmpty(bank.bankName);
    }

    @Override
    public String getPayIdForNetwork() {
        if (bank == null) {
            // Returns the selected bank's id rather than a pay-type id, or null when no bank
            // object is set.
            return null;
        }
        return bank.bankId;
    }

    /**
     * 获取COD支付方式（1：现金，2：刷卡），用于支付时候参数提交
     */
    @Override
    public String getPaymentWayForNetwork() {
        String paymentWay = null;
        // Calling isCod here also saves the COD choice to preferences. Example: PAY_TYPE_COD_CASH
        // gives "1", PAY_TYPE_COD_CARD gives "2", and any non-COD type leaves null.
        if (isCod()) {
            if (isCodCard()) {
                paymentWay = "2";
            } else if (isCodCash()) {
                paymentWay = "1";
            }
        }
        return paymentWay;
    }

    /**
     * 获取支付方式id，用于支付时候参数提交
     */
    @Override
    public String getPayTypeForNetwork() {
        String payTypeId;
        switch (selectPayType) {
            // Example: selectPayType 1 sends "137", the same payId that PayManager maps to
            // isWeiXinEnable. Both COD codes, 2 and 3, send "8"; getPaymentWayForNetwork tells
            // them apart.
            case 1: //微信
                payTypeId = "137";
                break;
            case 4: //支付宝APP内支付
                payTypeId = "33";
                break;
            case 5: //支付宝SDK支付
                payTypeId = "108";
                break;
            case 7: //银行卡
                payTypeId = "-2";
                break;
            case 2: //COD现金
            case 3: //COD刷卡
                payTypeId = "8";
                break;
            default:
                // Any code not listed yields an empty string, whereas getDisplayName returns null
                // for the same codes.
                payTypeId = "";
        }
        return payTypeId;
    }

    /**
     * 获取支付方式名称，用于显示
     */
    public String getDisplayName(Context context) {
        String payTypeName = null;
        switch (selectPayType) {
            case 1:
                payTypeName = context.getString(R.string.pay_type_weixin);
                break;
            case 2:
                payTypeName = context.getString(R.string.pay_type_cod_cash);
                break;
            case 3:
                payTypeName = context.getString(R.string.pay_type_cod_card);
                break;
            case 4:
            case 5:
                payTypeName = context.getString(R.string.pay_type_alipay);
                break;
            case 7:
                payTypeName = context.getString(R.string.pay_type_card);
                break;
            default:
                payTypeName = null;

        }
        return payTypeName;
    }

    @Override
    public int getPayType() {
        return selectPayType;
    }

    @Override
    public String getPayTypeName(Context context) {
        return getDisplayName(context);
    }

    /**
     * 是否COD支付，是则保存所选支付方式
     */
    @Override
    public boolean isCod() {
        boolean ret = (selectPayType == PayConstants.PAY_TYPE.PAY_TYPE_COD_CARD
                || selectPayType == PayConstants.PAY_TYPE.PAY_TYPE_COD_CASH);
        if (ret) {
            // Stores the COD type under the key "pay_type" in the PayConstants.PAY_SHARE_KEY
            // preferences every time this check is true.
            PreferenceUtils.saveValue(BaseApplication.getAppContext(), PayConstants.PAY_SHARE_KEY, "pay_type", selectPayType);
        }
        return ret;
    }
}
