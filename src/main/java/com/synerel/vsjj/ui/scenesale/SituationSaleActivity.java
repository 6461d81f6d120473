/*
 * Shows a scene sale page: it requests the scene detail with async(ACTION_GET_DATA), which
 * onConnection serves through ArticleSceneAPI, and onProcessData then stores the model, lays out
 * the scene image with price labels and fills a two-column list of related products. The scene
 * image is scaled to the screen height. When it comes out wider than the screen, a Runnable posted
 * through mHandler swings the horizontal scroll view right and back once, until the user touches
 * it. Touching the related-product bar animates the height of a cover view up or down. The back
 * key closes open layers first. Sharing and page and event statistics are built from the loaded
 * article.
 */
package com.synerel.vsjj.ui.scenesale;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.share_sdk.ShareHelper;
import com.synerel.sdk.share_sdk.ui.ShareBaseItem;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vUtils.ScreenUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.api.ArticleSceneAPI;
import com.synerel.vsjj.data.model.ArticleDetailModel;
import com.synerel.vsjj.data.model.VipProductItem;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.share.SharedActivity;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.CartLeaveView;
import com.synerel.vsjj.view.LoadFailView;
import com.synerel.vsjj.view.PriceLabel;
import com.synerel.vsjj.view.RapidProductText;
import com.synerel.vsjj.view.SimpleProgressDialog;
import com.synerel.vsjj.view.SwingHScrollView;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SituationSaleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * position and origin_id come from the launch intent and are only reported as the page origin
     * in onStart; origin_id falls back to 5 when the extra is missing.
     */
    int position;
    /**
     * Read from the "postId" extra; used both for the detail request and as the page property.
     */
    String sceneId;
    int origin_id = 5;
    LoadFailView mFailView;
    int mStatusBarHeight;
    SwingHScrollView mHScrollView;
    ArticleDetailModel.SceneInfo sceneInfo;
    ArrayList<VipProductItem> sceneGoodList;
    ArrayList<VipProductItem> relatedProductList;
    View mProductInfo_V;
    View mProductCancle_V;
    RapidProductText mCurRapidText;
    RapidProductText mCurRapidText2;
    View mProductFlip1;
    View mProductFlip2;
    View mHeaderBack;
    View mPopupBG_V;// 滑出来盖住场景图的视图
    private TextView doPreAdd;
    /**
     * Full height of the cover view, computed once in onCreate; popDown animates back to it and
     * popUp shrinks from the current height.
     */
    int mPopupBGHeight;

    View mReletedProductBar_V;
    /**
     * Set at the start of an animation, not the end, so a second touch before the visibility flips
     * becomes a no-op.
     */
    boolean isPopUp = false;

    /**
     * While greater than zero, onStart and onStop start and cancel both countdown texts, and the
     * back key clicks the cancel view instead of leaving.
     */
    int mDisplayLevel = 0;

    private float mVelocity;
    /**
     * Speed of the automatic swing before density scaling; onCreate turns it into pixels per
     * second in mVelocity.
     */
    private final float VELOCITY = 200;
    /**
     * Delay in milliseconds between two swing frames posted to mHandler.
     */
    public static final int ANIMATION_FRAME_DURATION = 10;
    /**
     * Current horizontal scroll offset of the swing, kept on the activity rather than in
     * FlingAnimation.
     */
    private int mAnimationPosition;
    ImageView mBigImage_IV;
    /**
     * Scaled image width divided by screen width; the swing only runs when this is above 1.
     */
    float mImageScreenRate = 1;
    /**
     * Runs the Runnable carried in obj for MSG_FLING on the main thread, so pending swing frames
     * can be dropped by removeMessages(MSG_FLING).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    if (msg.obj != null) {
                        ((Runnable) msg.obj).run();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    private CartLeaveView mCartView;
    private TextView doAddCart_TV;
    RelativeLayout mSaleScreen;

    final static int ACTION_GET_DATA = 101;

    /**
     * Created lazily on the first onStart and reused, so the origin data is attached only once
     * while enter is reported on every start.
     */
    private CpPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.situation_sale_activity);
        Intent intent = getIntent();
        sceneId = intent.getStringExtra("postId");
        position = intent.getIntExtra("position", 0);
        origin_id = intent.getIntExtra("origin", 5);
        float density = this.getResources().getDisplayMetrics().density;
        // Rounds to whole pixels, e.g. density 1.5 gives 200 * 1.5 + 0.5 = 300.5, stored as 300.
        mVelocity = (int) (VELOCITY * density + 0.5f);
        mStatusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // 计算出出弹出视图可以滑出去的最大的距离mPopupBGHeight
        mPopupBGHeight = AndroidUtils.getDisplayHeight()
                - (int) this.getResources().getDimension(R.dimen.situation_sale_relative_product_bar_height)
                - mStatusBarHeight
                - BitmapFactory.decodeResource(getResources(), R.drawable.pullupfloor).getHeight();
        // The cover starts at the full height and invisible; popUp and popDown switch its
        // visibility only when their animation ends.
        mPopupBG_V = findViewById(R.id.situation_popup_bg);
        ViewGroup.LayoutParams params = mPopupBG_V.getLayoutParams();
        params.height = mPopupBGHeight;
        mPopupBG_V.setLayoutParams(params);
        mPopupBG_V.setOnClickListener(this);
        mPopupBG_V.setVisibility(View.INVISIBLE);
        mHScrollView = (SwingHScrollView) findViewById(R.id.situation_h_scrollview);
        mReletedProductBar_V = findViewById(R.id.situation_reletive_product_bar);
        // Picks the direction from the cover's visibility and returns false so the touch is not
        // consumed; during an animation the visibility is still the old one, and isPopUp blocks
        // the repeat.
        mReletedProductBar_V.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mPopupBG_V.getVisibility() == View.INVISIBLE) {
                        popUp();
                    } else if (mPopupBG_V.getVisibility() == View.VISIBLE) {
                        popDown();
                    }
                }
                return false;
            }
        });
        // 购物车动画
        mCartView = (CartLeaveView) findViewById(R.id.cartleave);
        mCartView.smallStyle();
        findViewById(R.id.share).setOnClickListener(this);
        // Host layout to which addCartAnimation adds the flying ball view.
        rootView = (RelativeLayout) findViewById(R.id.situation_sale_activity_layout);
        mProductInfo_V = findViewById(R.id.sale_product_layout);
        mProductCancle_V = findViewById(R.id.sale_product_cancle);
        doPreAdd = (TextView) findViewById(R.id.sale_product_add_to_cart);

        mHeaderBack = findViewById(R.id.iv_goback);
        mCurRapidText = (RapidProductText) findViewById(R.id.item_time_leave);
        mCurRapidText2 = (RapidProductText) findViewById(R.id.item_time_leave2);
        mProductFlip1 = findViewById(R.id.sale_turn_1);
        mProductFlip2 = findViewById(R.id.sale_turn_2);

        mFailView = (LoadFailView) findViewById(R.id.load_failed_view);
        mFailView.setVisibility(View.GONE);
        // Retry shows the progress dialog again and repeats the same detail request.
        mFailView.setCallback(new LoadFailView.LoadFailCallback() {
            @Override
            public void onRefresh() {
                SimpleProgressDialog.show(SituationSaleActivity.this);
                async(ACTION_GET_DATA);
            }
        });
        SimpleProgressDialog.show(this);
        async(ACTION_GET_DATA);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The countdown texts only run while a product layer is shown; onStop cancels the same
        // pair under the same condition.
        if (mDisplayLevel > 0) {
            mCurRapidText.start();
            mCurRapidText2.start();
        }
        // Scene id goes into the page property, while rank and origin id go into the origin, both
        // as strings; a JSONException is ignored and leaves those fields unset.
        if (mPage == null) {
            mPage = new CpPage(CpPageDefine.PageSituationList);
            try {
                JSONObject root = new JSONObject();
                root.put("situation__id", sceneId);
                CpPage.property(mPage, root.toString());
                JSONObject origin = new JSONObject();
                origin.put("situation_rank", "" + position);
                origin.put("origin_id", "" + origin_id);
                CpPage.setOrigin(origin.toString(), mPage);
            } catch (JSONException e) {
            }
        }
        CpPage.enter(mPage);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cart view listens only between onResume and onStop; update refreshes it when the page
        // returns to the front.
        mCartView.unregister();
        if (mDisplayLevel > 0) {
            mCurRapidText.cancel();
            mCurRapidText2.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCartView.update();
    }

    @Override
    public Object onConnection(int action, Object... ps) throws Exception {
        Object ret = null;
        switch (action) {
        case ACTION_GET_DATA:
            try {
                ArticleSceneAPI api = new ArticleSceneAPI(this);
                ret = api.getSceneDetail(sceneId);
            } catch (Exception e) {
                ret = e;
                e.printStackTrace();
            }
            break;
        default:
            ret = super.onConnection(action, ps);
            break;
        }
        return ret;
    }

    @Override
    public void onProcessData(int action, Object data, Object... ps) {
        boolean e = false;
        SimpleProgressDialog.dismiss();
        e = Utils.handleException(mFailView, data);
        switch (action) {
        case ACTION_GET_DATA:
            if (!e) {
                mArticleDetail = (ArticleDetailModel) data;
                sceneInfo = mArticleDetail.article.diffData[0];
                sceneGoodList = mArticleDetail.article.scene_goods_list;
                relatedProductList = mArticleDetail.article.related_goods_list;
                initSceneView(mArticleDetail);
                initRelatedProductsView(mArticleDetail.article.related_goods_list);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onException(int action, Exception ex, Object... ps) {
        SimpleProgressDialog.dismiss();
        switch (action) {
        case ACTION_GET_DATA:
            mFailView.showError(ex);
            break;
        default:
            break;
        }
    }

    /**
     * The TranslateAnimation has zero deltas and moves nothing; it only drives the overridden
     * interpolator, which sets the cover height each frame over 500 ms. For example, with
     * mPopupBGHeight 1500, a max scroll height of 600 and a half distance of 10, the height eases
     * from 1500 to 1500 - 600 - 20 = 880.
     */
    void popUp() {
        if (!isPopUp) {
            isPopUp = true;
            int end = (int) this.getResources().getDimension(R.dimen.situation_scrollview_max_height);
            final ViewGroup.LayoutParams params = mPopupBG_V.getLayoutParams();
            final int start = params.height;
            final int end2 = mPopupBGHeight - end - (int) this.getResources().getDimension(R.dimen.product_item_half_distance) * 2;
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
            animation.setInterpolator(new DecelerateInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    float ret = super.getInterpolation(input);
                    params.height = (int) (start + (end2 - start) * ret);
                    mPopupBG_V.setLayoutParams(params);
                    return ret;
                }
            });
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPopupBG_V.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setDuration(500L);
            mPopupBG_V.startAnimation(animation);
        }

    }

    /**
     * Same zero-distance animation used as a timer, easing the cover height from its current value
     * back to mPopupBGHeight, then hiding the cover.
     */
    void popDown() {
        if (isPopUp) {
            isPopUp = false;
            final ViewGroup.LayoutParams params = mPopupBG_V.getLayoutParams();
            final int start = params.height;
            final int end = mPopupBGHeight;
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
            animation.setInterpolator(new DecelerateInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    float ret = super.getInterpolation(input);
                    params.height = (int) (start + (end - start) * ret);
                    mPopupBG_V.setLayoutParams(params);
                    return ret;
                }
            });
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPopupBG_V.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setDuration(500L);
            mPopupBG_V.startAnimation(animation);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDisplayLevel > 0) {
                mProductCancle_V.performClick();
                return false;
            } else if (isPopUp) {
                popDown();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scales the image to keep its aspect ratio at screen height: a 2000x1000 image on a 1080x1920
     * screen gets width 2000 * 1920 / 1000 = 3840 and rate 3840 / 1080 ≈ 3.56. The view height is
     * the screen height minus the bar and status bar.
     */
    void initSceneView(ArticleDetailModel info) {
        mBigImage_IV = (ImageView) findViewById(R.id.situation_sale_image);
        final int realImageWidth = sceneInfo.width;
        final int realImageHeight = sceneInfo.height;
        //缩放后的图片的宽高
        int width;
        if (realImageHeight  != 0) {
            width = realImageWidth * AndroidUtils.getDisplayHeight() / realImageHeight;
        } else {
            width = realImageWidth * AndroidUtils.getDisplayHeight();
        }
        int height = AndroidUtils.getDisplayHeight() - (int) this.getResources().getDimension(R.dimen.situation_sale_relative_product_bar_height)
                - mStatusBarHeight;
        //图片缩放比例
        mImageScreenRate = width * 1.0f / AndroidUtils.getDisplayWidth();
        ViewGroup.LayoutParams params = mBigImage_IV.getLayoutParams();
        params.height = height;
        params.width = width;
        mBigImage_IV.setLayoutParams(params);
        SimpleProgressDialog.show(this);
        // The dialog shown just above is dismissed only when the bitmap arrives, and the swing
        // starts at that point.
        ImageLoaderUtils.loadingImage(this, mBigImage_IV, sceneInfo.largeImageUrl, 0, new ImageLoaderUtils.LoadListener(){

            @Override
            public void onComplete(View view, Bitmap bitmap) {
                mBigImage_IV.setImageBitmap(bitmap);
                flingScrollView();
                SimpleProgressDialog.dismiss();
            }
            
        });
        mSaleScreen = (RelativeLayout) findViewById(R.id.situation_sale_screen);
        if (sceneInfo.goodsTagList != null) {
            Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.situation_price_bg);
            final int bgWidth = bg.getWidth();
            final int bgHeight = bg.getHeight();
            for (int i = 0; i < sceneInfo.goodsTagList.length; i++) {
                final ArticleDetailModel.GoodTagInfo taginfo = sceneInfo.goodsTagList[i];
                //查找此agid对应的goods
                String price = null;
                // Takes the price of the first scene product whose gid matches the tag; a tag
                // without a match gets no label.
                for (VipProductItem item : sceneGoodList) {
                    if (item.gid.equals(taginfo.refGoodsId)) {
                        price = item.vipshopPrice;
                        break;
                    }
                }
                if (price != null) {
                    PriceLabel priceLabel = new PriceLabel(this);
                    priceLabel.setLabel(taginfo.name, "\uffe5" + price);
                    mSaleScreen.addView(priceLabel);
                    float sy;
                    // Tag coordinates are image pixels, turned into fractions of the real image
                    // size and then into the scaled view size.
                    if (realImageHeight != 0) {
                        sy = Integer.parseInt(taginfo.y) * 1.0f / realImageHeight;
                    } else {
                        sy = Integer.parseInt(taginfo.y) * 1.0f;
                    }
                    float sx;
                    if (realImageWidth != 0) {
                        sx = Integer.parseInt(taginfo.x) * 1.0f / realImageWidth;
                    } else {
                        sx = Integer.parseInt(taginfo.x) * 1.0f;
                    }
                    // Places the label so that its right side, one background width wide, ends at
                    // the tag point, centred vertically on it. For example, x = 1000 in a
                    // 2000-wide image lands at 3840 * 0.5 - bgWidth.
                    priceLabel.setX((int) (width * sx) - bgWidth);
                    priceLabel.setY((int) (height * sy) - bgHeight / 2);
                    priceLabel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ActivityHelper.startProductDetail(SituationSaleActivity.this,
                                    taginfo.refGoodsId, false, 103);
                        }
                    });
                    bg.recycle();
                }
            }
        }
    }

    void initRelatedProductsView(ArrayList<VipProductItem> items) {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Two vertical staggered columns; the adapter is kept in a field.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        relatedProductAdapater = new RelatedProductAdapater(this, items, 1);
        mRecyclerView.setAdapter(relatedProductAdapater);
    }

    /**
     * Does nothing unless the image overflows the screen width. The first frame runs at once and
     * later frames come through mHandler.
     */
    private void flingScrollView() {

        if (mImageScreenRate <= 1) {
            return;
        }
        new FlingAnimation().run();
        // 用户触摸后停止自动摆动
        mHScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHandler.removeMessages(MSG_FLING);
                mHScrollView.setOnTouchListener(null);
                return false;
            }
        });

    }

    private static final int MSG_FLING = 1000;

    /**
     * Posts itself as the obj of a new MSG_FLING message after every frame, so mHandler keeps
     * calling run until a branch stops posting.
     */
    private final class FlingAnimation implements Runnable {

        private Message message;
        private boolean mDirectRight = true;
        private int mTimeCount = 0;
        private int mDistance;
        private float mSwingDistance;
        private int mMoveDistance;

        /**
         * mDistance is the width that can be scrolled: a screen 1080 wide at rate 3.56 gives 1080
         * * 2.56 ≈ 2764. mVelocity 400 gives 4 pixels per 10 ms frame.
         */
        public FlingAnimation() {
            int width = AndroidUtils.getDisplayWidth();
            mDistance = (int) (width * (mImageScreenRate - 1));
            mSwingDistance = (mDistance / 3);
            // 速度 * 时间，mMoveDistance为每帧移动的距离
            mMoveDistance = (int) (mVelocity * ANIMATION_FRAME_DURATION / 1000);
        }

        @Override
        public void run() {
            // Moving right always reposts, including the frame where the position reaches
            // mDistance and the direction flips without scrolling, so the next frame starts moving
            // left.
            if (mDirectRight) {
                mTimeCount++;
                mAnimationPosition += mMoveDistance;
                if (mAnimationPosition < mDistance) {
                    mHScrollView.scrollTo(mAnimationPosition, 0);
                } else {
                    mDirectRight = false;
                    mTimeCount = 0;
                }
                message = new Message();
                message.what = MSG_FLING;
                message.obj = this;
                mHandler.sendMessageDelayed(message, ANIMATION_FRAME_DURATION);
            } else {
                mTimeCount++;
                mAnimationPosition -= mMoveDistance;
                if (mAnimationPosition > 0) {
                    mHScrollView.scrollTo(mAnimationPosition, 0);
                    message = new Message();
                    message.what = MSG_FLING;
                    message.obj = this;
                    mHandler.sendMessageDelayed(message, ANIMATION_FRAME_DURATION);
                }
            }
        }

    }

    private ImageView targetView;
    private RelativeLayout rootView;
    private PointF startPoint;
    private PointF controlPoint;
    private PointF endPoint;
    RelatedProductAdapater relatedProductAdapater;

    /**
     * Bezier points are computed once and cached in the fields. The start is centred on the
     * add-to-cart text and the end on the cart view, both lifted 60 px. The control point sits 100
     * px left of their midpoint and 100 px above the end point. measure(0, 0) gives the ball its
     * size before layout.
     */
    private void addCartAnimation() {
        targetView = new ImageView(this);
        targetView.setBackgroundResource(R.drawable.jump_ball);
        targetView.measure(0, 0);
        rootView.addView(targetView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (Utils.isNull(startPoint) || Utils.isNull(controlPoint) || Utils.isNull(endPoint)) {
            int x = targetView.getMeasuredWidth(), y = targetView.getMeasuredHeight();
            int width = doAddCart_TV.getWidth(), height = doAddCart_TV.getHeight();
            int[] point = new int[2];
            doAddCart_TV.getLocationInWindow(point);
            float sx = point[0] + (width - x) / 2, sy = point[1] + (height - y) / 2 - 60;
            width = mCartView.getWidth();
            height = mCartView.getHeight();
            mCartView.getLocationInWindow(point);
            float ex = point[0] + (width - x) / 2, ey = point[1] + (height - y) / 2 - 60;
            float cx = (sx + ex) / 2 - 100;
            float cy = ey - 100;
            startPoint = new PointF(sx, sy);
            controlPoint = new PointF(cx, cy);
            endPoint = new PointF(ex, ey);
        }
        mCartView.startBezierAnimation(targetView, startPoint, controlPoint, endPoint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share:
            launchShare();

            break;
        case R.id.situation_popup_bg:
            popDown();
            break;
        default:
            break;
        }
    }

    private String[] shareArray = null;

    /**
     * Share strings are loaded once. Nothing happens until the detail has loaded, because the item
     * reads mArticleDetail.
     */
    public void launchShare() {
        if (shareArray == null) {
            shareArray = getResources().getStringArray(R.array.share_content_array2);
        }

        if (mArticleDetail != null) {
            ShareBaseItem item = new ShareBaseItem() {
                @Override
                public void updateInfo() {
                    url = "http://m.example/jujia/scene?sceneId="
                            + mArticleDetail.article.postId + "&wareHouse="
                            + WareHouseDataManager.getWareHouse(SituationSaleActivity.this);
                    if (type == ShareHelper.ShareType.SHARE_TYPE_WX_FREIND) {
                        title = shareArray[new Random().nextInt(shareArray.length)];
                        content = mArticleDetail.article.title;
                        maidian(1, "" + mArticleDetail.article.postId, 2);
                    } else if (type == ShareHelper.ShareType.SHARE_TYPE_WX_ZONE) {
                        content = mArticleDetail.article.title + "|"
                                + shareArray[new Random().nextInt(shareArray.length)];
                        title = content;
                        maidian(7, "" + mArticleDetail.article.postId, 2);
                    } else {
                        content = mArticleDetail.article.title
                                + "|" + shareArray[new Random().nextInt(shareArray.length)];
                        maidian(6, "" + mArticleDetail.article.postId, 2);
                    }
                    shareImage = ImageLoaderUtils.getCacheFile(mArticleDetail.article.coverImage);
                }
            };
            SharedActivity.startShare(this, item, 0, 0, 0);
        }
    }

    /**
     * Sends every value as a string. Any failure is swallowed, so sharing goes on without the
     * event.
     */
    private void maidian(int plat, String id, int type) {
        try {
            JSONObject p = new JSONObject();
            p.put("share_platform_id", "" + plat);
            p.put("item_id", id);
            p.put("type", "" + type);
            CpEvent.trig(CpEventDefine.EventShare, p.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Null until a detail request succeeds; launchShare checks it before sharing.
     */
    private ArticleDetailModel mArticleDetail;

}
