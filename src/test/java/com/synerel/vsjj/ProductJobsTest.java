/*
 * Drives the app's product screens under Robolectric, with TestSupport.startServer called before
 * each test. Each test opens a screen through ActivityHelper or an explicit intent, waits for its
 * data, and then checks views, started intents and toasts. follow turns each started intent into a
 * built activity, so a flow moves screen by screen from the plain home activity. shown, holder,
 * sizes and toast read grid cards, size buttons and the latest toast, while pullUp and touch feed
 * synthetic MotionEvents. Stock counts in the seed data change as goods go into the bag, so the
 * add-to-bag steps depend on their order.
 */
package com.synerel.vsjj;

import static com.synerel.vsjj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.helper.AccountHelper;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.ui.SpecialWebViewActivity;
import com.synerel.vsjj.ui.product.BrandListActivity;
import com.synerel.vsjj.ui.product.ProductDetailActivity;
import com.synerel.vsjj.ui.scenesale.RelatedProductAdapater;
import com.synerel.vsjj.ui.usercenter.account.AccountActivity;
import com.synerel.vsjj.view.PriceLabel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Product jobs: product detail, add to bag, the brand list, article and scene pages, sharing.
 * Seed catalogue (stubs/server/data/catalog.json): brand 2001 (3001 sofa: 灰色 5 left, 米色 sold out;
 * 3002 bed: 1.5米 3, 1.8米 2), brand 2002 (3003 lamp 均码 8; 3004 tableware sold out); article 5001,
 * scene 5002 (tags on 3002 and 3003).
 */
@RunWith(SandboxRunner.class)
public class ProductJobsTest {

    /**
     * Plain activity with no layout, built fresh in setUp; it is only the context ActivityHelper
     * starts screens from and whose started intents follow reads.
     */
    private Activity home;

    @Before
    public void setUp() {
        // The server is started before any activity that loads data is built.
        TestSupport.startServer();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void productDetailShowsPricesSizesAndOpensSizeTableImagesAndHotline() throws Exception {
        Activity detail = productDetail("3001");
        // Price labels: 1999 against a market price of 4999 is about 0.40 of it, shown as the 4
        // label in rebate_value.
        assertEquals("¥1999", text(detail, R.id.rebate_market));
        assertEquals("¥4999", text(detail, R.id.market_price));
        assertEquals("4折", text(detail, R.id.rebate_value));
        assertTrue(text(detail, R.id.tick_text).length() > 0);
        // Product 3001 carries two description rows.
        assertEquals(2, ((ListView) detail.findViewById(R.id.product_detail_description_listview)).getAdapter().getCount());
        assertEquals(Arrays.asList("灰色", "米色"), sizes(detail));
        assertEquals("加入购物车", text(detail, R.id.product_add_bag));
        // the sold-out size cannot be picked
        assertFalse(sizeButton(detail, 1).hasOnClickListeners());

        // The size-table link starts the web page activity with a title and an HTML body holding
        // the sofa's 210cm measurement.
        detail.findViewById(R.id.pro_del_sku).performClick();
        Intent sizeTable = shadowOf(detail).getNextStartedActivity();
        assertEquals(SpecialWebViewActivity.class.getName(), sizeTable.getComponent().getClassName());
        assertEquals("尺码表", sizeTable.getStringExtra(SpecialWebViewActivity.TITLE));
        assertTrue(sizeTable.getStringExtra(SpecialWebViewActivity.HTML_CONTENT).contains("210cm"));

        ViewPager pager = (ViewPager) detail.findViewById(R.id.product_pager);
        assertEquals(1, pager.getAdapter().getCount());
        // The single pager image opens the image viewer with one URL; magnify and rotate are
        // pressed on the way, and close finishes the viewer.
        pager.getChildAt(0).performClick();
        Activity viewer = follow(detail, "ProductDetailImageActivity");
        assertEquals(1, viewer.getIntent().getStringArrayListExtra("urls").size());
        viewer.findViewById(R.id.product_magnify_btn).performClick();
        viewer.findViewById(R.id.product_rotate_btn).performClick();
        viewer.findViewById(R.id.close_btn).performClick();
        assertTrue(viewer.isFinishing());

        // The hotline goes through a confirm dialog before the ACTION_CALL intent with the tel:
        // URI is started.
        detail.findViewById(R.id.tv_service_hotline).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void addToBagAsksForASizeAndALoginThenFliesTheBallAndStartsTheCartTimer() throws Exception {
        // Both AccountHelper's copy and UserEntityKeeper are cleared, so the add-to-bag click
        // finds no user and goes to the login screen.
        AccountHelper.getInstance().logout(RuntimeEnvironment.getApplication());
        UserEntityKeeper.clear();
        // newUser gives the login name typed into the login screen further down.
        String user = TestSupport.newUser(TestSupport.PASSWORD);
        Activity detail = productDetail("3002");
        // With no size picked, the click stops at a toast asking for one.
        detail.findViewById(R.id.product_add_bag).performClick();
        assertEquals("请选择一个尺码", toast());

        // Size 0 is 1.5米, seeded with 3 left.
        sizeButton(detail, 0).performClick();
        assertEquals("仅剩3件", text(detail, R.id.sku_num));
        ViewGroup root = (ViewGroup) detail.findViewById(R.id.product_root_layout);
        // the ball is put on the page and taken off when it lands
        List<View> put = new ArrayList<View>();
        List<View> landed = new ArrayList<View>();
        // Records every child added to and removed from the root layout, so the flying ball can be
        // counted without knowing its view class.
        root.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                put.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                landed.add(child);
            }
        });
        // Logged out, this click opens the login screen; loginOn signs in there, and the add
        // carries on to the success toast.
        detail.findViewById(R.id.product_add_bag).performClick();
        loginOn(shadowOf(detail).getNextStartedActivity(), user);
        waitFor("the ball to land", () -> "加入购物车成功".equals(toast()));
        // Exactly one view was added and that same view was removed again.
        assertEquals(1, put.size());
        assertEquals(put, landed);
        // The header's cart timer becomes visible, and its text is matched loosely as digits, a
        // colon and digits.
        TextView timer = (TextView) detail.findViewById(R.id.cartleave).findViewById(R.id.head_down_time);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertTrue(timer.getText().toString().matches(".*\\d+:\\d+.*"));

        // switching size reads the stock again: the one in the bag is gone from 1.5米
        sizeButton(detail, 1).performClick();
        // Picking 1.8米 first guarantees the label changes between clicks, so the wait below really
        // sees the fresh stock of 1.5米, now 3 minus 1 = 2.
        waitFor("1.8米 picked", () -> "仅剩2件".equals(text(detail, R.id.sku_num)));
        sizeButton(detail, 0).performClick();
        waitFor("stock refreshed", () -> "仅剩2件".equals(text(detail, R.id.sku_num)));

        // the page still counts the two of 1.8米 it loaded; the server has none left for a third
        sizeButton(detail, 1).performClick();
        // Each round resets ShadowToast, so toast() stays null until that click's answer arrives;
        // the label text is built outside the lambda, so the changing i needs no effectively-final
        // copy.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            detail.findViewById(R.id.product_add_bag).performClick();
            waitFor("add " + i, () -> toast() != null);
        }
        assertEquals("该尺码已抢光", toast());
    }

    @Test
    public void aSoldOutProductCannotGoInTheBagAndASingleSizeIsPickedForTheUser() throws Exception {
        // Logged out again, so the lamp's add goes straight to the login screen.
        AccountHelper.getInstance().logout(RuntimeEnvironment.getApplication());
        UserEntityKeeper.clear();
        Activity soldOut = productDetail("3004");
        // Product 3004 has no stock: the button shows the sold-out text, is disabled, and the
        // sold-out mark is visible.
        assertEquals("已抢光", text(soldOut, R.id.product_add_bag));
        assertFalse(soldOut.findViewById(R.id.product_add_bag).isEnabled());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.product_sell_out).getVisibility());

        Activity lamp = productDetail("3003");
        // With its single size, the lamp hides the size row, and the add does not ask for a size
        // but goes on to login.
        assertEquals(View.GONE, lamp.findViewById(R.id.product_detai_size_layout).getVisibility());
        lamp.findViewById(R.id.product_add_bag).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(lamp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productLoadFailureShowsRetry() throws Exception {
        // Product 9999 is not in the catalogue, so no product name is awaited; the test waits for
        // the retry view instead.
        Activity detail = productDetail("9999", false);
        waitFor("retry view", () -> detail.findViewById(R.id.load_fail).getVisibility() == View.VISIBLE);
    }

    /**
     * The tall h800dp screen gives the grid room to lay out both cards as children, which shown
     * needs because it reads only attached cards.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void brandListShowsGoodsFiltersSortsAndOpensAProduct() throws Exception {
        // Only bid is set; the brand list fetches the brand's name and goods itself.
        BrandInfo brand = new BrandInfo();
        brand.bid = "2002";
        ActivityHelper.startBrandDetail(home, brand, 1);
        Activity list = follow(home, "BrandListActivity");
        waitFor("brand", () -> "光合灯饰".equals(text(list, R.id.head_title)));
        PullToRefreshRecycleView pull = (PullToRefreshRecycleView) list.findViewById(R.id.recycler_view);
        RecyclerView grid = pull.getRefreshableView();
        waitFor("goods", () -> shown(grid).size() == 2);
        assertTrue(text(list, R.id.timeremain).length() > 0);

        // Each sort header toggles: the first click sorts ascending and the second descending,
        // seen as the two goods swapping places.
        list.findViewById(R.id.club_sort_price_text).performClick();
        waitFor("price ascending", () -> shown(grid).equals(Arrays.asList("陶瓷餐具十件套", "黄铜落地灯")));
        list.findViewById(R.id.club_sort_price_text).performClick();
        waitFor("price descending", () -> shown(grid).equals(Arrays.asList("黄铜落地灯", "陶瓷餐具十件套")));
        list.findViewById(R.id.club_sort_discount_text).performClick();
        waitFor("discount ascending", () -> shown(grid).equals(Arrays.asList("陶瓷餐具十件套", "黄铜落地灯")));
        list.findViewById(R.id.club_sort_discount_text).performClick();
        waitFor("discount descending", () -> shown(grid).equals(Arrays.asList("黄铜落地灯", "陶瓷餐具十件套")));
        // The in-stock filter drops the sold-out tableware 3004.
        list.findViewById(R.id.club_sort_haveproduct_layout).performClick();
        waitFor("in stock only", () -> shown(grid).equals(Arrays.asList("黄铜落地灯")));

        // pulling up loads page 2: nothing more, the grid stays
        TestSupport.run(600);
        // The pull starts a refresh for page 2; once it ends, the grid still holds only the one
        // card.
        pullUp(pull);
        assertTrue(pull.isRefreshing());
        waitFor("page 2", () -> !pull.isRefreshing());
        assertEquals(Arrays.asList("黄铜落地灯"), shown(grid));

        // A card click opens its product with page_origin 105, the same origin productDetail
        // passes.
        grid.getChildAt(0).performClick();
        Intent product = shadowOf(list).getNextStartedActivity();
        assertEquals("3003", product.getStringExtra(ProductDetailActivity.INTENT_PRODUCT_ID));
        assertEquals(105, product.getIntExtra("page_origin", 0));
    }

    @Test
    public void articlePageLoadsItsWebPageWithDataAndFollowsInPageLinks() throws Exception {
        Activity article = Robolectric.buildActivity(com.synerel.vsjj.ui.scenesale.ArticleSaleActivity.class,
                new Intent().putExtra("postId", "5001")).setup().get();
        WebView page = (WebView) article.findViewById(R.id.article_webview_intro);
        waitFor("article", () -> "http://m.example/article/5001.html".equals(shadowOf(page).getLastLoadedUrl()));
        WebViewClient client = shadowOf(page).getWebViewClient();
        // onPageFinished is called by hand; the activity answers by loading a javascript: URL that
        // passes the article data to the page.
        client.onPageFinished(page, "http://m.example/article/5001.html");
        String init = shadowOf(page).getLastLoadedUrl();
        assertTrue(init.startsWith("javascript:tool.init(\""));
        // The prefix javascript:tool.init(" is 22 characters and the URL ends with the two
        // characters "), so substring(22, length - 2) leaves the Base64 payload, which decodes to
        // JSON holding the article title.
        String json = new String(Base64.getDecoder().decode(init.substring(22, init.length() - 2)), "UTF-8");
        assertTrue(json.contains("小户型客厅的收纳术"));
        RecyclerView related = (RecyclerView) article.findViewById(R.id.recycler_view);
        waitFor("related goods", () -> shown(related).equals(Arrays.asList("北欧布艺三人沙发", "黄铜落地灯")));

        client.shouldOverrideUrlLoading(page, "george://weipinjia/goods?productId=1");
        assertEquals("3003", shadowOf(article).getNextStartedActivity().getStringExtra(ProductDetailActivity.INTENT_PRODUCT_ID));
        client.shouldOverrideUrlLoading(page, "cat://weipinjia/goods?productId=3004");
        Intent product = shadowOf(article).getNextStartedActivity();
        assertEquals("3004", product.getStringExtra(ProductDetailActivity.INTENT_PRODUCT_ID));
        assertEquals(101, product.getIntExtra("page_origin", 0));
        client.shouldOverrideUrlLoading(page, "cat://weipinjia/goods?brandId=2001");
        Intent brand = shadowOf(article).getNextStartedActivity();
        assertEquals("2001", ((BrandInfo) brand.getSerializableExtra(BrandListActivity.BRAND_INFO)).bid);
        // holder binds card 0 by itself, and its click opens the product with origin 102.
        holder(related, 0).itemView.performClick();
        assertEquals(102, shadowOf(article).getNextStartedActivity().getIntExtra("page_origin", 0));

        // an index past the embedded goods, and a plain link that opens in the page
        client.shouldOverrideUrlLoading(page, "george://weipinjia/goods?productId=5");
        // With only two embedded goods, index 5 falls outside them and gives the failure toast.
        assertEquals("查看单品失败", toast());
        client.shouldOverrideUrlLoading(page, "http://m.example/article/5003.html");
        assertEquals("http://m.example/article/5003.html", shadowOf(page).getLastLoadedUrl());
        // Neither of the last two links started an activity.
        assertNull(shadowOf(article).getNextStartedActivity());
    }

    @Test
    public void scenePageShowsPriceTagsAndSlidesTheRelatedPanel() throws Exception {
        Activity scene = Robolectric.buildActivity(com.synerel.vsjj.ui.scenesale.SituationSaleActivity.class,
                new Intent().putExtra("postId", "5002")).setup().get();
        // The price tags are direct children of the scene screen.
        ViewGroup screen = (ViewGroup) scene.findViewById(R.id.situation_sale_screen);
        List<PriceLabel> tags = new ArrayList<PriceLabel>();
        // The list is cleared on every check, so repeated checks don't pile up the same tags.
        waitFor("price tags", () -> {
            tags.clear();
            for (int i = 0; i < screen.getChildCount(); i++) {
                if (screen.getChildAt(i) instanceof PriceLabel) {
                    tags.add((PriceLabel) screen.getChildAt(i));
                }
            }
            return tags.size() == 2;
        });
        assertEquals("实木双人床", ((TextView) tags.get(0).findViewById(R.id.label_name)).getText().toString());
        // Tag 0 is the bed 3002, priced 3299 after the currency sign.
        assertEquals("\uffe53299", ((TextView) tags.get(0).findViewById(R.id.label_price)).getText().toString());
        // Tag 1 is the lamp, and it opens with origin 103.
        tags.get(1).performClick();
        Intent product = shadowOf(scene).getNextStartedActivity();
        assertEquals("3003", product.getStringExtra(ProductDetailActivity.INTENT_PRODUCT_ID));
        assertEquals(103, product.getIntExtra("page_origin", 0));

        View bar = scene.findViewById(R.id.situation_reletive_product_bar);
        View panel = scene.findViewById(R.id.situation_popup_bg);
        // A down-up touch on the bar toggles the related panel: the first shows it, and the second
        // hides it as INVISIBLE.
        touch(bar);
        waitFor("panel up", () -> panel.getVisibility() == View.VISIBLE);
        RecyclerView related = (RecyclerView) scene.findViewById(R.id.recycler_view);
        waitFor("related goods", () -> shown(related).equals(Arrays.asList("实木双人床", "黄铜落地灯")));
        // A card in the panel opens its product with origin 104.
        holder(related, 0).itemView.performClick();
        assertEquals(104, shadowOf(scene).getNextStartedActivity().getIntExtra("page_origin", 0));
        touch(bar);
        waitFor("panel down", () -> panel.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void sharingByWeChatSaysNotInstalledAndBySmsOpensTheSmsApp() throws Exception {
        // The package manager gets an SMS compose activity filtered on ACTION_VIEW with the SMS
        // MIME type, so the share panel's SMS intent resolves to it.
        ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
        IntentFilter smsFilter = new IntentFilter(Intent.ACTION_VIEW);
        smsFilter.addCategory(Intent.CATEGORY_DEFAULT);
        smsFilter.addDataType("vnd.android-dir/mms-sms");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, smsFilter);

        Activity detail = productDetail("3001");
        detail.findViewById(R.id.share).performClick();
        Activity panel = follow(detail, "SharedActivity");
        // Both chat-app buttons only toast, two toasts in all, and the panel stays open.
        panel.findViewById(R.id.rb_share_wx).performClick();
        assertEquals("应用未安装！", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.rb_share_pyq).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(panel.isFinishing());
        // SMS starts the compose activity with a body ending in the product name and the slogan
        // joined by |, and then closes the panel.
        panel.findViewById(R.id.rb_share_sms).performClick();
        Intent message = shadowOf(panel).getNextStartedActivity();
        assertEquals(sms, message.getComponent());
        assertTrue(message.getStringExtra("sms_body").endsWith("|北欧布艺三人沙发|栖居集.我们为格调埋单"));
        assertTrue(panel.isFinishing());

        Activity article = Robolectric.buildActivity(com.synerel.vsjj.ui.scenesale.ArticleSaleActivity.class,
                new Intent().putExtra("postId", "5001")).setup().get();
        // Sharing waits until the article shows its content; the body then starts with the article
        // title.
        waitFor("article", () -> article.findViewById(R.id.information_sale_scroll_view).getVisibility() == View.VISIBLE);
        article.findViewById(R.id.share).performClick();
        Activity articlePanel = follow(article, "SharedActivity");
        articlePanel.findViewById(R.id.rb_share_sms).performClick();
        assertTrue(shadowOf(articlePanel).getNextStartedActivity().getStringExtra("sms_body").startsWith("小户型客厅的收纳术|"));

        Activity scene = Robolectric.buildActivity(com.synerel.vsjj.ui.scenesale.SituationSaleActivity.class,
                new Intent().putExtra("postId", "5002")).setup().get();
        // More than one child on the scene screen means the tags have been added, so the scene
        // data is loaded.
        waitFor("scene", () -> ((ViewGroup) scene.findViewById(R.id.situation_sale_screen)).getChildCount() > 1);
        scene.findViewById(R.id.share).performClick();
        Activity scenePanel = follow(scene, "SharedActivity");
        scenePanel.findViewById(R.id.rb_share_sms).performClick();
        assertTrue(shadowOf(scenePanel).getNextStartedActivity().getStringExtra("sms_body").startsWith("卧室里的一盏暖灯|"));

        // a cached picture whose address has no extension is copied for sharing
        java.io.File cached = java.io.File.createTempFile("picture", null);
        java.nio.file.Files.write(cached.toPath(), new byte[]{1, 2, 3});
        // A three-byte file goes in and a three-byte copy comes out, so the whole content is kept.
        java.io.File copy = com.synerel.sdk.share_sdk.manager.ShareManager.createShareImg(detail, "http://img.example/pic/3001", cached);
        assertEquals(3, copy.length());
    }

    // ------------------------------------------------------------------------------------------

    private Activity productDetail(String gid) throws Exception {
        // Waits for the product by default.
        return productDetail(gid, true);
    }

    /** Opens product detail as the brand list does, and waits for the product (when it exists). */
    private Activity productDetail(String gid, boolean loads) throws Exception {
        // Origin 105 matches what the brand list sends.
        ActivityHelper.startProductDetail(home, gid, 0, 105);
        Activity detail = follow(home, "ProductDetailActivity");
        if (loads) {
            // A non-empty product name marks the product as loaded.
            waitFor("product " + gid, () -> text(detail, R.id.product_name).length() > 0);
        }
        return detail;
    }

    /** Builds the next activity that from starts, which must be of that class. */
    private static Activity follow(Activity from, String simpleName) throws Exception {
        // getNextStartedActivity consumes the intent, so a second follow on the same activity sees
        // the next one started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(simpleName + " started", next);
        // The greedy regex drops everything up to the last dot:
        // com.synerel.vsjj.ui.product.ProductDetailActivity becomes ProductDetailActivity.
        assertEquals(simpleName, next.getComponent().getClassName().replaceAll(".*\\.", ""));
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity is built with the started intent, so its extras reach it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Logs in on the login screen the app opened. */
    private static void loginOn(Intent intent, String user) {
        // Fails the test if the app started any screen other than login.
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        ((EditText) account.get().findViewById(R.id.userName_ET)).setText(user);
        ((EditText) account.get().findViewById(R.id.passWord_ET)).setText(TestSupport.PASSWORD);
        account.get().findViewById(R.id.login_BTN).performClick();
        // The login screen finishing marks a successful login.
        waitFor("the login screen to close", () -> account.get().isFinishing());
        // The controller is run down to destroy, so the login screen does not outlive this step.
        account.pause().stop().destroy();
    }

    /** The text of the latest toast, the app's own (ToastManager) or a plain one. */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A toast with no custom view, or no toast at all, is read as plain text; ToastManager's
        // toasts carry a view whose toast_message holds the text.
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Button sizeButton(Activity detail, int index) {
        // findViewWithTag compares with equals, so the autoboxed index finds buttons tagged
        // Integer 0, 1, and so on, and gives null when none matches.
        return (Button) detail.findViewById(R.id.product_detai_size_layout).findViewWithTag(index);
    }

    private static List<String> sizes(Activity detail) {
        List<String> sizes = new ArrayList<String>();
        // Stops at the first missing index, so tags must run 0, 1, 2 without gaps.
        for (int i = 0; sizeButton(detail, i) != null; i++) {
            sizes.add(sizeButton(detail, i).getText().toString());
        }
        return sizes;
    }

    /** A card of the goods grid as the grid binds it. */
    private static RecyclerView.ViewHolder holder(RecyclerView grid, int position) {
        // A fresh view-type-0 holder is created and bound outside the grid's layout, so the card
        // for any position can be clicked even when it is not on screen.
        RelatedProductAdapater adapter = (RelatedProductAdapater) grid.getAdapter();
        RelatedProductAdapater.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /** The names on the cards the grid shows, in the grid's order. */
    private static List<String> shown(RecyclerView grid) {
        // One slot per adapter item; cards are written at their adapter position, so the result
        // follows adapter order whatever order the children are in.
        String[] names = new String[grid.getAdapter().getItemCount()];
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            int position = grid.getChildAdapterPosition(card);
            // Children without a bound position (-1) or beyond the count are skipped.
            if (position >= 0 && position < names.length) {
                names[position] = ((TextView) card.findViewById(R.id.information_sale_item_name)).getText().toString();
            }
        }
        List<String> shown = new ArrayList<String>(Arrays.asList(names));
        // Null slots, for items not laid out, are dropped: with 2 items and only position 1 on
        // screen, the result holds one name.
        shown.removeAll(java.util.Collections.singleton(null));
        return shown;
    }

    /** A finger drawn up over the list and let go. */
    private static void pullUp(View view) {
        // Every event shares one timestamp.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // Down at y 400, then 20 moves from 380 to 0 in steps of 20, then up at 0: a 400-pixel
        // upward drag.
        for (int y = 380; y >= 0; y -= 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
