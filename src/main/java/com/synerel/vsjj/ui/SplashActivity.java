/*
 * Launch screen that starts three background loads: server time, the version check and the home
 * feature list. It also starts the push service when allowed, then moves on to the guide, main or
 * warehouse screen. mHandler decides when to leave: once the 1-second minimum has passed and the
 * feature list has arrived, or after 7 seconds whatever happened. The action codes passed to async
 * are served in onConnection, and only the feature-list result is handled in onProcessData.
 */
package com.synerel.vsjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.common.AppPref;
import com.synerel.vsjj.common.BaseApplication;
import com.synerel.vsjj.cp.CpAppStart;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.CollectedData;
import com.synerel.vsjj.data.model.VersionModel;
import com.synerel.vsjj.data.push.PushService;
import com.synerel.vsjj.manage.service.AppUpdate;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.houseinfo.WareHouseActivity;
import com.synerel.vsjj.utils.TimeUtils;
import com.synerel.vsjj.utils.Utils;

public class SplashActivity extends BaseActivity{

    /**
     * 101 to 103 are async action codes; 1000 to 1002 are message codes for mHandler.
     */
    private static final int CONNECTION_LOAD_APPSTARTINFO = 101;
    private static final int CHECK_NEW_VERSION = 102;
    private static final int MSG_MINDURATION = 1000;
    private static final int MSG_MAXDURATION = 1001;
    private static final int MSG_DATAFINISH = 1002;
    public static final int ACTION_GET_HOME_IMG = 103;
    private VersionModel versionModel;
    private CollectedData mCollectData;

    @Override
    protected void onStart() {
        super.onStart();

        CpAppStart.enter(this);

        CpPage page = new CpPage(CpPageDefine.PageFunction);

        CpPage.enter(page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.splash_layout);
        async(CONNECTION_LOAD_APPSTARTINFO);
        async(CHECK_NEW_VERSION);
        async(ACTION_GET_HOME_IMG);
        initPushSystem();
        // The minimum display time is 1000 ms and the hard limit is 7000 ms.
        mHandler.sendEmptyMessageDelayed(MSG_MINDURATION,1000);
        mHandler.sendEmptyMessageDelayed(MSG_MAXDURATION,1000*7);
    }

    @Override
    protected void onDestroy() {
        // Clearing all pending messages keeps a delayed timer from starting the next screen after
        // this one is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void initPushSystem() {
        // The push service starts only when the network is available and the "push_switch"
        // preference is false.
        if (Utils.isNetworkAvailable(this) && !AppPref.getBooleanByKey(this,"push_switch") ) {
            startService(new Intent(this, PushService.class));
        }
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object obj = null;

        switch (action) {
            case CONNECTION_LOAD_APPSTARTINFO: {
                obj = loadAppStartInfo();
            }break;

            case CHECK_NEW_VERSION: {
                // This stores the check result in the app cache and leaves obj null for this
                // action.
                BaseApplication.getInstance().getAppCache().versionModel = AppUpdate.check(this);
            }break;

            case ACTION_GET_HOME_IMG: {
                obj = DataService.getInstance(this).getFeatureList("","","2");
            }break;

        }

        return obj;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        super.onProcessData(action, data, params);

        switch (action) {
            case ACTION_GET_HOME_IMG :{
                // On an error result MSG_DATAFINISH is never sent, so leaving the screen waits for
                // the 7-second limit.
                boolean isException = Utils.handleException(getActivity(), data);
                if (!isException) {
                    BaseApplication.getInstance().getAppCache().mCollectData = (CollectedData) data;
                    mHandler.sendEmptyMessage(MSG_DATAFINISH);
                }
            }break;
        }
    }

    /**
     * Parses the server time as a long and stores it, along with the server-minus-local deviation.
     * For example, server 1000500 against local 1000000 gives 500. The return value is the raw
     * string, or the exception itself if anything fails.
     */
    private Object loadAppStartInfo(){
        Object o = null;

        try {
            String serverTime = DataService.getInstance(this).getAppInfo();
            if (!Utils.isNull(serverTime)) {
                BaseApplication.getInstance().SERVIER_TIME = Long.parseLong(serverTime);
                long now =  System.currentTimeMillis();
                CpAppStart.setTimeDeviation(BaseApplication.getInstance().SERVIER_TIME - now);
                TimeUtils.setServerTime(BaseApplication.getInstance().SERVIER_TIME);
            }
            o = serverTime;
        } catch (Exception e) { o = e; e.printStackTrace(); }

        return o;
    }

    /**
     * The guide opens when the IS_NEW_INSTALL preference is false. Otherwise MainActivity opens
     * when a warehouse key is stored, or WareHouseActivity with HAVE_HOME false when it is not.
     * Removing all three messages before finish keeps queued timers from calling this again.
     */
    private void startActivity(){
        AppConfig.getInstance().isNewInstall = !AppPref.getBooleanByKey(this,"IS_NEW_INSTALL");
        Intent intent = new Intent();
        if ( AppConfig.getInstance().isNewInstall) {
            intent.setClass(this, GuideActivity.class);
            startActivity(intent);
        } else {
            String keyString = WareHouseDataManager.getWareHouse(this);
            if (!Utils.isNull(keyString)) {
                intent.setClass(this,MainActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
            } else {
                intent.setClass(this,WareHouseActivity.class);
                intent.putExtra("HAVE_HOME", false);
            }

            startActivity(intent);
        }
        mHandler.removeMessages(MSG_MINDURATION);
        mHandler.removeMessages(MSG_MAXDURATION);
        mHandler.removeMessages(MSG_DATAFINISH);
        finish();
    }

    private Handler mHandler = new Handler(){
        // The flags live in the handler; leaving before the 7-second limit needs both of them set,
        // whichever message arrives first.
        private boolean mMinRemain = false;
        private boolean mDataFinish = false;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_MINDURATION :{
                    mMinRemain = true;
                    if (mMinRemain && mDataFinish) {
                        startActivity();
                    }
                }break;
                case MSG_MAXDURATION :{
                    // The limit ignores both flags and leaves at once.
                    startActivity();
                }break;

                case MSG_DATAFINISH : {
                    mDataFinish = true;
                    if (mMinRemain && mDataFinish) {
                        startActivity();
                    }
                }

            }
        }
    };

}
