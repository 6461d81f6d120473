/*
 * Customizes the SDK cart fragment with a swipe-to-delete goods list, empty and logged-out states,
 * a one-time swipe tutorial and slide animations for the bottom checkout bar. The base class
 * drives the flow through the initView, initListener and initData hooks and the onCartRefreshed
 * and onLoadCartGoodsListFailed callbacks, which this class extends to update its views. The
 * adapter the base creates is cast to CartListAdapter and shared by the goods list and the
 * reinsert list. A static instance, set in onCreate and cleared in onDestroy, lets other code
 * reach the live fragment; the checkout bar show and hide methods need initAnima to have run
 * first.
 */
package com.synerel.vsjj.ui.cart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.cart.Cart;
import com.synerel.sdk.cart.ui.fragment.CartFragment;
import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.vsjj.R;
import com.synerel.vsjj.common.AppPref;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.view.swipemenulist.SwipeMenu;
import com.synerel.vsjj.view.swipemenulist.SwipeMenuCreator;
import com.synerel.vsjj.view.swipemenulist.SwipeMenuItem;
import com.synerel.vsjj.view.swipemenulist.SwipeMenuListView;

/**
 * 购物车主页
 */
public class JujiaCartFragment extends CartFragment implements View.OnClickListener {
    protected SwipeMenuListView mGoodsLV;
    protected SwipeMenuListView mReInsertLV;

    protected TextView mCartEmptyTV;
    protected ImageButton mCartLogin;

    protected CartListAdapter mAdapter;

    /**
     * Holds the most recently created fragment; set in onCreate, cleared in onDestroy and returned
     * by getInstance.
     */
    private static JujiaCartFragment instance = null;

    /**
     * Holds the hosting activity only when CREATE_IN_MAIN is set, and null otherwise.
     */
    private Activity context;

    /**
     * isGone becomes true when the hide animation starts and false when the show animation starts;
     * isStart is true while either animation runs, so the show and hide calls skip overlapping
     * requests.
     */
    private boolean isGone = false;
    private boolean isStart = false;
    /**
     * True between onStart and onStop.
     */
    public boolean isVisibleToUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CREATE_IN_MAIN) {
            context = getActivity();
        } else {
            context = null;
        }
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_cart_main;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // When the fragment is not shown as a main tab, the checkout info layout's bottom margin
        // is reset to zero while its left, top and right margins are kept.
        if (!CREATE_IN_MAIN) {
            // 非主tab，页面内容动态设置margin值，当前涉及到的组件margin:
            // 	mCartInfo_RL(R.id.cart_main_info_rl)：layout_marginBottom（单纯修改这个)，
            // 可参照：layaout下fragment_cart_main.xml
            RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.cart_main_info_rl);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rl.getLayoutParams();

            int topMargin = rlp.topMargin;
            int leftMargin = rlp.leftMargin;
            int rightMargin = rlp.rightMargin;
            int bm = rlp.bottomMargin;;

            // The layout params are applied again only when a nonzero bottom margin has to be
            // cleared.
            if (bm != 0) {
                // reset
                rlp.setMargins(rlp.leftMargin, rlp.topMargin, rlp.rightMargin, 0);
                rl.setLayoutParams(rlp);
            }
        }
        // The base class's goods list is cast, so the layout must use SwipeMenuListView for that
        // list, or this cast throws.
        mGoodsLV = (SwipeMenuListView) mGoods_LV;
        mGoodsLV.setOnScrollListener(new GoodsScrollListener());
        mGoodsLV.setAutoRefreshFlag(true);
        mReInsertLV = (SwipeMenuListView) rootView.findViewById(R.id.cart_reinsert_lv);

        // mGoHome_TV and mCartEmptyTV both point to the same tv_cart_main_empty view.
        mGoHome_TV = (TextView) rootView.findViewById(R.id.tv_cart_main_empty);
        mCartLogin = (ImageButton) rootView.findViewById(R.id.ib_cart_main_login);
        mCartEmptyTV = (TextView) rootView.findViewById(R.id.tv_cart_main_empty);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mCartLogin.setOnClickListener(this);
        // Taps are passed to the adapter, which acts only on view type 1 rows.
        mGoodsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CartListAdapter) mGoodsAdapter).showProductDtatilInfo(position);
            }
        });

    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

        super.initData(rootView, savedInstanceState);
        // mGoodsAdapter must be a CartListAdapter; the same instance backs both the goods list and
        // the reinsert list.
        mAdapter = (CartListAdapter) mGoodsAdapter;
        // 空购物车时再次购买列表显示可能订单（同一adapter中购物车商品为空，只剩可能订单）
        mReInsertLV.setAdapter(mGoodsAdapter);

        // The creator adds a delete item only to view type 1 rows; that single item arrives here
        // as index 0.
        mGoodsLV.setMenuCreator(new ZuidaSwipeMenuCreator(getActivity()));
        mGoodsLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(View v, int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        ((CartListAdapter) mGoodsAdapter).deleteProductAndShowDailog(position);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the login button is visible, which the code sets for logged-out
        // states, so coming back from login refreshes the cart.
        if (null != mCartLogin && mCartLogin.getVisibility() == View.VISIBLE)
            loadCartGoodsList();
    }

    /**
     * 购物车滑动引导
     */
    private void showCartTutorial() {
        // The tutorial appears at most once: the flag is saved before the popup is shown, and only
        // when the cart holds goods.
        if (!AppPref.getBooleanByKey(getActivity(), "FIRST_CART_TUTORIAL")
                && !cartController.isCartEmpty()) {
            AppPref.addConfigInfo(getActivity(), "FIRST_CART_TUTORIAL", true);

            View cartTutoPop = View.inflate(getActivity(), R.layout.cart_tutorial_pop, null);
            final PopupWindow popupWindow = new PopupWindow(cartTutoPop, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            // Integer.MIN_VALUE is 0x80000000 as an ARGB color, which gives a half-transparent
            // black backdrop.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));

            RelativeLayout slideLayout = (RelativeLayout) cartTutoPop.findViewById(R.id.slide_layout);
            ImageView view1 = (ImageView) cartTutoPop.findViewById(R.id.slide_bg_iv);
            ImageView slideBall = (ImageView) cartTutoPop.findViewById(R.id.slide_ball_iv);

            // Touches on the slide area are passed on to the real goods list, so the demo swipe
            // acts on it, and the popup closes when the gesture ends or is cancelled.
            slideLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        popupWindow.dismiss();
                    }
                    return mGoodsLV.onTouchEvent(event);
                }
            });

            // Moves the ball left by half the parent's width with no vertical movement; each pass
            // lasts 1000 ms after a 300 ms offset, and Integer.MAX_VALUE repeats keep it looping
            // while the popup is open.
            TranslateAnimation anima = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_PARENT, -0.5f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            anima.setDuration(1000);
            anima.setRepeatCount(Integer.MAX_VALUE);
            anima.setRepeatMode(Animation.RESTART);
            anima.setStartOffset(300);
            slideBall.startAnimation(anima);

            popupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 处理商品收藏相关操作
     *
     * @param convertView
     * @param position
     * @param id
     */
    protected void processGoodsFav(View convertView, final int position, int id) {
        // The view with the given id inside the row carries the favorite TextView as its tag.
        ViewGroup vg = (ViewGroup) ((ViewGroup) convertView).findViewById(id);
        final TextView favIcon = (TextView) vg.getTag();
        favIcon.getText().toString();

        new AsyncTask<Void, Void, Boolean>() {
            private int type = 0;
            boolean isFavorited = false;

            @Override
            protected Boolean doInBackground(Void... params) {
                // The result is true only when isFavorited is set; otherwise hasCollections is
                // returned, and an exception from the goods id lookup is printed and falls through
                // to that value.
                String userToken = AccountHelper.getInstance().getUserInfo().userToken;
                boolean hasCollections = false;

                try {
                    mAdapter.getGoodsId(position);

                    if (isFavorited) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return hasCollections;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                boolean hasCollections = result;

                // isFavorited only updates the label. A false result shows an error if the
                // fragment still has an activity. A true result shows a toast, updates the label
                // and deletes the item from the cart without a prompt.
                if (isFavorited) {
                    favIcon.setText(R.string.cart_favorited);
                } else {
                    if (!hasCollections) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            CartSupport.showError(activity, activity.getString(R.string.cart_add_favorited_error));
                        }
                    } else {
                        ToastUtils.showToast(R.string.cart_add_favorited);
                        favIcon.setText(R.string.cart_favorited);
                        ((CartListAdapter) mGoodsAdapter).deleteProduct(position);
                    }
                }
            }

        }.execute();
    }

    @Override
    protected void onCartRefreshed() {
        super.onCartRefreshed();
        // 购物车有商品时初始化底部结算栏的过渡动画
        if (mCartInfo_RL.getVisibility() == View.VISIBLE) {
            initAnima();
        }
        // For an empty cart, logged-out users get the login prompt and button, while logged-in
        // users get the empty message and the reinsert list, which shares the adapter that now
        // holds only the reorder entries.
        if (cartController.isCartEmpty()) {
            if (!AccountHelper.getInstance().isLogin()) {
                mCartEmptyTV.setText(R.string.cart_not_login_tip);
                mCartLogin.setVisibility(View.VISIBLE);
            } else {
                mCartEmptyTV.setText(R.string.cart_empty);
                mCartLogin.setVisibility(View.GONE);
                mReInsertLV.setVisibility(View.VISIBLE);
            }
        }

        // Checked after every refresh; the saved preference flag keeps the tutorial to one
        // showing.
        showCartTutorial();
    }

    @Override
    protected void onLoadCartGoodsListFailed(Context context, VipAPIStatus exception) {
        // Only two codes are handled here: -102 shows the empty panel with text chosen by login
        // state, and 90001 shows the login prompt only when logged out. Every other case,
        // including 90001 while logged in, goes to the base class.
        int errorCode = exception.getCode();
        if (errorCode == -102) {
            mCartEmpty_RL.setVisibility(View.VISIBLE);
            mCartInfo_RL.setVisibility(View.GONE);
            if (!AccountHelper.getInstance().isLogin()) {
                mCartEmptyTV.setText(R.string.cart_not_login_tip);
                mCartLogin.setVisibility(View.VISIBLE);
            } else {
                mCartEmptyTV.setText(R.string.cart_empty);
                mCartLogin.setVisibility(View.GONE);
            }
        } else if (errorCode == 90001 && !AccountHelper.getInstance().isLogin()) {	// 已退出登录
            mCartEmpty_RL.setVisibility(View.VISIBLE);
            mCartInfo_RL.setVisibility(View.GONE);
            mCartEmptyTV.setText(R.string.cart_not_login_tip);
            mCartLogin.setVisibility(View.VISIBLE);
        } else {
            super.onLoadCartGoodsListFailed(context, exception);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the login button uses this listener; it opens the SDK login flow, and onResume
        // reloads the cart when the user returns.
        switch(v.getId()) {
            case R.id.ib_cart_main_login:
                SessionCreator.getSessionFlow().enterNormalLogin(getActivity());
                break;

            default:
                break;
        }
    }

    /****
     * 底部结算栏显示/隐藏过渡动画的处理
     */
    private Animation showAnima;
    private Animation hideAnima;
    private int height;
    public void initAnima() {
        // Sets the slide distance to 60 dp, for example 120 px at a density of 2.0. The show
        // animation moves the bar up from that offset to its place and the hide animation moves it
        // back down, each in 200 ms.
        height = dp2px(60);
        showAnima = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, height,
                Animation.ABSOLUTE, 0);
        showAnima.setDuration(200);
        showAnima.setStartOffset(0);
        // fillAfter keeps the final position after the animation ends, so a hidden bar stays off
        // screen until the show animation runs.
        showAnima.setFillAfter(true);
        showAnima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clearing isGone at start means a later hide request is accepted once this
                // animation ends.
                isStart = true;
                isGone = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStart = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        hideAnima = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, height);
        hideAnima.setDuration(200);
        hideAnima.setFillAfter(true);
        hideAnima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStart = true;
                isGone = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStart = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private int dp2px(int dpValue) {
        // Truncates toward zero, so 60 dp at a density of 1.5 gives 90 px and any fraction is
        // dropped; it needs an attached activity.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getActivity().getResources().getDisplayMetrics());
        return (int) px;
    }

    public void hideCheckoutBarLayout() {
        // Starts the hide only when the bar is shown and no animation is running; a request made
        // during an animation is dropped, not queued.
        if (!isStart && !isGone) {
            mCartInfo_RL.clearAnimation();
            mCartInfo_RL.setAnimation(hideAnima);
            hideAnima.start();
        }
    }

    public void showCheckoutBarLayout() {
        // Starts the show only when the bar is hidden and no animation is running.
        if (!isStart && isGone) {
            mCartInfo_RL.clearAnimation();
            mCartInfo_RL.setAnimation(showAnima);
            showAnima.start();
        }
    }

    class ZuidaSwipeMenuCreator implements SwipeMenuCreator {

        /**
         * The width and text size are passed to SwipeMenuItem as they are; that class decides the
         * units.
         */
        protected final int SWIPE_MENU_WIDTH = 140;

        protected final int SWIPE_MENU_TEXT_SIZE = 14;

        protected Context context = null;

        public ZuidaSwipeMenuCreator(Context cxt) {

            context = cxt;
        }

        @Override
        public void create(SwipeMenu menu) {
            // Only view type 1 rows get a menu; other row types get no swipe items.
            switch (menu.getViewType()) {
                case 1:
                    createFavoriteMenu(menu);
                    break;
            }
        }

        public void createFavoriteMenu(SwipeMenu menu) {
            SwipeMenuItem item2 = null;

            item2 = new SwipeMenuItem(context);
            item2.setBackground(new ColorDrawable(Color.rgb(0xFF, 0xEF, 0xF2)));
            item2.setWidth(SWIPE_MENU_WIDTH);
            item2.setTitle(R.string.cart_del);
            item2.setTitleSize(SWIPE_MENU_TEXT_SIZE);
            item2.setTitleColor(Color.rgb(0xFC, 0xAD, 0x36));
            // This is the only item, so it is index 0 in the menu click listener.
            menu.addMenuItem(item2);
        }
    }

    /**
     * 商品列表滚动监听
     *
     */
    public class GoodsScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                if (CREATE_IN_MAIN
                        && null != context) {
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Returns null before any onCreate or after onDestroy.
     */
    public static JujiaCartFragment getInstance() {
        return instance;
    }

    @Override
    public void onStart() {
        super.onStart();
        isVisibleToUser = true;
        // Each start records a page entry with the cart id put into a JSON property string; for
        // example, an id of abc gives {"cart_id":"abc"}.
        final CpPage page = new CpPage(CpPageDefine.PageCart);
        // cart_id：购物车唯一编号
        CpPage.property(page, "{\"cart_id\":\"" + Cart.getCartId() + "\"}");
        CpPage.enter(page);
    }

    @Override
    protected void cpPageCart() {}

    @Override
    public void onStop() {
        super.onStop();
        isVisibleToUser = false;
    }
}
