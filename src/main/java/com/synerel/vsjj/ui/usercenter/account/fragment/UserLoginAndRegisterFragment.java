/*
 * Shows the signed-out account page, with login, register, settings and city-selection entries.
 * onStart fills the city label from the stored warehouse short name each time the page appears.
 * onClick opens AccountActivity in login or register mode, the settings screen, or the city
 * picker.
 */
package com.synerel.vsjj.ui.usercenter.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vsjj.R;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.ui.common.BaseFragment;
import com.synerel.vsjj.ui.usercenter.account.AccountActivity;
import com.synerel.vsjj.ui.usercenter.setting.SettingCenterActivity;
import com.synerel.vsjj.utils.Utils;

public class UserLoginAndRegisterFragment extends BaseFragment implements View.OnClickListener  {


    private TextView cityName;

    private String provinceShortName;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.user_login_register_layout, null);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        rootView.findViewById(R.id.btn_register).setOnClickListener(this);
        rootView.findViewById(R.id.tv_app_setting).setOnClickListener(this); // 设置
        cityName = (TextView) rootView.findViewById(R.id.city_TV);
        cityName.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on every start, so a city chosen in the picker shows up on return; a null or
        // empty name falls back to the location_default string.
        provinceShortName = WareHouseDataManager.getShortName(mActivity);
        if (Utils.isNull(provinceShortName)) {
            provinceShortName = mActivity.getString(R.string.location_default);
        }
        cityName.setText(provinceShortName);
    }

    /**
     * Request codes that let the host activity tell a login result from a registration result.
     */
    private static final int REQUEST_LOGIN = 100;
    private static final int REQUEST_REGISTER = 200;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_login:
                //登录
                intent = new Intent(mActivity, AccountActivity.class);
                // Both buttons open AccountActivity; the boolean isLogin extra selects login
                // (true) or registration (false).
                intent.putExtra("isLogin", true);
                // Started through mActivity, so the result goes to that activity's
                // onActivityResult with REQUEST_LOGIN rather than to this fragment.
                mActivity.startActivityForResult(intent, REQUEST_LOGIN);
                break;

            case R.id.btn_register:
                //注册
                intent = new Intent(mActivity, AccountActivity.class);
                intent.putExtra("isLogin", false);
                mActivity.startActivityForResult(intent, REQUEST_REGISTER);
                break;

            case R.id.tv_app_setting://设置
                intent = new Intent(mActivity, SettingCenterActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.city_TV:
                ActivityHelper.jumpWareHouseActivity(mActivity, false);
                break;
            default:
                break;
        }
    }
}
