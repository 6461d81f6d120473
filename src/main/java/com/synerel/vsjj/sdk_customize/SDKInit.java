/*
 * Connects the SDK to this app in one static call. It first initialises the session and payment
 * modules. It then installs the app's support object, fragment creator and cart adapter creator.
 * Last, it registers its own session, Alipay, order, logistics and wallet implementations. Every
 * hook gets a new instance here.
 */
package com.synerel.vsjj.sdk_customize;

import com.synerel.sdk.cart.ui.adapter.CartAdapterCreator;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.PayCreator;
import com.synerel.sdk.custom.SDKSupport;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.WalletCreator;
import com.synerel.sdk.logistics.LogisticsCreator;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.pay.Pay;
import com.synerel.sdk.session.Session;
import com.synerel.vsjj.ui.pay.JuJiaAliPayFlow;
import com.synerel.vsjj.ui.usercenter.account.JuJiaSessionFlow;
import com.synerel.vsjj.ui.usercenter.order.JuJiaLogistiscFlow;
import com.synerel.vsjj.ui.usercenter.order.JuJiaOrderController;
import com.synerel.vsjj.ui.usercenter.wallet.JuJiaWalletFlow;

/**
 * SDK 初始化：注册登录、支付模块，安装居家自己的页面、流程、控制器和适配器。
 * 在 BaseApplication 主进程初始化时调用。
 */
public class SDKInit {

    public static void init() {
        Session.init();
        Pay.init();

        // From here on, SDK pages use JuJiaSDKSupport for navigation, dialogs and config values,
        // and use JuJiaFragmentCreator for the four replaced pages.
        SDKSupport.setSDKSupport(new JuJiaSDKSupport());
        FragmentCreator.setFragmentCreator(new JuJiaFragmentCreator());
        CartAdapterCreator.setAdapterCreator(new JuJiaAdapterCreator());

        // The flow and controller objects below are where the SDK calls back into this app for
        // login, Alipay payment, orders, logistics and wallet.
        SessionCreator.setSessionFlow(new JuJiaSessionFlow());
        PayCreator.setAliPayFlow(new JuJiaAliPayFlow());
        OrderCreator.setOrderController(new JuJiaOrderController());
        LogisticsCreator.setLogisticsFlow(new JuJiaLogistiscFlow());
        WalletCreator.setWalletFlow(new JuJiaWalletFlow());
    }
}
