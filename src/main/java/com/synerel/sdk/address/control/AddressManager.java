/*
 * Client for the address endpoints and holder of an in-memory copy of the user's addresses.
 * requestAddressList replaces mAddressList with the server's list, addAddress and updateAddress
 * merge the returned address through putAddress, deleteAddress drops the cached entry by id, and
 * resetAddress empties it. Each of these changes the cache only on success and then calls the
 * caller's callback; failures pass straight to the callback with the cache untouched. The area and
 * ID card requests give the caller's callback to AQueryCallbackUtil unchanged and cache nothing.
 */
package com.synerel.sdk.address.control;

import com.synerel.sdk.address.model.entity.AddressInfo;
import com.synerel.sdk.address.model.request.DeleteAddressParam;
import com.synerel.sdk.address.model.request.GetAddressParam;
import com.synerel.sdk.address.model.request.GetAreaListParam;
import com.synerel.sdk.address.model.request.GetFullAreaLevelParam;
import com.synerel.sdk.address.model.request.PostAddAddressParam;
import com.synerel.sdk.address.model.request.PostModifyAddressParam;
import com.synerel.sdk.address.model.request.VerifyIdCardParam;
import com.synerel.sdk.address.model.result.AddressListResult;
import com.synerel.sdk.address.model.result.AddressResult;
import com.synerel.sdk.address.model.result.AddressStatusResult;
import com.synerel.sdk.address.model.result.AreaListResult;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.base.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址数据管理：请求地址接口，并缓存用户的地址列表。
 */
public class AddressManager {

    /**
     * The same prefix as the private root in APIConfig, rebuilt here from BaseConfig.DOMAIN and
     * APIConfig.NEPTURE.
     */
    protected static final String API_ROOT = BaseConfig.DOMAIN + APIConfig.NEPTURE;
    public static final String GET_ADDRESS_LIST = API_ROOT + "address/get_address_list/v1";
    public static final String POST_ADD_ADDRESS = API_ROOT + "address/add_address/v1";
    public static final String POST_MODIFY_ADDRESS = API_ROOT + "address/modify_address/v1";
    public static final String POST_DELETE_ADDRESS = API_ROOT + "address/delete_address/v1";
    public static final String POST_VERIFY_IDCARD = API_ROOT + "address/verify_idcard/v1";
    public static final String GET_AREA_LIST = API_ROOT + "address/get_area_list/v1";
    public static final String GET_FULL_AREA_LEVEL = API_ROOT + "address/get_full_area_level/v1";

    /** 用户的地址列表 */
    protected List<AddressInfo> mAddressList = new ArrayList<AddressInfo>();

    /**
     * Returns the cached list itself, not a copy, so callers see later changes and anything they
     * change alters the cache.
     */
    public List<AddressInfo> getAddressList() {
        return mAddressList;
    }

    public AddressInfo getAddressById(String addressId) {
        // Linear scan that returns the first entry whose addressId matches, or null when none
        // does.
        for (AddressInfo addressInfo : mAddressList) {
            if (ObjectUtils.equals(addressInfo.addressId, addressId)) {
                return addressInfo;
            }
        }
        return null;
    }

    /**
     * @return 默认地址，没有设置默认时为第一条，没有地址时为null
     */
    public AddressInfo getDefaultAddress() {
        // Example: [A with isDefault "0", B with "1"] returns B; [A with "0", B with null] returns
        // A as the first entry; an empty list returns null.
        for (AddressInfo addressInfo : mAddressList) {
            if (addressInfo.isDefaultAddress()) {
                return addressInfo;
            }
        }
        return mAddressList.isEmpty() ? null : mAddressList.get(0);
    }

    public void requestAddressList(GetAddressParam param, final VipAPICallback callback) {
        AQueryCallbackUtil.get(GET_ADDRESS_LIST, param, AddressListResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                // The old entries are cleared before the new ones are added, so a null result
                // leaves the cache empty rather than stale.
                mAddressList.clear();
                if (data != null) {
                    // Unchecked cast: the result is taken to be a list of AddressInfo.
                    mAddressList.addAll((List<AddressInfo>) data);
                }
                // The callback receives the cache list itself.
                callback.onSuccess(mAddressList);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                callback.onFailed(status);
            }
        });
    }

    public void addAddress(PostAddAddressParam param, final VipAPICallback callback) {
        AQueryCallbackUtil.post(POST_ADD_ADDRESS, param, AddressResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                // Only an AddressInfo result is cached; any other result still reaches the
                // callback unchanged.
                if (data instanceof AddressInfo) {
                    putAddress((AddressInfo) data);
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                callback.onFailed(status);
            }
        });
    }

    public void updateAddress(PostModifyAddressParam param, final VipAPICallback callback) {
        AQueryCallbackUtil.post(POST_MODIFY_ADDRESS, param, AddressResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof AddressInfo) {
                    putAddress((AddressInfo) data);
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                callback.onFailed(status);
            }
        });
    }

    public void deleteAddress(final DeleteAddressParam param, final VipAPICallback callback) {
        AQueryCallbackUtil.post(POST_DELETE_ADDRESS, param, AddressStatusResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                // The id comes from the request, not the response; if that address is not cached
                // the list stays as it is and success is still reported.
                AddressInfo addressInfo = getAddressById(param.addressId);
                if (addressInfo != null) {
                    mAddressList.remove(addressInfo);
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                callback.onFailed(status);
            }
        });
    }

    /**
     * These three calls cache nothing; the caller's callback receives the result directly.
     */
    public void verifyIdCard(VerifyIdCardParam param, VipAPICallback callback) {
        AQueryCallbackUtil.post(POST_VERIFY_IDCARD, param, AddressStatusResult.class, callback);
    }

    public void requestAreaLevelInfo(GetAreaListParam param, VipAPICallback callback) {
        AQueryCallbackUtil.get(GET_AREA_LIST, param, AreaListResult.class, callback);
    }

    public void requestFullAreaLevel(GetFullAreaLevelParam param, VipAPICallback callback) {
        AQueryCallbackUtil.get(GET_FULL_AREA_LEVEL, param, AreaListResult.class, callback);
    }

    /**
     * 清空地址列表（退出登录时）
     */
    public void resetAddress() {
        mAddressList.clear();
    }

    /**
     * 新地址加入列表，已有的同id地址被替换；新的默认地址取消其他地址的默认
     */
    protected void putAddress(AddressInfo addressInfo) {
        // A new default first sets isDefault to "0" on every cached entry, so the incoming address
        // ends as the only default. The cached objects are changed in place, so anyone holding
        // them sees the change.
        if (addressInfo.isDefaultAddress()) {
            for (AddressInfo info : mAddressList) {
                info.isDefault = "0";
            }
        }
        AddressInfo old = getAddressById(addressInfo.addressId);
        // Replacement keeps the old position: [A, B] plus a B' with B's id gives [A, B']; an
        // address with an unknown id is appended at the end.
        if (old != null) {
            mAddressList.set(mAddressList.indexOf(old), addressInfo);
        } else {
            mAddressList.add(addressInfo);
        }
    }
}
