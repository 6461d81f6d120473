/*
 * Settings screen that shows the image cache size and handles push toggling, cache clearing, the
 * about page, app rating and logout. init wires the click listeners, reads the push preference and
 * measures the image loader's disk cache directory, and onClick dispatches by view id. The push
 * preference is stored inverted relative to the switch: the switch is checked when push_switch is
 * false, and onCheckedChanged writes the negation back while starting or stopping the MQTT
 * service. Logout goes through a PromptWindow whose confirm button clears stored profile data,
 * logs out, returns home and clears orders.
 */
package com.synerel.vsjj.ui.usercenter.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.synerel.sdk.address.Address;
import com.synerel.sdk.customui.dialog.CustomDialogBuilder;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.wallet.Wallet;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppPref;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.push.mqtt.MQTTService;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.helper.OrderHelper;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.utils.SharedPreferencesUtil;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.view.switchbutton.SwitchButton;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 系统设置
 */
public class SettingCenterActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private SwitchButton mSwitchBtn;

    private Button logoutBtn;

    private RelativeLayout managerAccount;

    //清理缓存View
    private TextView cacheView;

    /**
     * Formats megabytes with two decimals, e.g. 1572864 bytes prints as 1.50.
     */
    private DecimalFormat df=new DecimalFormat("#0.00");

    //缓存文件
    private File cacheFile;

    /**
     * Byte total of cacheFile as last measured; clearCache uses it to decide whether there is
     * anything to delete.
     */
    private long cacheSize;

    /**
     * 退出时展示popWindow
     */
    private PromptWindow promptWindow;

    /**
     * 启动本页面
     * @param packageContext
     */
    public static void startMe(Context packageContext){
        packageContext.startActivity(new Intent(packageContext,SettingCenterActivity.class)
                .addFlags(packageContext instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private ImageLoader mImageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        cacheView = (TextView) findViewById(R.id.tv_setting_cache_size);
        logoutBtn = (Button) findViewById(R.id.btn_setting_logoff);
        logoutBtn.setOnClickListener(this);
        managerAccount = (RelativeLayout) findViewById(R.id.rl_setting_manage_account);
        managerAccount.setOnClickListener(this);
        mSwitchBtn = (SwitchButton) findViewById(R.id.switch_btn);
        mSwitchBtn.setChecked(!AppPref.getBooleanByKey(this, "push_switch"));
        mSwitchBtn.setOnCheckedChangeListener(this);
        mImageLoader = ImageLoader.getInstance();
        initCaheSize();
        findViewById(R.id.rl_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_setting_about_us).setOnClickListener(this);
        findViewById(R.id.rl_setting_good_comment).setOnClickListener(this);
        findViewById(R.id.rl_setting_invite_friends).setOnClickListener(this);
        findViewById(R.id.rl_setting_message_setting).setOnClickListener(this);
        //隐藏部分隐藏功能
        findViewById(R.id.rl_setting_manage_address).setVisibility(View.GONE);
        findViewById(R.id.rl_setting_advise_feedback).setVisibility(View.GONE);
        // Logout and account management are hidden for signed-out users, so doLogout is reachable
        // only while logged in.
        if(!AccountHelper.getInstance().isLogin()){
            logoutBtn.setVisibility(View.GONE);
            managerAccount.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化缓存文件大小
     */
    private void initCaheSize() {
        // Must run after mImageLoader is assigned in init; the directory is fetched again on each
        // call, so the size is re-measured after clearing.
        cacheFile =  mImageLoader.getDiskCache().getDirectory();
        cacheSize = getCacheSize(cacheFile);
        // cacheSize/1024L is integer division to kilobytes, then /1024.0 gives fractional
        // megabytes; e.g. 3670016 bytes gives 3584 KB, then 3.50M.
        cacheView.setText(df.format(cacheSize/1024L/1024.0) + "M  ");
    }

    //获得缓存文件fcache大小
    private long getCacheSize(File fcache) {
        // Sums file lengths recursively, so directories contribute only the sizes of the files
        // inside them.
        long fsize = 0;
        // The outer Throwable catch also absorbs errors such as a stack overflow on very deep
        // trees, still returning the partial sum.
        try {
            try {
                if (fcache.isDirectory()) {
                    // listFiles can return null for an unreadable directory; the resulting
                    // exception is caught, and the sum counted so far is returned.
                    File flist[] = fcache.listFiles();
                    for (int i = 0; i < flist.length; i++) {
                        if (flist[i].isDirectory()) {
                            fsize = fsize + getCacheSize(flist[i]);
                        } else {
                            fsize = fsize + flist[i].length();
                        }
                    }
                } else {
                    fsize = fcache.length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            //其他错误忽略，返回已统计的大小
        }

        return fsize;
    }

    /**
     * 清除cache
     */
    private void clearCache(){
        // Uses the last measured size; when it is 0 nothing is deleted and a toast reports that
        // there is no image cache.
        if(cacheSize > 0){
            mImageLoader.clearDiskCache();
            mImageLoader.clearMemoryCache();
            // After the loader's own clear, any files left under the directory are deleted one by
            // one, and initCaheSize then re-measures and refreshes the label.
            clearDiskCache(cacheFile);
            initCaheSize();
        }else{
            ToastManager.show(this,"无图片缓存");
        }
    }

    /**
     * 删除文件夹下的文件
     * @param fcache
     */
    private void clearDiskCache(File fcache){
        // Walks directories without removing them, so only files are deleted and the folder
        // structure stays.
        if (fcache.isDirectory()) {
            File flist[] = fcache.listFiles();
            for (int i = 0; i < flist.length; i++) {
                File file = flist[i];
                clearDiskCache(file);
            }
        }else{
            // The boolean result of delete is ignored; a file that cannot be deleted stays and is
            // counted in the next size.
            fcache.delete();
        }
    }

    /**
     * 评价
     * @param context
     */
    private void comment(Context context){
        // First tries one specific app-store component with a market details URI for this package;
        // if that component is missing, startActivity throws and the fallback lets any market
        // handler open the URI.
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            ComponentName cn = new ComponentName("com.qihoo.appstore",
                    "com.qihoo.appstore.activities.SearchDistributionActivity");
            intent.setComponent(cn);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception exception) {
            try {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent detailIntent = new Intent(Intent.ACTION_VIEW, uri);
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(detailIntent);
            } catch (Exception e) {
                ToastManager.show(context, "您没有安装应用商城");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_setting_manage_address: //收货地址管理
                Address.manageAddress(this);
                break;
            case R.id.rl_setting_manage_account: //账户管理
                Wallet.enterChangePassword(this);
                break;
            case R.id.rl_setting_clear_cache: //清除缓存
                // In the confirmation dialog the left button logs the wipe-cache event and clears
                // the cache, and the right button only closes the dialog.
                CustomDialogBuilder dialog = new CustomDialogBuilder(this);
                String warning = getString(R.string.clear_cache_notify);
                dialog.text(warning);
                dialog.leftBtn(R.string.button_comfirm, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CpEvent.trig(CpEventDefine.EventWipeCache);
                        clearCache();
                    }
                }).rightBtn(R.string.button_cancel, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).build().show();
                break;
            case R.id.rl_setting_about_us: //关于
                AboutAppActivity.startMe(this);
                break;
            case R.id.rl_setting_good_comment: //好评
                comment(this);
                break;
            case R.id.btn_setting_logoff: //退出登陆
                doLogout();
                break;
        }
    }

    /**
     * 退出登陆
     */
    private void doLogout() {
        // The popup is built anew on each logout tap and kept in promptWindow so the confirm
        // listener can dismiss it.
        promptWindow = new PromptWindow(this, R.layout.log_off_popwindow,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除用户信息
                SharedPreferencesUtil.saveStringData(SettingCenterActivity.this, "nickname", "");
                SharedPreferencesUtil.saveStringData(SettingCenterActivity.this, "avatar", "");
                //清除帐号
                AccountHelper.getInstance().logout(SettingCenterActivity.this);
                //返回首页
                ActivityHelper.goToHome(SettingCenterActivity.this);
                //清除订单
                OrderHelper.getInstance().clear();
                promptWindow.dismiss();
            }
        });
        // The logout button only supplies the window token; Gravity.BOTTOM with offsets 0,0 places
        // the full-screen popup at the bottom of that window.
        promptWindow.showAtLocation((View) findViewById(R.id.btn_setting_logoff),Gravity.BOTTOM,0,0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page view is logged in onStart, so it is logged again each time the screen returns
        // to the foreground.
        CpPage cpPage = new CpPage(CpPageDefine.PageUserSetting);
        CpPage.enter(cpPage);
    }


    /**
     * 开关按钮
     * @param button 按钮
     * @param isChecked 是否选中
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            startService(new Intent(this, MQTTService.class));
        } else {
            stopService(new Intent(this, MQTTService.class));
        }
        // Stores the negation of the switch state, e.g. turning the switch on saves
        // push_switch=false, which init reads back as checked.
        AppPref.addConfigInfo(this, "push_switch", !isChecked);
    }
}
