/*
 * Shows an about screen with the installed version name and a row that checks for updates. Tapping
 * the row logs an event, shows a progress dialog and calls async with CHECK_NEW_VERSION.
 * onConnection handles that action by calling AppUpdate.check and sets hasNewVersion when it
 * returns a model. onProcessData then dismisses the progress dialog and either shows the update
 * dialog or a toast saying the app is current. hasNewVersion and versionModel are the state these
 * two callbacks share.
 */
package com.synerel.vsjj.ui.usercenter.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.sdk.statistics.CpEvent;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.data.model.VersionModel;
import com.synerel.vsjj.manage.service.AppUpdate;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.view.SimpleProgressDialog;

/**
 * 关于应用界面
 */
public class AboutAppActivity extends BaseActivity {

    //是否有新版本
    private boolean hasNewVersion = false;

    //当前版本
    private String currentVersion = "";

    private TextView mVersion;

    private VersionModel versionModel;

    private static final String TITLE = "关于唯品家";

    private static final int CHECK_NEW_VERSION = 101;

    private static final String MSG = "当前版本已是最新版，无需更新";

    /**
     * 启动本页面
     * @param packageContext
     */
    public static void startMe(Context packageContext){
        // FLAG_ACTIVITY_NEW_TASK is added only when the caller is not an Activity, because
        // starting an activity from a non-activity context requires a new task.
        packageContext.startActivity(new Intent(packageContext, AboutAppActivity.class)
                .addFlags(packageContext instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_vpj);
        init();
    }

    private void init(){
        RelativeLayout temp = (RelativeLayout) findViewById(R.id.about_app_header);
        TextView title = (TextView) temp.findViewById(R.id.title_TV);
        title.setText(TITLE);
        // getLocalVersion must run before the label is set; if the package lookup fails,
        // currentVersion stays empty and the label shows only the two trailing spaces.
        getLocalVersion();
        mVersion = (TextView) findViewById(R.id.setting_about_version);
        mVersion.setText(currentVersion + "  ");
        RelativeLayout updateVersion = (RelativeLayout)findViewById(R.id.rl_update_version);
        updateVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a statistics event and checks for a new version.
                CpEvent.trig(CpEventDefine.EventUpdate);
                SimpleProgressDialog.show(AboutAppActivity.this);
                async(CHECK_NEW_VERSION);
            }
        });
    }

    /**
     * 获取本地版本 版本名称
     */
    private void getLocalVersion(){
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            currentVersion = info.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public Object onConnection(int actionId, Object... paramaters) throws Exception {
        // Only CHECK_NEW_VERSION does any work; any other action id just returns null. The check
        // result is kept in fields rather than returned, so onProcessData reads versionModel and
        // hasNewVersion instead of its result argument.
        switch (actionId){
            case CHECK_NEW_VERSION:
                versionModel = AppUpdate.check(this);
                if(versionModel != null){
                    // hasNewVersion is only ever set to true here; nothing in this class sets it
                    // back to false.
                    hasNewVersion = true;
                }
                break;
        }
        return null;
    }

    @Override
    public void onProcessData(int actionId, Object result, Object... paramaters) {
        // The progress dialog is dismissed before branching, so the spinner opened by the click is
        // closed whichever message follows.
        SimpleProgressDialog.dismiss();
        if(hasNewVersion){
            AppUpdate.showUpdateDialog(this,versionModel);
        }else{
            ToastManager.show(this, MSG);
        }
    }
}
