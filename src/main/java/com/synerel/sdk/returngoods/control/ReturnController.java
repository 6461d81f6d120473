/*
 * Builds return-goods requests for the current order and hands them to the return manager from
 * ReturnCreator. Each request carries the token and secret of the user entity held by the
 * registered session. It also carries either the current order's sn or its goods id list, read
 * from the order controller. Commit results come back through an internal callback that passes
 * them to the caller. On success that callback also marks the current order as returned locally
 * and sends the RETURN_COMMIT local broadcast.
 */
package com.synerel.sdk.returngoods.control;

import android.content.Context;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.order.model.entity.Order;
import com.synerel.sdk.order.model.entity.OrderStatus;
import com.synerel.sdk.returngoods.ReturnActionConstants;
import com.synerel.sdk.returngoods.ReturnCreator;
import com.synerel.sdk.returngoods.model.request.CommitReturnParam;
import com.synerel.sdk.returngoods.model.request.GetReturnDetailParam;
import com.synerel.sdk.returngoods.model.request.GetReturnGoodsParam;

public class ReturnController {

	public ReturnController() {
	}

	public void requestReturnGoodsList(Context context, VipAPICallback callback) {
		GetReturnGoodsParam param = new GetReturnGoodsParam(
				InternalModuleRegister.getSession().getUserEntity().getUserToken(),
				InternalModuleRegister.getSession().getUserEntity().getUserSecret(),
				getGoodsIdListFromOrder());
		// The caller's callback goes straight to the manager, so nothing here processes the
		// result.
		ReturnCreator.getReturnManager().requestReturnGoodsList(param, callback);
	}

	public String getOrderSnFromOrder() {
		String orderSn = "";
		// Any exception from the order controller is swallowed, and the empty string set above is
		// returned instead.
		try {
			orderSn = OrderCreator.getOrderController().getCurrentSn();
		} catch (Exception e) {
		}
		return orderSn;
	}

	/**
	 * 获取当前订单的商品ID列表
	 * 
	 * @return
	 */
	protected String getGoodsIdListFromOrder() {
		Order order;
		String orderIdListStr = "";
		// If there is no current order, the call on order throws and is caught, so the empty
		// string stays as the result.
		try {
			order = OrderCreator.getOrderController().getCurrentOrder();
			orderIdListStr = order.getGoodsIdListFromOrder();
		} catch (Exception e) {
		}
		return orderIdListStr;
	}

	/**
	 * 提交退货申请
	 * 
	 * @param context
	 * @param returenGoodsList
	 * @param callback
	 */
	public void commitReturn(final Context context, String returenGoodsList,
			final VipAPICallback callback) {
		final CommitReturnParam param = new CommitReturnParam();
		param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
		param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
		param.ordersn = getOrderSnFromOrder();
		param.returnGoodsList = returenGoodsList;
		// The anonymous callback sends both outcomes through the protected hooks below, which
		// subclasses can override. Because param is final, the hooks receive the request that was
		// sent.
		ReturnCreator.getReturnManager().commitReturn(param, new VipAPICallback() {
			@Override
			public void onSuccess(Object result) {
				onCommitReturnSuccess(context, param, callback, result);
			}

			@Override
			public void onFailed(VipAPIStatus status) {
				onCommitReturnFailed(context, param, callback, status);
			}
		});
	}

	protected void onCommitReturnSuccess(Context context, CommitReturnParam param,
			VipAPICallback callback, Object result) {
		// The caller is notified before the local order status changes and before the broadcast
		// goes out, so its onSuccess still sees the old status.
		callback.onSuccess(result);

		// 设置本地状态
		OrderStatus.setReturnSuccessStatusLocal(OrderCreator.getOrderController().getCurrentOrder());
		LocalBroadcasts.sendLocalBroadcast(ReturnActionConstants.RETURN_COMMIT);
	}

	protected void onCommitReturnFailed(Context context, CommitReturnParam param,
			VipAPICallback callback, VipAPIStatus status) {
		callback.onFailed(status);
	}

	/**
	 * 退货申请详情
	 * 
	 * @param context
	 * @param callback
	 */
	public void getReturnDetail(Context context, VipAPICallback callback) {
		GetReturnDetailParam param = new GetReturnDetailParam();
		param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
		param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
		param.ordersn = getOrderSnFromOrder();

		ReturnCreator.getReturnManager().getReturnDetail(param, callback);

	}
}
