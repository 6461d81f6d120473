/*
 * Runs the checkout page. initData shows the cart's goods and totals, shows the controller's
 * default address, and asks for a fresh address list; after that, the ADDRESS_LIST_REFRESH and
 * CART_REFRESH broadcasts keep the address and totals current. setAddress is the one place that
 * records the chosen address, and when the area id changes it rebuilds the pay-type list in a
 * child fragment, whose holder createOrder later reads. Submitting checks the address, pay type
 * and invoice input in that order, then sends the order through the order controller and closes
 * the activity on success.
 */
package com.synerel.sdk.checkout.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synerel.sdk.address.AddressActionConstants;
import com.synerel.sdk.address.AddressCreator;
import com.synerel.sdk.address.control.AddAddressCallback;
import com.synerel.sdk.address.control.AddAddressParam;
import com.synerel.sdk.address.control.AddressController;
import com.synerel.sdk.address.control.SelectAddressCallback;
import com.synerel.sdk.address.control.SelectAddressParam;
import com.synerel.sdk.address.model.entity.AddressInfo;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ObjectUtils;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.CartCreator;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.control.CartActionConstants;
import com.synerel.sdk.cart.control.CartController;
import com.synerel.sdk.cart.model.entity.cart.CartDetail;
import com.synerel.sdk.cart.model.entity.cart.SizeInfo;
import com.synerel.sdk.cart.model.entity.cart.SupplierInfo;
import com.synerel.sdk.cart.ui.adapter.CartAdapterCreator;
import com.synerel.sdk.cart.ui.adapter.TransportDayAdapter;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.custom.ISDKAdapterCreator;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.order.OrderCreator;
import com.synerel.sdk.pay.control.PayTypeListViewHolder;
import com.synerel.sdk.pay.model.entity.OrderModelForPay;
import com.synerel.sdk.pay.model.entity.SelectedPayTypeInfo;
import com.synerel.sdk.vippms.VipPMS;
import com.synerel.sdk.vippms.control.callback.SelectPMSCallback;
import com.synerel.sdk.vippms.control.callback.SelectPMSInfo;
import com.synerel.sdk.vippms.control.callback.UsablePMSParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算页：收货地址、商品清单与金额、支付方式、发票，提交订单。
 */
public class NewCheckoutMainFragment extends BaseFragment {

    /** 发票类型：不开发票、个人、单位 */
    protected static final String INVOICE_TYPE_NONE = "0";
    protected static final String INVOICE_TYPE_PERSON = "1";
    protected static final String INVOICE_TYPE_COMPANY = "2";

    protected CartController mCartController;
    protected AddressController mAddressController;

    /** 当前收货地址 */
    protected AddressInfo mAddressInfo;
    /** 当前收货地址id */
    protected String mAddressId;

    /** 支付方式列表所用的地区，地区变化时重新生成支付方式 */
    protected String mPayAreaId;
    /**
     * Null until the first non-null address builds the pay list. Each rebuild replaces it, and
     * createOrder treats null as no pay type chosen.
     */
    protected PayTypeListViewHolder mPayTypeHolder;

    protected View mConsignee_V;
    protected View mAddressCurrent_V;
    protected View mAddressAdd_V;
    protected TextView mName_TV;
    protected TextView mMobile_TV;
    protected TextView mAddress_TV;
    protected TextView mTransport_TV;

    protected ViewGroup mGoodsList_LL;
    protected TextView mGoodsTotal_TV;
    protected TextView mFavTotal_TV;
    protected TextView mPayTotal_TV;
    protected View mSelectPMS_V;

    protected View mBillHint_V;
    protected View mBillCheck_V;
    protected View mBillDetail_V;
    protected RadioGroup mBillType_RG;
    protected EditText mBillTitle_ET;

    protected View mCreateOrder_V;

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_fragment_checkout_main;
    }

    @Override
    protected String getStatisticsPageName() {
        return "checkout";
    }

    @Override
    protected void initView(View rootView) {
        mConsignee_V = rootView.findViewById(R.id.checkout_consignee_container_rlt);
        mAddressCurrent_V = rootView.findViewById(R.id.consignee_current_layout);
        mAddressAdd_V = rootView.findViewById(R.id.consignee_gotoadd_layout);
        mName_TV = (TextView) rootView.findViewById(R.id.consignee_item_name_tv);
        mMobile_TV = (TextView) rootView.findViewById(R.id.consignee_item_mobile_tv);
        mAddress_TV = (TextView) rootView.findViewById(R.id.consignee_item_address_tv);
        mTransport_TV = (TextView) rootView.findViewById(R.id.consignee_item_transport_tv);

        mGoodsList_LL = (ViewGroup) rootView.findViewById(R.id.checkout_detail_list_container_frt);
        mGoodsTotal_TV = (TextView) rootView.findViewById(R.id.checkout_goods_total_value_tv);
        mFavTotal_TV = (TextView) rootView.findViewById(R.id.checkout_favactive_total_value_tv);
        mPayTotal_TV = (TextView) rootView.findViewById(R.id.checkout_pay_value_tv);
        mSelectPMS_V = rootView.findViewById(R.id.checkout_extra_container_rlt);

        mBillHint_V = rootView.findViewById(R.id.checkout_bill_hint_layout);
        mBillCheck_V = rootView.findViewById(R.id.checkout_bill_hint_cb_iv);
        mBillDetail_V = rootView.findViewById(R.id.checkout_bill_detail_container_rlt);
        mBillType_RG = (RadioGroup) rootView.findViewById(R.id.checkout_bill_type_rg);
        mBillTitle_ET = (EditText) rootView.findViewById(R.id.checkout_bill_title_et);

        mCreateOrder_V = rootView.findViewById(R.id.create_order_btn);
    }

    @Override
    protected void initListener() {
        // The whole consignee block, whether it shows an address or the add prompt, opens
        // onAddressClicked.
        mConsignee_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressClicked();
            }
        });
        mSelectPMS_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPMS();
            }
        });
        mBillHint_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check view's selected state is the invoice switch that createOrder reads;
                // the detail block is visible only while it is selected.
                mBillCheck_V.setSelected(!mBillCheck_V.isSelected());
                ViewUtils.setViewVisibility(mBillDetail_V, mBillCheck_V.isSelected());
            }
        });
        mCreateOrder_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mCartController = CartCreator.getCartController();
        mAddressController = AddressCreator.getAddressController();
        // Invoice starts off on every setup, whatever the layout declares.
        mBillCheck_V.setSelected(false);
        mBillDetail_V.setVisibility(View.GONE);

        // Cart detail is shown before setAddress, and the cached default address is used so a pay
        // list can be built at once. requestAddressList then refreshes the list, and
        // onAddressListRefreshed picks up any change on ADDRESS_LIST_REFRESH.
        showCartDetail();
        setAddress(mAddressController.getDefaultAddress());
        requestAddressList();
    }

    @Override
    protected String[] provideBroadcastActions() {
        return new String[]{AddressActionConstants.ADDRESS_LIST_REFRESH, CartActionConstants.CART_REFRESH};
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (AddressActionConstants.ADDRESS_LIST_REFRESH.equals(action)) {
            onAddressListRefreshed();
        } else if (CartActionConstants.CART_REFRESH.equals(action)) {
            // Redraws only the goods and totals; the pay list is rebuilt in setAddress when the
            // area changes, not here.
            showCartDetail();
        }
    }

    protected void requestAddressList() {
        final Context context = getActivity();
        // Progress is shown first; the callback comes from CartSupport.progressCallback for the
        // same context.
        CartSupport.showProgress(context);
        mAddressController.requestAddressList(context, CartSupport.progressCallback(context));
    }

    /**
     * 地址列表变化后：当前地址被修改则显示新内容，被删除则换成默认地址
     */
    protected void onAddressListRefreshed() {
        // With no current id the lookup is skipped, and an id that is no longer in the list looks
        // up as null. Either way the default address is shown, which may itself be null and then
        // brings up the add prompt.
        AddressInfo current = mAddressId == null ? null : mAddressController.getAddressById(mAddressId);
        setAddress(current != null ? current : mAddressController.getDefaultAddress());
    }

    /**
     * 显示收货地址，地区变化时重新生成支付方式
     */
    protected void setAddress(AddressInfo addressInfo) {
        mAddressInfo = addressInfo;
        // A null address also clears mAddressId, which createOrder checks before submitting.
        mAddressId = addressInfo == null ? null : addressInfo.addressId;
        ViewUtils.setViewVisibility(mAddressCurrent_V, addressInfo != null);
        ViewUtils.setViewVisibility(mAddressAdd_V, addressInfo == null);
        if (addressInfo != null) {
            ViewUtils.setText(mName_TV, addressInfo.consignee);
            ViewUtils.setText(mMobile_TV, addressInfo.mobile);
            // The area name and address are joined with one space; a null area name leaves only
            // the address.
            ViewUtils.setText(mAddress_TV, (addressInfo.areaName == null ? "" : addressInfo.areaName + " ") + addressInfo.address);
            // An adapter is created on each call only to turn the transport day into its hint
            // text.
            TransportDayAdapter adapter = CartAdapterCreator.getInstance().createAdapter(getActivity(),
                    ISDKAdapterCreator.SDKAdapterType.SDK_ADAPTER_TYPE_TRANSPORT_DAY);
            ViewUtils.setText(mTransport_TV, adapter.getHintText(addressInfo.transportDay));
            // Pay types are rebuilt only when the area id differs from the one the list was built
            // for, so choosing another address in the same area keeps the current list and its
            // selection. A null address leaves mPayAreaId as it was.
            if (!ObjectUtils.equals(mPayAreaId, addressInfo.areaId)) {
                mPayAreaId = addressInfo.areaId;
                generatePayTypeView();
            }
        }
    }

    /**
     * 按当前购物车和地址生成支付方式列表
     */
    protected void generatePayTypeView() {
        CartDetail cartDetail = mCartController.getCartDetail();
        // Without cart detail, the pay amount sent is "0".
        String payTotal = cartDetail == null ? "0" : cartDetail.payTotal;
        List<SupplierInfo> supplierList = mCartController.getSuppliers();
        // Supplier ids are joined by Utils.appendExtraCommaInListItem; a null supplier list is
        // treated as empty.
        String suppliers = Utils.appendExtraCommaInListItem(supplierList != null ? supplierList : new ArrayList<SupplierInfo>(),
                new Utils.IListItemPropertyGetter<SupplierInfo>() {
                    @Override
                    public String getInterestProperty(SupplierInfo supplierInfo) {
                        return supplierInfo.supplierId;
                    }
                });
        // Reached only from setAddress after its null check, so mAddressInfo is set here.
        OrderModelForPay model = new OrderModelForPay(payTotal, suppliers, CartSupport.getWarehouse(getActivity()),
                mAddressInfo.areaId, mAddressInfo.addressId, false, "");
        // The pay module puts its view into the child fragment container and returns the holder
        // that later supplies the selected pay type.
        mPayTypeHolder = InternalModuleRegister.getPay().generatePayTypeView(getChildFragmentManager(),
                R.id.checkout_pay_list_container_frt, model);
    }

    /**
     * 商品清单与金额
     */
    protected void showCartDetail() {
        if (mGoodsList_LL != null) {
            // The goods list is cleared and rebuilt on each call, with one TextView per size
            // entry; suppliers without a size list are skipped.
            mGoodsList_LL.removeAllViews();
            List<SupplierInfo> suppliers = mCartController.getSuppliers();
            if (suppliers != null) {
                for (SupplierInfo supplierInfo : suppliers) {
                    if (supplierInfo.sizeList == null) {
                        continue;
                    }
                    for (SizeInfo sizeInfo : supplierInfo.sizeList) {
                        TextView goods_TV = new TextView(getActivity());
                        // A product named Shirt in size M with num 2 gives "Shirt M ×2"; without
                        // productInfo it reads "M ×2".
                        goods_TV.setText((sizeInfo.productInfo == null ? "" : sizeInfo.productInfo.name + " ")
                                + sizeInfo.sizeName + " ×" + sizeInfo.num);
                        mGoodsList_LL.addView(goods_TV);
                    }
                }
            }
        }
        CartDetail cartDetail = mCartController.getCartDetail();
        // Without cart detail, the three totals keep their previous text.
        if (cartDetail != null) {
            ViewUtils.setText(mGoodsTotal_TV, getString(R.string.cart_money, cartDetail.goodsTotal));
            ViewUtils.setText(mFavTotal_TV, getString(R.string.cart_money_minus, cartDetail.savedMoney));
            ViewUtils.setText(mPayTotal_TV, getString(R.string.cart_money, cartDetail.payTotal));
        }
    }

    /**
     * 选择代金券或礼品卡；选中后购物车随 PMS_USE_STATE_CHANGED 重新请求，金额随 CART_REFRESH 刷新
     */
    protected void selectPMS() {
        VipPMS.enterSelectPMS(getActivity(), new UsablePMSParam(), new SelectPMSCallback() {
            @Override
            public void onSelected(SelectPMSInfo info) {
                // 购物车重新请求后由 CART_REFRESH 刷新金额
            }

            @Override
            public void onUserCancel() {
            }
        });
    }

    /**
     * 点击地址：没有地址时添加，否则选择
     */
    protected void onAddressClicked() {
        // An empty list sends the user to add an address, otherwise to pick one. Both results go
        // through setAddress, and cancelling keeps the current address.
        if (mAddressController.getAddressList().isEmpty()) {
            mAddressController.addAddress(getActivity(), new AddAddressParam(), new AddAddressCallback() {
                @Override
                public void onAddressAdded(AddressInfo addressInfo) {
                    setAddress(addressInfo);
                }

                @Override
                public void onUserCanceled() {
                }
            });
        } else {
            mAddressController.selectAddress(getActivity(), new SelectAddressParam(), new SelectAddressCallback() {
                @Override
                public void onAddressSelected(AddressInfo addressInfo) {
                    setAddress(addressInfo);
                }

                @Override
                public void onUserCanceled() {
                }
            });
        }
    }

    /**
     * 检查后提交订单
     */
    protected void createOrder() {
        final Context context = getActivity();
        // Checked first: with no address id, submission stops with a tip.
        if (TextUtils.isEmpty(mAddressId)) {
            CartSupport.showTip(context, getString(R.string.checkout_tip_no_address));
            return;
        }
        // The holder is null until an address has built the pay list; a missing holder or no
        // selection stops submission with a tip.
        final SelectedPayTypeInfo payType = mPayTypeHolder == null ? null : mPayTypeHolder.getSelectedPayType();
        if (payType == null) {
            CartSupport.showTip(context, getString(R.string.checkout_tip_no_paytype));
            return;
        }
        // With the invoice switch off, type NONE and an empty title are sent.
        String invoiceType = INVOICE_TYPE_NONE;
        String invoice = "";
        if (mBillCheck_V.isSelected()) {
            // The title is trimmed before the checks. A company invoice needs a non-empty title, a
            // personal one accepts an empty title, and with neither button checked submission
            // stops; for example, a company invoice titled with only spaces is rejected.
            invoice = mBillTitle_ET.getText().toString().trim();
            if (mBillType_RG.getCheckedRadioButtonId() == R.id.checkout_bill_type_com_rb) {
                invoiceType = INVOICE_TYPE_COMPANY;
                if (TextUtils.isEmpty(invoice)) {
                    CartSupport.showTip(context, getString(R.string.checkout_tip_no_bill_title));
                    return;
                }
            } else if (mBillType_RG.getCheckedRadioButtonId() == R.id.checkout_bill_type_per_rb) {
                invoiceType = INVOICE_TYPE_PERSON;
            } else {
                CartSupport.showTip(context, getString(R.string.checkout_tip_no_bill_type));
                return;
            }
        }

        // Progress is shown before the request and hidden in both callbacks.
        CartSupport.showProgress(context);
        // Pay fields come from the selected pay type in network form; mAddressId is the id last
        // recorded by setAddress.
        OrderCreator.getOrderController().createOrder(context, payType.getPaymentWayForNetwork(),
                payType.getPayTypeForNetwork(), payType.getPayIdForNetwork(), invoiceType, invoice, mAddressId,
                payType.isCod(), new VipAPICallback() {
                    @Override
                    public void onSuccess(Object data) {
                        CartSupport.hideProgress(context);
                        // The activity is closed only if the fragment is still attached; the
                        // captured context is used to hide progress either way.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailed(VipAPIStatus status) {
                        CartSupport.hideProgress(context);
                        onCreateOrderFailed(context, status);
                    }
                });
    }

    /**
     * 提交订单失败
     */
    protected void onCreateOrderFailed(Context context, VipAPIStatus status) {
        // Shows the server's message; as a protected method, subclasses can override it for other
        // handling.
        CartSupport.showError(context, status.getMessage());
    }
}
