/*
 * Shows the launch splash with an optional advertisement, then routes the user onward. onCreate
 * requests a boot id, checks for a new version, may start the push service and schedules MSG_START
 * for 5000 ms later. The requests named by the codes passed to async are answered in onConnection
 * and handled in onProcessData or onException. A boot id leads to a GET_AD request, whose first
 * item is shown and made clickable. The timer or the skip button calls startActivity, while
 * tapping the ad cancels the timer, opens its target and, on return, goes to MainActivity.
 */
package com.synerel.vsjj.ui.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppConfig;
import com.synerel.vsjj.common.AppPref;
import com.synerel.vsjj.common.BaseApplication;
import com.synerel.vsjj.cp.CpAppStart;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.AdvertisementItem;
import com.synerel.vsjj.data.model.BootIdModel;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.data.push.PushService;
import com.synerel.vsjj.manage.service.AppUpdate;
import com.synerel.vsjj.ui.GuideActivity;
import com.synerel.vsjj.ui.MainActivity;
import com.synerel.vsjj.ui.SpecialWebViewActivity;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.houseinfo.WareHouseActivity;
import com.synerel.vsjj.ui.product.BrandListActivity;
import com.synerel.vsjj.ui.product.ProductDetailActivity;
import com.synerel.vsjj.ui.scenesale.ArticleSaleActivity;
import com.synerel.vsjj.ui.scenesale.SituationSaleActivity;
import com.synerel.vsjj.utils.Utils;

import java.util.ArrayList;

public class NewSplashActivity extends BaseActivity implements View.OnClickListener {


    ImageView background;
    ImageView adBackground;
    ImageView next;
    ArrayList<AdvertisementItem> items;
    /**
     * Request codes for async: the result of GET_ID triggers GET_AD, while CHECK_NEW_VERSION runs
     * on its own. MSG_START is a Handler message, and START_ACTIVITY is a startActivityForResult
     * request code.
     */
    static final int GET_ID = 0; // 获取广告或者启动图ID
    static final int GET_AD = 1; // 获取广告 or 获取启动图
    static final int MSG_START = 2;
    static final int START_ACTIVITY = 3;
    private static final int CHECK_NEW_VERSION = 102;
    /**
     * Only MSG_START is acted on, so the delayed message from onCreate ends the splash by calling
     * startActivity unless it is removed first.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_START:
                    startActivity();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_splash);
        background = (ImageView)this.findViewById(R.id.bottom_bar);
        Utils.setParamsByDensity(background,this,720,154);
        findViewById(R.id.skip).setOnClickListener(this);
        next = (ImageView)this.findViewById(R.id.next);
        next.setOnClickListener(this);

        adBackground = (ImageView)this.findViewById(R.id.ad_img);
        adBackground.setOnClickListener(this);
        // The ad stays unclickable until an ad list arrives and isShow is true, so a tap on it
        // before then does nothing and items is not read.
        adBackground.setClickable(false);

        next.setVisibility(View.GONE);
        async(GET_ID);
        async(CHECK_NEW_VERSION);
        initPushSystem();
        // If nothing else navigates within 5000 ms, MSG_START moves on automatically.
        mHandler.sendEmptyMessageDelayed(MSG_START,5000);
    }


    @Override
    protected void onStart() {
        super.onStart();
        CpAppStart.enter(this);
        CpPage cpPage = new CpPage(CpPageDefine.PageFunction);
        CpPage.enter(cpPage);
    }

    @Override
    public Object onConnection(int what, Object... param0) throws Exception {
        switch (what) {
            case GET_ID:
                return DataService.getInstance(this).getBootId();
            case GET_AD:
                // The boot id string passed to async(GET_AD, ...) arrives here as param0[0].
                return DataService.getInstance(this).getFirstPageAD((String)param0[0]);
            case CHECK_NEW_VERSION:
                // The check's result is stored in the application cache rather than returned, so
                // the value returned comes from the superclass call below.
                BaseApplication.getInstance().getAppCache().versionModel = AppUpdate.check(this);
                break;
        }
        return super.onConnection(what, param0);
    }

    @Override
    public void onProcessData(int what, Object data, Object... param0) {
        switch (what) {
            case GET_ID:
                BootIdModel bootId = (BootIdModel)data;
                // Without a boot id, no ad is requested and the default splash image is shown.
                if(Utils.isNull(bootId) || Utils.isNull(bootId.boot_id))
                    adBackground.setImageResource(R.drawable.splash_default);
                else
                    async(GET_AD,bootId.boot_id);
                break;
            case GET_AD:
                items = (ArrayList<AdvertisementItem>)data;
                if(Utils.isNull(items) || items.size() <= 0){
                    adBackground.setImageResource(R.drawable.splash_default);
                }else {
                    final AdvertisementItem item = items.get(0);
                    // With isShow false the ad is ignored and the default image is shown; the item
                    // stays in items, but the image is not made clickable.
                    if(BaseApplication.getInstance().isShow){
                        adBackground.setClickable(true);
                        ImageLoaderUtils.loadingImage(this,adBackground,item.imgFullPath,R.drawable.splash_default,
                                new ImageLoaderUtils.LoadListener(){
                                    @Override
                                    public void onComplete(View view, Bitmap bitmap) {
                                        super.onComplete(view, bitmap);
                                    }
                                });
                    }else{
                        adBackground.setImageResource(R.drawable.splash_default);
                    }
                }
                break;
            default:
                break;
        }
        super.onProcessData(what, data, param0);
    }

    @Override
    public void onException(int what, Exception exception, Object... param0) {
        // Any failed request, including the version check, falls back to the default splash image.
        adBackground.setImageResource(R.drawable.splash_default);
        super.onException(what, exception, param0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message keeps startActivity from running after the activity is
        // destroyed.
        mHandler.removeMessages(MSG_START);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.skip:
                startActivity();
                break;
            case R.id.ad_img:
            case R.id.next:
                AdvertisementItem item = items.get(0);
                Intent intent = new Intent();
                // gomethod picks the target screen, and item.url is reused as its key. For
                // example, gomethod 4 with url "123" opens ProductDetailActivity with
                // INTENT_PRODUCT_ID "123", position -1 and page origin 0. A value of 1, or any
                // unlisted value, returns without navigating and leaves the timer running.
                switch (item.gomethod){
                    case 1:
                        return;
                    case 2:
                        intent.setClass(this, SpecialWebViewActivity.class);
                        intent.putExtra(SpecialWebViewActivity.URL, item.url);
                        if(!Utils.isNull(item.adTitle))
                            intent.putExtra(SpecialWebViewActivity.TITLE, item.adTitle);
                        break;
                    case 4:
                        intent.setClass(this,ProductDetailActivity.class);
                        intent.putExtra("INTENT_PRODUCT_ID",item.url);
                        intent.putExtra("INTENT_POS_IN_BRAND", -1);
                        intent.putExtra("page_origin", 0);
                        break;
                    case 7:
                        BrandInfo brandInfo = new BrandInfo();
                        brandInfo.bid = item.url;
                        intent.setClass(this,BrandListActivity.class);
                        intent.putExtra("com.synerel.vsjj.ui.product.BrandDetailActivity.BRAND_INFO",brandInfo);
                        intent.putExtra("position", 0);
                        break;
                    case 17:
                        intent.putExtra("postId", item.url);
                        intent.setClass(this, ArticleSaleActivity.class);
                        break;
                    case 18:
                        intent.putExtra("postId", item.url);
                        intent.setClass(this,SituationSaleActivity.class);
                        break;
                    default:
                        return;
                }
                // Cancelling the timer stops the splash from leaving while the ad target is open;
                // the return is handled in onActivityResult.
                mHandler.removeMessages(MSG_START);
                startActivityForResult(intent,START_ACTIVITY);
                break;
        }
    }

    private void startActivity() {
        // isNewInstall is true unless the IS_NEW_INSTALL preference reads true, and in that case
        // the guide is shown. Otherwise a stored warehouse name leads to MainActivity, and no name
        // leads to WareHouseActivity with HAVE_HOME false.
        AppConfig.getInstance().isNewInstall = !AppPref.getBooleanByKey(NewSplashActivity.this, "IS_NEW_INSTALL");
        Intent intent = new Intent();
        if (AppConfig.getInstance().isNewInstall) {
            intent.setClass(NewSplashActivity.this, GuideActivity.class);
            startActivity(intent);
        } else {
            String storeName = WareHouseDataManager.getWareHouse(NewSplashActivity.this);
            if (!Utils.isNull(storeName)) {
                intent.setClass(NewSplashActivity.this, MainActivity.class);
                Bundle bundle=new Bundle();
                intent.putExtras(bundle);
            } else {
                intent.setClass(NewSplashActivity.this, WareHouseActivity.class);
                intent.putExtra("HAVE_HOME", false);
            }
            startActivity(intent);
        }
        // Clearing the timer here stops a second navigation when this method was reached through
        // the skip button.
        mHandler.removeMessages(MSG_START);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the result, returning from an ad target goes straight to MainActivity,
        // bypassing the guide and warehouse checks in startActivity.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        Bundle bundle=new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void initPushSystem() {
        // The push service starts only when a network is available and the push_switch preference
        // reads false.
        if(!Utils.isNetworkAvailable(this) || AppPref.getBooleanByKey(this, "push_switch")){
            return;
        }
        // 开启推送服务
        this.startService(new Intent(this, PushService.class));

    }


}
