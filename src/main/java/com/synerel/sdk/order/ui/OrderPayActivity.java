/*
 * Screen for paying again for orders that already exist. It takes the orders from the shared
 * OrderController, summarises them in an OrderModelForPay, and hosts the pay-type picker from the
 * pay module. On submit, the choice is validated. Then either a Cod pay type is saved through
 * updateOrderPayment, or OrderController.executePay runs, and its callbacks close the screen and
 * route to success, failure or back handling. Back goes to the order detail when one order is
 * being paid, and to the unpaid list otherwise.
 */
package com.synerel.sdk.order.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.cart.CartConfig;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.order.control.OrderController;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.pay.control.ExecutePayCallback;
import com.synerel.sdk.pay.control.PayTypeListViewHolder;
import com.synerel.sdk.pay.model.entity.OrderModelForPay;
import com.synerel.sdk.pay.model.entity.SelectedPayTypeInfo;

import java.util.List;

/**
 * 功能:订单列表重新发起支付
 */
public class OrderPayActivity extends BaseActivity {
    @Override
    protected int provideLayoutResId() {
        // This layout must contain order_pay_commit_btn and pay_container_rl, which initView looks
        // up.
        return R.layout.activity_pay_container;
    }

    protected String orderIds = "";
    protected Button orderPayCommit_BTN;//选择支付方式提交_BTN
    protected RelativeLayout pay_container_RL;
    protected OrderController orderController;

    //支付方式
    protected PayTypeListViewHolder mPayTypeFragment;
    //待支付的订单
    protected List<Order> orderList;
    protected String mOrderSn;

    public OrderPayActivity() {
        super();
        orderController = OrderCreator.getOrderController();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        orderPayCommit_BTN = (Button) findViewById(R.id.order_pay_commit_btn);

        //获取支付订单
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The orders must already be set on the controller and must not be empty, because the
        // model reads the first order's address.
        orderList = OrderCreator.getOrderController().getCurrentPayOrders();

        // The float total becomes a string by concatenation: for example, 99.5f becomes "99.5".
        float total = OrderController.getOrderPayTotal(orderList);
        String supplierIds = OrderController.getOrderSuppliers(orderList);
        // Kept in a field because updateOrder4CodRepay later sends the same sns.
        mOrderSn = OrderController.getOrderSns(orderList);
        OrderModelForPay model = new OrderModelForPay(total + "", supplierIds, CartSupport.getWarehouse(OrderPayActivity.this), orderList.get(0).userAddress.areaId, orderList.get(0).userAddress.addressId, CartConfig.filterCod4Repay, mOrderSn);
        //支付fragment初始化
        mPayTypeFragment = InternalModuleRegister.getPay()
                .generatePayTypeView(fragmentManager, R.id.pay_container_rl, model);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        // Payment starts only when validatePayType returns true.
        orderPayCommit_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付验证
                if (validatePayType()) {
                    executePay();
                }
            }
        });
    }

    @Override
    public void onLeftClicked() {
        // The title-bar left button behaves the same as the back key.
        back();
    }

    @Override
    public boolean canFragmentControlSDKTitleBar() {
        return false;
    }

  	@Override
  	protected String getStatisticsPageName() {
              return "pay_second_time";
  	}

    //校验用户的支付方式是否合理
    protected boolean validatePayType() {
    	
        // A missing picker is treated the same as no selection.
        final SelectedPayTypeInfo payTypeSelectModel =
            mPayTypeFragment == null ? null : mPayTypeFragment.getSelectedPayType();


        // With nothing selected, a tip is shown and the method falls through to return false.
        if(payTypeSelectModel == null){
        	CartSupport.showTip(this, getResources().getString(R.string.order_choose_pay_toast));
        }
        else if(CartConfig.useCod4Repay && payTypeSelectModel.isCod()){//如果是货到付款，则需要更新上传支付方式
        	updateOrder4CodRepay(payTypeSelectModel);
        	return false;
        }
        else{
        	return true;
        }

        return false;
    }

    //执行订单支付流程
    protected void executePay() {
      final Context activity = this;
        // Each outcome goes to an overridable handler, with this activity passed as the context.
        orderController.executePay(this, orderList, new ExecutePayCallback() {
            @Override
            public void onPaySuccess() {
                onExecutePaySuccess(activity);
            }

            @Override
            public void onPayFailed(VipAPIStatus status, boolean hasGuaranteeStatus) {
                onExecutePayFailed(activity, status, hasGuaranteeStatus);
            }

            @Override
            public void onUserCanceled(boolean hasGuaranteeStatus) {
                onExecutePayCanceled(activity, hasGuaranteeStatus);
            }
        });
    }

    //订单支付成功后的相关处理
    protected void onExecutePaySuccess(Context context) {
        // finish only schedules the close, so CartSupport.onPaySuccess still runs with this
        // context.
        finish();
        CartSupport.onPaySuccess(context);
    }

    //订单支付失败后的相关处理：跳转支付结果页
    protected void onExecutePayFailed(Context context, VipAPIStatus status, boolean hasGuaranteeStatus) {
        finish();
        // Only the context is passed on; status and hasGuaranteeStatus are not used here.
        OrderCreator.getOrderFlow().enterPayFailedResult(context);
    }

    //用户取消
    protected void onExecutePayCanceled(Context context, boolean hasGuaranteeStatus) {
        //和android手机返回键一样的逻辑
        back();
    }

    /**
     * 更新货到付款的支付方式，只保存支付方式
     * @param payTypeSelectModel
     */
	protected void updateOrder4CodRepay(SelectedPayTypeInfo payTypeSelectModel) {
		 final Context activity = this;
		 // Progress is shown here and hidden at the start of both callbacks, before the result
		 // handlers run.
		 CartSupport.showProgress(this);
		 // Sends the stored sns with the network forms of the selected pay type and pay id.
		 orderController.updateOrderPayment(this, mOrderSn,payTypeSelectModel.getPayTypeForNetwork(),payTypeSelectModel.getPayIdForNetwork(), new VipAPICallback() {
		            @Override
		            public void onSuccess(Object data) {
		            	CartSupport.hideProgress(activity);
		                onUpdateOrder4CodRepaySuccess(activity, data);
		            }

		            @Override
		            public void onFailed(VipAPIStatus status) {
		            	CartSupport.hideProgress(activity);
		                onUpdateOrder4CodRepayFailed(activity,status);
		            }
		 });
	}

	/**
	 * 设置货到付款支付成功
	 * @param context
	 * @param data
	 */
	protected void onUpdateOrder4CodRepaySuccess(Context context, Object data) {
		// A saved Cod pay type is handled as a completed payment, with the same steps as
		// onExecutePaySuccess.
		finish();
        CartSupport.onPaySuccess(context);
  	}
	/**
	 * 设置货到付款支付失败
	 * @param context
	 * @param status
	 */
	protected void onUpdateOrder4CodRepayFailed(Context context,VipAPIStatus status) {
		// The screen stays open and shows the server message, so the user can choose again.
		CartSupport.showError(context, status.getMessage());
	}

	protected void back() {
        finish();
        // The controller's list is read again at this point: exactly one order opens its detail,
        // while any other count, zero included, opens the unpaid list.
        if (orderController.getCurrentPayOrders().size() == 1) {
            orderController.enterOrderDetail(this);
        } else {
            orderController.enterOrderUnPaid(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first runs back(), and then the default key handling in super also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

}
