/*
 * Coordinates the address screens and address network calls for the current session user. Each
 * screen entry (manage, select, add, modify) first starts a normal login, and only if the session
 * is then logged in does it store its param and callback in fields and open the screen through the
 * address flow. The screen later reads the param through a getter and finishes with a dispatch
 * method that notifies the callback and then clears both fields. Request methods build params from
 * the session user's token, id and secret, delegate to the address manager, and route results
 * through protected hooks. Successful list, add, update and delete calls broadcast
 * ADDRESS_LIST_REFRESH, and a logout broadcast resets the manager's addresses.
 */
package com.synerel.sdk.address.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.address.AddressActionConstants;
import com.synerel.sdk.address.AddressCreator;
import com.synerel.sdk.address.model.entity.AddressInfo;
import com.synerel.sdk.address.model.request.DeleteAddressParam;
import com.synerel.sdk.address.model.request.GetAddressParam;
import com.synerel.sdk.address.model.request.GetAreaListParam;
import com.synerel.sdk.address.model.request.GetFullAreaLevelParam;
import com.synerel.sdk.address.model.request.PostAddAddressParam;
import com.synerel.sdk.address.model.request.PostModifyAddressParam;
import com.synerel.sdk.address.model.request.VerifyIdCardParam;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.module.InternalModuleRegister;
import com.synerel.sdk.session.SessionActionConstants;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;

import java.util.List;

/**
 * Each flow keeps a single param and callback pair, so starting the same flow again before its
 * dispatch replaces the earlier caller's state. The fields and hooks are protected, so subclasses
 * can read them or override the result handling.
 */
public class AddressController {

  /** 管理地址参数 */
  protected ManageAddressParam mManageAddressParam;

  /** 选择地址 */
  protected SelectAddressParam mSelectAddressParam;
  /**
   * Set together with mSelectAddressParam after login and cleared together by both select dispatch
   * methods.
   */
  protected SelectAddressCallback mSelectAddressCallback;

  /** 添加地址 */
  protected AddAddressParam mAddAddressParam;
  protected AddAddressCallback mAddAddressCallback;

  /** 编辑地址 */
  protected ModifyAddressParam mModifyAddressParam;
  protected ModifyAddressCallback mModifyAddressCallback;

  /**
   * Field initialisers run before the constructor body, so mBroadcastReceiver, although declared
   * further down, is already non-null when it is registered for SESSION_LOGOUT here.
   */
  public AddressController() {
    LocalBroadcasts.registerLocalReceiver(mBroadcastReceiver, SessionActionConstants.SESSION_LOGOUT);
  }

  // ==========================================================================================================================//
  // 管理地址
  // ==========================================================================================================================//

  public void manageAddress(final Context context, final ManageAddressParam param) {
    // State is stored inside the login callback, not before it. If the callback runs while the
    // session is still not logged in, nothing is stored and no screen opens.
    InternalModuleRegister.getSession().startNormalLogin(context, new SessionCallback() {
      @Override
      public void callback(UserEntity userEntity) {
        // The userEntity handed to the callback is ignored; login state is read from isLogin() at
        // callback time.
        if (InternalModuleRegister.getSession().isLogin()) {
          mManageAddressParam = param;
          AddressCreator.getAddressFlow().enterManageAddress(context);
        }

      }
    });
  }

  /**
   * 分发地址管理
   */
  public void dispatchManageAddress() {
    // 初始化为null
    mManageAddressParam = null;
  }

  /**
   * Null before manageAddress's login callback stores it and again after dispatchManageAddress
   * clears it. The manage flow has no caller callback to notify.
   */
  public ManageAddressParam getManageAddressParam() {
    return mManageAddressParam;
  }

  // ==========================================================================================================================//
  // 选择地址
  // ==========================================================================================================================//

  /**
   * 选择地址
   *
   * @param context
   * @param param
   */
  public void selectAddress(final Context context, final SelectAddressParam param, final SelectAddressCallback callback) {
    InternalModuleRegister.getSession().startNormalLogin(context, new SessionCallback() {
      @Override
      public void callback(UserEntity userEntity) {
        if (InternalModuleRegister.getSession().isLogin()) {
          mSelectAddressParam = param;
          mSelectAddressCallback = callback;
          AddressCreator.getAddressFlow().enterSelectAddress(context);
        }
      }
    });
  }

  /**
   * 分发选中地址
   *
   * @param addressInfo
   */
  public void dispatchAddressSelected(AddressInfo addressInfo) {
    // A null addressInfo skips the callback but still clears the state. In that case the caller
    // receives neither onAddressSelected nor onUserCanceled.
    if (mSelectAddressCallback != null && addressInfo != null) {
      mSelectAddressCallback.onAddressSelected(addressInfo);
    }
    mSelectAddressParam = null;
    mSelectAddressCallback = null;
  }

  /**
   * 分发取消选中地址
   */
  public void dispatchAddressSelectCanceled() {
    // Cancel only needs a callback to be present. The fields are cleared afterwards, so a second
    // dispatch finds nothing and notifies no one.
    if (mSelectAddressCallback != null) {
      mSelectAddressCallback.onUserCanceled();
    }
    mSelectAddressParam = null;
    mSelectAddressCallback = null;
  }

  /**
   * Read by the select screen while the flow is open; null once either select dispatch has run.
   */
  public SelectAddressParam getSelectAddressParam() {
    return mSelectAddressParam;
  }

  // ==========================================================================================================================//
  // 添加地址
  // ==========================================================================================================================//

  public void addAddress(final Context context, final AddAddressParam param, final AddAddressCallback callback) {
    InternalModuleRegister.getSession().startNormalLogin(context, new SessionCallback() {
      @Override
      public void callback(UserEntity userEntity) {
        if (InternalModuleRegister.getSession().isLogin()) {
          mAddAddressParam = param;
          mAddAddressCallback = callback;
          AddressCreator.getAddressFlow().enterAddAddress(context);
        }
      }
    });
  }

  /**
   * 分发地址添加
   *
   * @param addressInfo
   */
  public void dispatchAddressAdded(AddressInfo addressInfo) {
    // Same rule as the select path: a null addressInfo is not reported as added, yet the pending
    // state is still dropped.
    if (mAddAddressCallback != null && addressInfo != null) {
      mAddAddressCallback.onAddressAdded(addressInfo);
    }
    mAddAddressParam = null;
    mAddAddressCallback = null;
  }

  /**
   * 分发取消添加地址
   */
  public void dispatchAddressAddCanceled() {
    // Clearing after notifying means a repeated cancel or a late added-dispatch reaches no
    // callback.
    if (mAddAddressCallback != null) {
      mAddAddressCallback.onUserCanceled();
    }
    mAddAddressParam = null;
    mAddAddressCallback = null;
  }

  public AddAddressParam getAddAddressParam() {
    return mAddAddressParam;
  }

  // ==========================================================================================================================//
  // 编辑地址
  // ==========================================================================================================================//

  public void modifyAddress(final Context context, final ModifyAddressParam param, final ModifyAddressCallback callback) {
    // Checked eagerly, before login starts, so a missing addressInfo throws NullPointerException
    // at the call site instead of reaching the modify screen.
    if (param == null || param.addressInfo == null) {
      throw new NullPointerException("param addressInfo is null");
    }

    InternalModuleRegister.getSession().startNormalLogin(context, new SessionCallback() {
      @Override
      public void callback(UserEntity userEntity) {
        if (InternalModuleRegister.getSession().isLogin()) {
          // Stored only after login succeeds, so getModifyAddressParam returns null while login is
          // still in progress.
          mModifyAddressParam = param;
          mModifyAddressCallback = callback;
          AddressCreator.getAddressFlow().enterModifyAddress(context);
        }
      }
    });
  }

  /**
   * 编辑已缓存的地址
   *
   * @param addressId 地址id，须在地址列表中
   */
  public void modifyAddress(final Context context, String addressId, final ModifyAddressCallback callback) {
    // The id is looked up through the address manager. If that lookup yields null, the overload
    // above throws NullPointerException before any login starts.
    ModifyAddressParam param = new ModifyAddressParam();
    param.addressInfo = getAddressById(addressId);
    modifyAddress(context, param, callback);
  }

  /**
   * 分发地址编辑
   *
   * @param addressInfo
   */
  public void dispatchAddressModified(AddressInfo addressInfo) {
    // As with add and select, a null addressInfo suppresses onAddressModified but the modify state
    // is still reset.
    if (mModifyAddressCallback != null && addressInfo != null) {
      mModifyAddressCallback.onAddressModified(addressInfo);
    }

    mModifyAddressParam = null;
    mModifyAddressCallback = null;
  }

  /**
   * 分发取消编辑地址
   */
  public void dispatchAddressModifyCanceled() {
    if (mModifyAddressCallback != null) {
      mModifyAddressCallback.onUserCanceled();
    }
    mModifyAddressParam = null;
    mModifyAddressCallback = null;
  }

  public ModifyAddressParam getModifyAddressParam() {
    return mModifyAddressParam;
  }

  // ==========================================================================================================================//
  // 地址数据
  // ==========================================================================================================================//

  /**
   * 获取地址列表
   *
   * @return
   */
  public List<AddressInfo> getAddressList() {
    return AddressCreator.getAddressManager().getAddressList();
  }

  /**
   * 根据id获取地址
   *
   * @param addressId
   * @return
   */
  public AddressInfo getAddressById(String addressId) {
    return AddressCreator.getAddressManager().getAddressById(addressId);
  }

  /**
   * 获取默认地址
   *
   * @return
   */
  public AddressInfo getDefaultAddress() {
    return AddressCreator.getAddressManager().getDefaultAddress();
  }

  /**
   * 网络请求获取地址列表
   *
   * @param context
   * @param callback
   */
  public void requestAddressList(final Context context, final VipAPICallback callback) {
    // Token, id and secret are read from getUserEntity() on every call, so a null user entity
    // makes this line throw NullPointerException. The add, update and delete requests pass the
    // same three values in the same order.
    final GetAddressParam param = new GetAddressParam(InternalModuleRegister.getSession().getUserEntity().getUserToken(), InternalModuleRegister
        .getSession().getUserEntity().getUserId(), InternalModuleRegister.getSession().getUserEntity().getUserSecret());

    // Results go through protected hooks rather than straight to callback, so a subclass can
    // intercept them. The param is handed along so a hook can see what was requested.
    AddressCreator.getAddressManager().requestAddressList(param, new VipAPICallback() {
      @Override
      public void onSuccess(Object data) {
        onRequestAddressListSuccess(context, param, callback, data);
      }

      @Override
      public void onFailed(VipAPIStatus error) {
        onRequestAddressListFailed(context, param, callback, error);
      }
    });
  }

  protected void onRequestAddressListSuccess(Context context, GetAddressParam param, VipAPICallback callback, Object data) {
    // The caller's callback runs before the refresh broadcast, so receivers of
    // ADDRESS_LIST_REFRESH act after the caller has handled the data. A null callback throws here
    // and no broadcast is sent.
    callback.onSuccess(data);

    LocalBroadcasts.sendLocalBroadcast(AddressActionConstants.ADDRESS_LIST_REFRESH);
  }

  protected void onRequestAddressListFailed(Context context, GetAddressParam param, VipAPICallback callback, VipAPIStatus error) {
    // Failure only forwards the error; no refresh broadcast is sent.
    callback.onFailed(error);
  }

  /**
   * 网络请求添加地址
   *
   * @param context
   * @param addressInfo
   * @param callback
   */
  public void requestAddAddress(final Context context, AddressInfo addressInfo, final VipAPICallback callback) {
    // The whole AddressInfo is wrapped together with the session credentials.
    final PostAddAddressParam param = new PostAddAddressParam(InternalModuleRegister.getSession().getUserEntity().getUserToken(),
        InternalModuleRegister.getSession().getUserEntity().getUserId(), InternalModuleRegister.getSession().getUserEntity().getUserSecret(), addressInfo);

    AddressCreator.getAddressManager().addAddress(param, new VipAPICallback() {
      @Override
      public void onSuccess(Object data) {
        onAddAddressSuccess(context, param, callback, data);
      }

      @Override
      public void onFailed(VipAPIStatus error) {
        onAddAddressListFailed(context, param, callback, error);
      }
    });
  }

  protected void onAddAddressSuccess(Context context, PostAddAddressParam param, VipAPICallback callback, Object data) {
    callback.onSuccess(data);

    LocalBroadcasts.sendLocalBroadcast(AddressActionConstants.ADDRESS_LIST_REFRESH);
  }

  /**
   * Like every failure hook here, it forwards the error without broadcasting.
   */
  protected void onAddAddressListFailed(Context context, PostAddAddressParam param, VipAPICallback callback, VipAPIStatus error) {
    callback.onFailed(error);
  }

  /**
   * 修改地址
   *
   * @param context
   * @param addressInfo
   * @param callback
   */
  public void requestUpdateAddress(final Context context, AddressInfo addressInfo, final VipAPICallback callback) {
    final PostModifyAddressParam param = new PostModifyAddressParam(InternalModuleRegister.getSession().getUserEntity().getUserToken(), InternalModuleRegister
        .getSession().getUserEntity().getUserId(), InternalModuleRegister.getSession().getUserEntity().getUserSecret(), addressInfo);

    AddressCreator.getAddressManager().updateAddress(param, new VipAPICallback() {
      @Override
      public void onSuccess(Object data) {
        onUpdateAddressSuccess(context, param, callback, data);
      }

      @Override
      public void onFailed(VipAPIStatus error) {
        onUpdateAddressFailed(context, param, callback, error);
      }
    });
  }

  protected void onUpdateAddressSuccess(Context context, PostModifyAddressParam param, VipAPICallback callback, Object data) {
    callback.onSuccess(data);

    // 修改地址成功，发送刷新广播
    LocalBroadcasts.sendLocalBroadcast(AddressActionConstants.ADDRESS_LIST_REFRESH);
  }

  protected void onUpdateAddressFailed(Context context, PostModifyAddressParam param, VipAPICallback callback, VipAPIStatus error) {
    callback.onFailed(error);
  }

  /**
   * 删除地址
   *
   * @param context
   * @param addressId
   * @param callback
   */
  public void requestDeleteAddress(final Context context, String addressId, final VipAPICallback callback) {
    // Deletion sends only the address id, not a full AddressInfo.
    final DeleteAddressParam param = new DeleteAddressParam(InternalModuleRegister.getSession().getUserEntity().getUserToken(), InternalModuleRegister.getSession()
        .getUserEntity().getUserId(), InternalModuleRegister.getSession().getUserEntity().getUserSecret(), addressId);

    AddressCreator.getAddressManager().deleteAddress(param, new VipAPICallback() {
      @Override
      public void onSuccess(Object data) {
        onDeleteAddressSuccess(context, param, callback, data);
      }

      @Override
      public void onFailed(VipAPIStatus error) {
        onDeleteAddressFailed(context, param, callback, error);
      }
    });
  }

  protected void onDeleteAddressSuccess(Context context, DeleteAddressParam param, VipAPICallback callback, Object data) {
    callback.onSuccess(data);

    LocalBroadcasts.sendLocalBroadcast(AddressActionConstants.ADDRESS_LIST_REFRESH);
  }

  protected void onDeleteAddressFailed(Context context, DeleteAddressParam param, VipAPICallback callback, VipAPIStatus error) {
    callback.onFailed(error);
  }

  /**
   * 验证身份证
   *
   * @param context
   * @param realName
   * @param idCardNo
   * @param callback
   */
  public void verifyIdCard(final Context context, String realName, String idCardNo, final VipAPICallback callback) {
    // Unlike the address requests, this param gets token and secret but no user id. The callback
    // is passed straight to the manager, with no hook and no broadcast.
    VerifyIdCardParam param = new VerifyIdCardParam(realName, idCardNo);
    param.userToken = InternalModuleRegister.getSession().getUserEntity().getUserToken();
    param.userSecret = InternalModuleRegister.getSession().getUserEntity().getUserSecret();
    AddressCreator.getAddressManager().verifyIdCard(param, callback);
  }

  /**
   * 获取地区信息
   *
   * @param context
   * @param areaId
   * @param callback
   */
  public void requestAreaLevelInfo(final Context context, String areaId, final VipAPICallback callback) {
    // Area lookups carry no session credentials. Results pass through overridable hooks but never
    // trigger a refresh broadcast.
    final GetAreaListParam param = new GetAreaListParam();
    param.areaid = areaId;

    AddressCreator.getAddressManager().requestAreaLevelInfo(param, new VipAPICallback() {
      @Override
      public void onSuccess(Object data) {
        onRequestAreaLevelInfoSuccess(context, param, callback, data);
      }

      @Override
      public void onFailed(VipAPIStatus error) {
        onRequestAreaLevelInfoFailed(context, param, callback, error);
      }
    });
  }

  protected void onRequestAreaLevelInfoSuccess(Context context, GetAreaListParam param, VipAPICallback callback, Object data) {
    // Area data does not touch the address list, so success only forwards the data.
    callback.onSuccess(data);
  }

  protected void onRequestAreaLevelInfoFailed(Context context, GetAreaListParam param, VipAPICallback callback, VipAPIStatus error) {
    callback.onFailed(error);
  }

  /**
   * 获取完整的地区层级信息
   *
   * @param context
   * @param areaId
   * @param callback
   */
  public void requestFullAreaLevel(final Context context, String areaId, final VipAPICallback callback) {
    // The callback goes directly to the manager, unlike requestAreaLevelInfo, so no subclass hook
    // sees this result.
    final GetFullAreaLevelParam param = new GetFullAreaLevelParam();
    param.areaid = areaId;
    AddressCreator.getAddressManager().requestFullAreaLevel(param, callback);

  }

  // ==========================================================================================================================//
  // session 退出，清理用户数据
  // ==========================================================================================================================//

  /** session 退出广播处理 */
  protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    // Every intent delivered here triggers a reset; registration in the constructor limits
    // delivery to SESSION_LOGOUT.
    @Override
    public void onReceive(Context context, Intent intent) {
      resetAddress();
    }
  };

  /**
   * 重置地址模块
   */
  public void resetAddress() {
    // The list is checked before the manager reset so the decision reflects what existed. A null
    // or empty list means no broadcast: for example, logging out with no saved addresses stays
    // silent, while logging out with two addresses sends one refresh.
    List<AddressInfo> addressInfos = getAddressList();
    boolean isEmpty = false;
    if (addressInfos == null || addressInfos.isEmpty()) {
      isEmpty = true;
    }

    // Runs regardless of emptiness, so the manager is reset even when the list was null.
    AddressCreator.getAddressManager().resetAddress();

    // 原先有地址时才需要通知刷新
    if (!isEmpty) {
      LocalBroadcasts.sendLocalBroadcast(AddressActionConstants.ADDRESS_LIST_REFRESH);
    }
  }
}
