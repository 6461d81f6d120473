/*
 * ISDKSupport implementation that holds no state and handles nothing itself. Every method forwards
 * to the object returned by SDKSupport.getSDKSupport(), which is looked up again on each call, so
 * no reference is cached here. Subclasses such as DefaultSessionSupport inherit this forwarding
 * and add module-specific methods. Return values come straight from that object.
 */
package com.synerel.sdk.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * SDK模块间默认wrap实现
 */
public class DefaultModuleSupport implements ISDKSupport {

    @Override
    public void showProductDetail(Context context, String productId) {
        // The lookup happens on each call, so whatever SDKSupport returns at call time receives
        // the request.
        SDKSupport.getSDKSupport().showProductDetail(context, productId);
    }

    @Override
    public void goHome(Context context) {
        SDKSupport.getSDKSupport().goHome(context);
    }

    @Override
    public void showProgress(Context context) {
        SDKSupport.getSDKSupport().showProgress(context);
    }

    @Override
    public void hideProgress(Context context) {
        SDKSupport.getSDKSupport().hideProgress(context);
    }

    @Override
    public void showTip(Context context, String info) {
        SDKSupport.getSDKSupport().showTip(context, info);
    }

    @Override
    public void showError(Context context, String info) {
        SDKSupport.getSDKSupport().showError(context, info);
    }

    @Override
    public void showSelect(Context context, CharSequence title, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, DialogInterface.OnCancelListener onCancelListener) {
        // All five arguments pass through unchanged, including the cancel listener.
        SDKSupport.getSDKSupport().showSelect(context, title, adapter, itemClickListener, onCancelListener);
    }

    @Override
    public String getDeviceToken() {
        return SDKSupport.getSDKSupport().getDeviceToken();
    }

    @Override
    public String getWarehouse() {
        // Takes no context, matching ISDKSupport. The static facades in this package instead take
        // a context for this call.
        return SDKSupport.getSDKSupport().getWarehouse();
    }

    @Override
    public String getVipChannel() {
        return SDKSupport.getSDKSupport().getVipChannel();
    }

    @Override
    public String getSource() {
        // Forwards to the shared support, whereas the static facades AcsServiceSupport and
        // CartSupport return BaseConfig.SOURCE without delegating.
        return SDKSupport.getSDKSupport().getSource();
    }

    @Override
    public void onPaySuccess(Context context) {
        SDKSupport.getSDKSupport().onPaySuccess(context);
    }


    @Override
    public void onPayFailed(Context context) {
        SDKSupport.getSDKSupport().onPayFailed(context);
    }

    @Override
    public void goResetCity(Context context) {
        SDKSupport.getSDKSupport().goResetCity(context);
    }

    @Override
    public void backPersonalCenter(Context context) {
        SDKSupport.getSDKSupport().backPersonalCenter(context);
    }

    @Override
    public String getAppName() {
        return SDKSupport.getSDKSupport().getAppName();
    }
}
