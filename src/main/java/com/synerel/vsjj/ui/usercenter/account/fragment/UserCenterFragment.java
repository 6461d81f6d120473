/*
 * Shows the signed-in user's account page: nickname and avatar, city, a coupon count and badges
 * for unpaid and undelivered orders, plus entry points to orders, coupons, wallet, addresses,
 * service, feedback, about and settings. On each onStart, initData shows the nickname and avatar
 * cached in shared preferences, or requests them through sync(ACTION_GET_USERINFO) when either is
 * empty. onConnection fetches the data for that action, and onProcessData passes it to
 * saveUserInfo, which displays it and refills the cache. Order counts arrive separately, through
 * the OrderHelper listener that onCreateView registers and onDestroy removes, and end up in
 * showOrderNum.
 */
package com.synerel.vsjj.ui.usercenter.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.sdk.acs.AcsService;
import com.synerel.sdk.address.Address;
import com.synerel.sdk.order.Order;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.vippms.Coupon;
import com.synerel.sdk.vippms.GiftCard;
import com.synerel.sdk.vippms.ui.activity.PMSAdminActivity;
import com.synerel.sdk.wallet.Wallet;
import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.UserInfoModel;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.helper.OrderHelper;
import com.synerel.vsjj.ui.SpecialWebViewActivity;
import com.synerel.vsjj.ui.common.BaseFragment;
import com.synerel.vsjj.ui.usercenter.FeedbackActivity;
import com.synerel.vsjj.ui.usercenter.account.UserInfoActivity;
import com.synerel.vsjj.ui.usercenter.setting.SettingCenterActivity;
import com.synerel.vsjj.utils.SharedPreferencesUtil;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.circularImageView.CircularImageView;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener, OrderHelper.IOrderEvent {

    private CircularImageView headIcon;
    private TextView nickName;
    private TextView painNum;
    private TextView deliveryNum;
    private TextView orderNum;
    private TextView couponNum;
    private TextView cityName;
    /**
     * Shared-preferences keys for the cached nickname and avatar URL; initData reads them and
     * saveUserInfo writes them.
     */
    public static final String NICKNAME = "nickname";
    public static final String AVATAR = "avatar";

    /**
     * Short province name shown in cityName, refreshed by updataWarehouse on every start.
     */
    private String provinceShortName;
    /**
     * Cached nickname and avatar URL read by initData; saveUserInfo works with its own local
     * username rather than this field.
     */
    private String username, usericon;

    /**
     * Action code passed to sync and matched in onConnection and onProcessData to identify the
     * user-info request.
     */
    private static final int ACTION_GET_USERINFO = 0;
    private static final String DEFAULT_PROVINCE_NAME = "上海";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout params on the root of user_center_layout are
        // not resolved against container.
        View rootView = inflater.inflate(R.layout.user_center_layout, null);
        cityName = (TextView) rootView.findViewById(R.id.city_TV);
        cityName.setOnClickListener(this);
        painNum = (TextView) rootView.findViewById(R.id.tv_paid_number);
        deliveryNum = (TextView) rootView.findViewById(R.id.tv_delivery_number);
        orderNum = (TextView) rootView.findViewById(R.id.tv_all_order_number);
        couponNum = (TextView) rootView.findViewById(R.id.tv_coupon_number);
        couponNum.setOnClickListener(this);
        nickName = (TextView) rootView.findViewById(R.id.tv_nickname);
        headIcon = (CircularImageView) rootView.findViewById(R.id.head_icon_iv);
        // The listener returns false, so touches on the avatar are not consumed and go on to
        // normal handling.
        headIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 不做处理
                return false;
            }
        });
        //--------------Button--------------------
        rootView.findViewById(R.id.tv_paid).setOnClickListener(this); // 未付款订单
        rootView.findViewById(R.id.tv_delivery).setOnClickListener(this); //未收货订单
        rootView.findViewById(R.id.tv_all_order).setOnClickListener(this); // 全部订单
        //--------------用户的服务--------------
        rootView.findViewById(R.id.rl_coupon).setOnClickListener(this); // 优惠券
        rootView.findViewById(R.id.rl_my_wallet).setOnClickListener(this); // 钱包
        rootView.findViewById(R.id.rl_address_manager).setOnClickListener(this); // 管理地址
        rootView.findViewById(R.id.rl_vip_service).setOnClickListener(this); // 客服
        //------------------关于唯品会----------------
        rootView.findViewById(R.id.rl_about_vip).setOnClickListener(this);
        rootView.findViewById(R.id.rl_favorite).setOnClickListener(this); // 我的收藏
        rootView.findViewById(R.id.rl_app_setting).setOnClickListener(this);
        rootView.findViewById(R.id.rl_user_info).setOnClickListener(this);
        rootView.findViewById(R.id.rl_vip_feedback).setOnClickListener(this);
        // From here on this fragment receives onOrderNumberChange; it stays registered until
        // onDestroy removes it.
        OrderHelper.getInstance().registerListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Calling initData in onStart rather than onCreateView refreshes name, coupons, city and
        // orders each time the page becomes visible again, for example on return from the city
        // picker or settings.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the OrderHelper listener registered in onCreateView, so the helper stops calling
        // back into this fragment.
        OrderHelper.getInstance().unregisterListener(this);
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        switch (action) {
            case ACTION_GET_USERINFO:
                try {
                    // Exceptions are caught and returned as the result instead of thrown, so
                    // onProcessData receives them as data and Utils.handleException deals with
                    // them there.
                    return DataService.getInstance(mActivity).getUserBaseInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
            default:
                return super.onConnection(action, params);
        }
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        switch (action) {
            case ACTION_GET_USERINFO:
                // When handleException returns true, the method returns without reaching super.
                // When it returns false, the data is cast to UserInfoModel and the break leads on
                // to super.onProcessData.
                if (!Utils.handleException(getActivity(), data)) {
                    saveUserInfo((UserInfoModel) data);
                    break;
                }
                return;

            default:
                break;
        }
        super.onProcessData(action, data, params);
    }

    private void initData() {
        username = SharedPreferencesUtil.getStringData(mActivity, NICKNAME, "");
        usericon = SharedPreferencesUtil.getStringData(mActivity, AVATAR, "");

        // The request is made only when the nickname or the avatar is missing from the cache; with
        // both present, the cached values are shown and nothing is fetched.
        if (Utils.isNull(username) || Utils.isNull(usericon)) {
            sync(ACTION_GET_USERINFO);
        } else {
            nickName.setText(username);
            // Appending the current time in milliseconds, as in avatar?timestamp=1712345678901,
            // gives the image loader a different URL on each start instead of one it may already
            // hold.
            String headImage = usericon + "?timestamp=" + System.currentTimeMillis();
            ImageLoaderUtils.loadingImage(mActivity, headIcon, headImage, R.drawable.head_def_icon);
        }
        // Coupon, city and order figures are refreshed on every start, whether the user info came
        // from the cache or not.
        updataCoupon();
        updataWarehouse();
        // No counts are returned here; they arrive later through onOrderNumberChange.
        OrderHelper.getInstance().freshOrderInfo(mActivity);
    }

    private void  saveUserInfo( final UserInfoModel userInfoModel) {
            // A null model leaves both the views and the cache unchanged.
            if (Utils.notNull(userInfoModel)) {
                String username = userInfoModel.nickName;
                // 默认昵称时改用手机号或邮箱显示
                if ("唯品会会员".equals(userInfoModel.nickName)) {
                    if (Utils.isNull(userInfoModel.mobile)) {
                        username = userInfoModel.email;
                    } else {
                        username = userInfoModel.mobile;
                    }
                }
                nickName.setText(username);
                // The first attempt uses the timestamped URL; if it fails, onFail retries once
                // with the plain avatar URL.
                ImageLoaderUtils.loadingImage(mActivity, headIcon, userInfoModel.avatar + "?timestamp=" + System.currentTimeMillis(), R.drawable.head_def_icon, new ImageLoaderUtils.LoadListener() {
                    @Override
                    public void onFail() {
                        super.onFail();
                        ImageLoaderUtils.loadingImage(mActivity, headIcon, userInfoModel.avatar, R.drawable.head_def_icon);
                    }
                });
                // The cache keeps the displayed name and the avatar URL without the timestamp, so
                // the next initData can skip the fetch and add a fresh timestamp itself.
                SharedPreferencesUtil.saveStringData(mActivity, NICKNAME, username);
                SharedPreferencesUtil.saveStringData(mActivity, AVATAR, userInfoModel.avatar);
            }
    }


    private void updataCoupon() {
        // The badge shows the coupon count plus one when a gift card is usable. For example, 3
        // coupons with a usable gift card show 4, while 0 coupons hide the badge even when a gift
        // card is usable.
        int size = Coupon.getCouponList().size();
        if (size > 0) {
            if (GiftCard.isGiftCardUsable()) {
                size++;
            }
            couponNum.setText(size + "");
            couponNum.setVisibility(View.VISIBLE);
        } else {
            couponNum.setVisibility(View.GONE);
        }
    }

    /**
     * Each badge shows its count only when the count is positive; a count of 0 or below hides it.
     */
    private void showOrderNum(int unPaidNum, int unRecvNum, int allNum) {
        if (unPaidNum > 0) {
            painNum.setText(unPaidNum + "");
            painNum.setVisibility(View.VISIBLE);
        } else {
            painNum.setVisibility(View.GONE);
        }
        if (unRecvNum > 0) {
            deliveryNum.setText(unRecvNum + "");
            deliveryNum.setVisibility(View.VISIBLE);
        } else {
            deliveryNum.setVisibility(View.GONE);
        }
    }

    private void updataWarehouse() {
        // A null or empty short name falls back to the location_default string resource.
        provinceShortName = WareHouseDataManager.getShortName(mActivity);
        if (Utils.isNull(provinceShortName)) {
            provinceShortName = mActivity.getString(R.string.location_default);
        }

        cityName.setText(provinceShortName);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click, but only the feedback and about branches fill and start
        // it; the other branches open their screens through helper calls.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_user_info:
                UserInfoActivity.startMe(mActivity);//用户信息
                break;

            case R.id.city_TV:
                ActivityHelper.jumpWareHouseActivity(mActivity, false);//选择城市
                break;

            case R.id.tv_paid:
                Order.showUnPaidOrder(mActivity);//待付款
                break;

            case R.id.tv_delivery:
                Order.showUnReceiveOrder(mActivity);//待收货
                break;

            case R.id.tv_all_order:
                Order.showOrderAll(mActivity);//全部订单
                break;

            // Both the coupon row and its count badge open the same coupon screen.
            case R.id.rl_coupon: // 优惠券
            case R.id.tv_coupon_number: // 优惠券数量
                PMSAdminActivity.startMe(mActivity);
                break;

            case R.id.rl_my_wallet://唯品钱包
                Wallet.enterWallet(mActivity);
                break;

            case R.id.rl_address_manager://管理地址
                Address.manageAddress(mActivity);
                break;
            case R.id.rl_vip_service://客服
                AcsService.enterAcsService(mActivity);
                // Besides opening customer service, this branch records a statistics page-enter
                // event for the user service page.
                CpPage cp = new CpPage(CpPageDefine.PageUserService);
                CpPage.enter(cp);
                break;
            case R.id.rl_vip_feedback: //意见反馈
                intent.setClass(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_about_vip: //关于我们
                intent.setClass(getActivity(), SpecialWebViewActivity.class);
                intent.putExtra(SpecialWebViewActivity.TITLE, getString(R.string.about_us));
                // The about page is a bundled HTML asset shown in SpecialWebViewActivity, with a
                // page id and a JSON property string passed along as tracking extras.
                intent.putExtra(SpecialWebViewActivity.URL, "file:///android_asset/about.html");
                intent.putExtra(SpecialWebViewActivity.MAIDIAN_PAGE, CpPageDefine.PageUserAbout);
                intent.putExtra(SpecialWebViewActivity.MAIDIAN_PROPERTY, "{\"origin_id\":\"2\"}");
                startActivity(intent);
                break;
            case R.id.rl_app_setting://设置
                SettingCenterActivity.startMe(mActivity);
                break;
        }
    }

    @Override
    public void onOrderNumberChange(int unPaidNum, int unRecvNum, int allNum) {
        showOrderNum(unPaidNum, unRecvNum, allNum);
    }
}
