/*
 * Collects a new shipping address from a form and submits it through the address controller.
 * Delivery time and the four area levels are picked from popup lists: each area level loads its
 * children using the previous level's id, choosing a level clears all deeper ones, and choosing a
 * district also checks whether it has any streets. On submit the input is validated in a fixed
 * order, turned into an AddressInfo and sent; success dispatches the added address and closes the
 * activity, while being destroyed without a successful submit dispatches a cancel.
 */
package com.synerel.sdk.cart.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.sdk.address.AddressCreator;
import com.synerel.sdk.address.control.AddressController;
import com.synerel.sdk.address.model.entity.AddressInfo;
import com.synerel.sdk.address.model.entity.AreaInfo;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ViewUtils;
import com.synerel.sdk.cart.R;
import com.synerel.sdk.cart.ui.adapter.AreaListAdapter;
import com.synerel.sdk.cart.ui.adapter.CartAdapterCreator;
import com.synerel.sdk.cart.ui.adapter.TransportDayAdapter;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.custom.ISDKAdapterCreator;
import com.synerel.sdk.customui.fragment.BaseFragment;

import java.util.List;

/**
 * 添加地址：收货人、手机、送货时间、省市区街道、详细地址、是否默认
 */
public class AddAddressFragment extends BaseFragment {

    /** 地区层级：省、市、区县、街道 */
    protected static final int LEVEL_PROVINCE = 0;
    /**
     * The levels double as indexes into mArea_TVs and mAreas, so they must stay 0 to 3 in
     * parent-to-child order.
     */
    protected static final int LEVEL_CITY = 1;
    protected static final int LEVEL_DISTRICT = 2;
    protected static final int LEVEL_STREET = 3;

    protected AddressController mAddressController;

    protected EditText mName_ET;
    protected EditText mMobile_ET;
    protected View mMobileClear_V;
    protected TextView mTransportDay_TV;
    /**
     * Indexed by the LEVEL_ constants; the listener loop in initListener relies on initView having
     * filled all four slots first.
     */
    protected TextView[] mArea_TVs = new TextView[4];
    protected EditText mDetail_ET;
    protected CheckBox mDefault_CB;
    protected View mDelete_V;

    /** 已选的各级地区 */
    protected AreaInfo[] mAreas = new AreaInfo[4];

    /** 所选区县下没有街道 */
    protected boolean mStreetUncovered = false;

    /**
     * Holds the chosen type value from the types array, not its display text; it stays null until
     * one is picked, which collectAddressInfo rejects.
     */
    protected String mTransportDay;

    /** 已经提交成功或删除，关闭时不再分发取消 */
    protected boolean mDispatched = false;

    @Override
    protected int provideLayoutResId() {
        return R.layout.sdk_modify_address;
    }

    @Override
    protected String getStatisticsPageName() {
        return "address_add";
    }

    @Override
    protected void initView(View rootView) {
        mName_ET = (EditText) rootView.findViewById(R.id.consignee_contact_name_value_et);
        mMobile_ET = (EditText) rootView.findViewById(R.id.consignee_contact_mobile_value_et);
        mMobileClear_V = rootView.findViewById(R.id.consignee_contact_mobile_value_clear_iv);
        mTransportDay_TV = (TextView) rootView.findViewById(R.id.consignee_contact_transport_value_tv);
        mArea_TVs[LEVEL_PROVINCE] = (TextView) rootView.findViewById(R.id.consignee_address_province_value_tv);
        mArea_TVs[LEVEL_CITY] = (TextView) rootView.findViewById(R.id.consignee_address_city_value_tv);
        mArea_TVs[LEVEL_DISTRICT] = (TextView) rootView.findViewById(R.id.consignee_address_district_value_tv);
        mArea_TVs[LEVEL_STREET] = (TextView) rootView.findViewById(R.id.consignee_address_street_value_tv);
        mDetail_ET = (EditText) rootView.findViewById(R.id.consignee_address_detail_et);
        mDefault_CB = (CheckBox) rootView.findViewById(R.id.consignee_address_default_address_cb);
        mDelete_V = rootView.findViewById(R.id.consignee_delete_btn);
        // The shared layout has a delete button, but there is nothing to delete when adding, so it
        // is hidden.
        mDelete_V.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mMobileClear_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMobile_ET.setText("");
            }
        });
        mTransportDay_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTransportDay();
            }
        });
        // The index is copied into a final local so that each listener keeps its own level.
        for (int i = 0; i < mArea_TVs.length; i++) {
            final int level = i;
            mArea_TVs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectArea(level);
                }
            });
        }
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mAddressController = AddressCreator.getAddressController();
    }

    /**
     * 选择送货时间
     */
    protected void selectTransportDay() {
        // The picked position is turned back into a type value through this same adapter, so the
        // shown list and the lookup share one order.
        final TransportDayAdapter adapter = CartAdapterCreator.getInstance().createAdapter(getActivity(),
                ISDKAdapterCreator.SDKAdapterType.SDK_ADAPTER_TYPE_TRANSPORT_DAY);
        CartSupport.showSelect(getActivity(), getString(R.string.address_edit_choose_transportday_title), adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setTransportDay(adapter.getItem(position));
                    }
                }, null);
    }

    protected void setTransportDay(String transportDay) {
        // A fresh adapter is created only to turn the type value into its display text; an unknown
        // type makes getHintText return null for the label.
        TransportDayAdapter adapter = CartAdapterCreator.getInstance().createAdapter(getActivity(),
                ISDKAdapterCreator.SDKAdapterType.SDK_ADAPTER_TYPE_TRANSPORT_DAY);
        mTransportDay = transportDay;
        mTransportDay_TV.setText(adapter.getHintText(transportDay));
    }

    /**
     * 选择某一级地区，须先选好上一级
     */
    protected void selectArea(final int level) {
        final Context context = getActivity();
        // An empty parent id asks for the top level, the provinces.
        String parentId = "";
        if (level > LEVEL_PROVINCE) {
            // Only the direct parent is checked: since onAreaSelected clears every deeper level, a
            // selected parent means all of its ancestors are selected too.
            if (mAreas[level - 1] == null) {
                CartSupport.showTip(context, getString(R.string.address_edit_select_arealevel_label));
                return;
            }
            parentId = mAreas[level - 1].areaId;
        }
        CartSupport.showProgress(context);
        mAddressController.requestAreaLevelInfo(context, parentId, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(context);
                // The cast assumes the controller delivers a list of AreaInfo for this request.
                List<AreaInfo> areas = (List<AreaInfo>) data;
                // An empty result for the street level means the district has no streets, so the
                // level is marked uncovered instead of showing an empty picker; for the other
                // levels nothing is shown.
                if (areas == null || areas.isEmpty()) {
                    if (level == LEVEL_STREET) {
                        setStreetUncovered();
                    }
                    return;
                }
                // The reply may arrive after the fragment has left its activity, and getString
                // needs the fragment attached, so the picker is skipped then.
                if (!isAdded()) {
                    return;
                }
                final AreaListAdapter adapter = CartAdapterCreator.getInstance().createAdapter(context,
                        ISDKAdapterCreator.SDKAdapterType.SDK_ADAPTER_TYPE_AREA);
                adapter.setData(areas);
                CartSupport.showSelect(context, getString(R.string.address_edit_select_arealevel_label), adapter,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // level is the value captured when the request started, so a late
                                // reply still fills the level that was clicked.
                                onAreaSelected(level, adapter.getItem(position));
                            }
                        }, null);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                CartSupport.hideProgress(context);
                CartSupport.showError(context, context.getString(R.string.address_edit_tip_getarealeveldetail_err));
            }
        });
    }

    /**
     * 选定一级地区，清空其下各级
     */
    protected void onAreaSelected(int level, AreaInfo areaInfo) {
        // Example: picking a new city (level 1) stores it, clears the district and street, and
        // resets the uncovered flag; picking a district afterwards also starts the street check.
        mAreas[level] = areaInfo;
        mArea_TVs[level].setText(areaInfo.areaName);
        for (int i = level + 1; i < mAreas.length; i++) {
            mAreas[i] = null;
            mArea_TVs[i].setText("");
        }
        // Any change above the street level voids an earlier "no streets" result; choosing a
        // street itself keeps the flag.
        if (level < LEVEL_STREET) {
            mStreetUncovered = false;
        }
        if (level == LEVEL_DISTRICT) {
            checkStreetCovered();
        }
    }

    /**
     * 查询所选区县下是否有街道
     */
    protected void checkStreetCovered() {
        // Captured so that the reply can be matched against the district chosen when it arrives.
        final AreaInfo district = mAreas[LEVEL_DISTRICT];
        mAddressController.requestAreaLevelInfo(getActivity(), district.areaId, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                // The identity check drops a stale reply when the user picked another district, or
                // cleared it, before this request returned.
                if (mAreas[LEVEL_DISTRICT] != district) {
                    return;
                }
                List<AreaInfo> areas = (List<AreaInfo>) data;
                if (areas == null || areas.isEmpty()) {
                    setStreetUncovered();
                }
            }
        });
    }

    protected void setStreetUncovered() {
        mStreetUncovered = true;
        // The flag is set even when detached, so validation still sees it; only the label change
        // needs the view.
        if (isAdded()) {
            mArea_TVs[LEVEL_STREET].setText(R.string.address_edit_arealevel_uncovered_label);
        }
    }

    /**
     * 检查输入，给出第一条错误的提示
     *
     * @return 输入无误时的地址，否则null
     */
    protected AddressInfo collectAddressInfo() {
        // The checks run in the order the form is read and stop at the first failure, so only one
        // tip shows at a time.
        String name = mName_ET.getText().toString().trim();
        String mobile = mMobile_ET.getText().toString().trim();
        String detail = mDetail_ET.getText().toString().trim();
        int tip = 0;
        if (TextUtils.isEmpty(name)) {
            tip = R.string.address_edit_tip_no_name;
        } else if (name.length() > getResources().getInteger(R.integer.address_name_max_len)) {
            tip = R.string.address_edit_tip_name_over_length;
        } else if (TextUtils.isEmpty(mobile)) {
            tip = R.string.address_edit_tip_no_phone;
        } else if (!mobile.matches("1\\d*") || mobile.length() != getResources().getInteger(R.integer.address_mobile_len)) {
            tip = R.string.address_edit_tip_phone_errchar;
        } else if (TextUtils.isEmpty(mTransportDay)) {
            tip = R.string.address_edit_tip_no_transportday;
        } else if (mAreas[LEVEL_PROVINCE] == null) {
            tip = R.string.address_edit_tip_no_province;
        } else if (mAreas[LEVEL_CITY] == null) {
            tip = R.string.address_edit_tip_no_city;
        } else if (mAreas[LEVEL_DISTRICT] == null) {
            tip = R.string.address_edit_tip_no_district;
        } else if (mAreas[LEVEL_STREET] == null && !mStreetUncovered) {
            tip = R.string.address_edit_tip_no_street;
        } else if (TextUtils.isEmpty(detail)) {
            tip = R.string.address_edit_tip_no_detailaddress;
        } else if (detail.length() > getResources().getInteger(R.integer.address_detail_max_len)) {
            tip = R.string.address_edit_tip_address_over_length;
        }
        if (tip != 0) {
            CartSupport.showTip(getActivity(), getString(tip));
            return null;
        }

        AddressInfo addressInfo = new AddressInfo();
        addressInfo.consignee = name;
        addressInfo.mobile = mobile;
        addressInfo.transportDay = mTransportDay;
        addressInfo.address = detail;
        // The default flag is sent as the string "1" or "0".
        addressInfo.isDefault = mDefault_CB.isChecked() ? "1" : "0";
        StringBuilder areaName = new StringBuilder();
        // Levels are walked from province to street, so areaId ends as the id of the deepest
        // selected level and areaName joins the names with spaces; with province A, city B,
        // district C and no street, areaId is C's id and areaName is "A B C".
        for (AreaInfo area : mAreas) {
            if (area != null) {
                addressInfo.areaId = area.areaId;
                if (areaName.length() > 0) {
                    areaName.append(' ');
                }
                areaName.append(area.areaName);
            }
        }
        addressInfo.areaName = areaName.toString();
        return addressInfo;
    }

    /**
     * 提交（标题栏右侧按钮）
     */
    public void onSubmitClicked() {
        AddressInfo addressInfo = collectAddressInfo();
        if (addressInfo == null) {
            return;
        }
        final Context context = getActivity();
        CartSupport.showProgress(context);
        mAddressController.requestAddAddress(context, addressInfo, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                CartSupport.hideProgress(context);
                CartSupport.showTip(context, context.getString(R.string.address_edit_tip_add_success));
                // Set before finishing, so onDestroy, which follows finish, does not also report a
                // cancel.
                mDispatched = true;
                mAddressController.dispatchAddressAdded((AddressInfo) data);
                finishActivity();
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                CartSupport.hideProgress(context);
                // On failure the form stays open with the controller's message, so the user can
                // edit and submit again.
                CartSupport.showError(context, status.getMessage());
            }
        });
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cancel is skipped when initData never set the controller.
        if (!mDispatched && mAddressController != null) {
            onUserCanceled();
        }
    }

    /**
     * 未提交就关闭
     */
    protected void onUserCanceled() {
        mAddressController.dispatchAddressAddCanceled();
    }
}
