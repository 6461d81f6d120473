/*
 * Robolectric tests that drive the app as a user would: the first-run path from splash through
 * guide and warehouse choice to the home screen, the splash ad, the push splash, the four bottom
 * tabs, the drawer, version updates, the in-app web page, the double-back exit and changing the
 * warehouse. Most tests build one activity, take the intent it started and build the next activity
 * from that intent, so each screen sees the extras a real hand-off would give it. The touch, drag
 * and frame helpers feed gestures and clock time to views. Shared state lives in AppPref,
 * WareHouseDataManager and the BaseApplication cache, so a test sets those before building an
 * activity and reads them afterwards.
 */
package com.synerel.vsjj;

import static com.synerel.vsjj.TestSupport.run;
import static com.synerel.vsjj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vsjj.common.AppPref;
import com.synerel.vsjj.common.BaseApplication;
import com.synerel.vsjj.data.model.CollectedGroupInfo;
import com.synerel.vsjj.ui.ClassifyFragment;
import com.synerel.vsjj.ui.FeatureListFragment;
import com.synerel.vsjj.ui.GuideActivity;
import com.synerel.vsjj.ui.MainActivity;
import com.synerel.vsjj.ui.SpecialWebViewActivity;
import com.synerel.vsjj.ui.SplashActivity;
import com.synerel.vsjj.ui.find.FindGooDsFragment;
import com.synerel.vsjj.ui.houseinfo.WareHouseActivity;
import com.synerel.vsjj.ui.product.BrandListActivity;
import com.synerel.vsjj.ui.product.ProductDetailActivity;
import com.synerel.vsjj.ui.scenesale.ArticleSaleActivity;
import com.synerel.vsjj.ui.scenesale.SituationSaleActivity;
import com.synerel.vsjj.ui.splash.NewSplashActivity;
import com.synerel.vsjj.view.ViewFlow;
import com.synerel.vsjj.view.cardswipe.CardContainer;
import com.synerel.vsjj.view.cardswipe.CardModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

/** Start (splash, guide, warehouse), the home tabs, the drawer, the web page, update and exit. */
@RunWith(SandboxRunner.class)
public class StartAndHomeTest {

    /**
     * Set anew in setUp for each test and passed to AppPref, WareHouseDataManager and the
     * application shadow, so preferences and broadcasts are read from the same object the
     * activities use.
     */
    private Application app;

    @Before
    public void setUp() {
        // Called before any activity is built in a test, so the server is already running when the
        // splash, the cards and the tabs start loading data.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    // ---- helpers ----

    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call for
        // the same start returns null and fails the assertion below; the target is checked by its
        // fully qualified class name.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started from " + activity.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A user who has been through the guide and picked 北京 before. */
    private void returningUser() {
        // Marks the guide and the card tutorial as already seen and stores the warehouse found for
        // the province, so later activities skip both first-run screens.
        AppPref.addConfigInfo(app, "IS_NEW_INSTALL", true);
        AppPref.addConfigInfo(app, AppPref.NOT_FIRST_FEATURE_IMG_TUTORIAL, true);
        WareHouseDataManager.saveWareHouse(app, WareHouseDataManager.findByProvince(app, "北京"));
    }

    private MainActivity home() {
        returningUser();
        // setup() takes the activity through create, start and resume to visible; the cards load
        // after that, so the wait for the adapter keeps every later card or tab assertion from
        // racing the load.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("cards", () -> cards(main).getAdapter() != null);
        return main;
    }

    private static CardContainer cards(Activity main) {
        return (CardContainer) main.findViewById(R.id.homeCardContainer);
    }

    private static CardModel card(Activity main, int index) {
        return (CardModel) cards(main).getAdapter().getItem(index);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to now, with meta state 0; recycle returns the
        // event to the pool once it has been dispatched, so each call builds a fresh event.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger from (x, y) to (x + dx, y + dy) in steps, then lifted. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Ten evenly spaced moves reach the end point before the lift. For example, dx = 400 at
        // step 3 gives x + 400 * 3 / 10 = x + 120, and step 10 lands exactly on x + dx.
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void tap(View view) {
        // Down and up at the same point with no moves in between, so the view gets a press and
        // release with no drag distance.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    /** Runs the clock and draws the screen, which moves the drawer's slide on. */
    private static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, and Bitmap.createBitmap rejects a width or
        // height of 0, so the activity must be laid out before this runs.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms give one second of clock, with a draw after each step so
        // time-driven drawing keeps moving.
        for (int i = 0; i < 20; i++) {
            run(50);
            decor.draw(canvas);
        }
    }

    private static Fragment shown(MainActivity main, Class<?> type) {
        // Fragments are found by their class's simple name used as the tag; a fragment that exists
        // but is hidden also yields null, so a non-null result means it is shown.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    private static void clickTab(MainActivity main, int index) {
        // Index 0 to 3 picks feature, find, classify and me in that order; any other index throws.
        // The 300 ms run lets the fragment switch finish before the caller checks it.
        int[] tabs = {R.id.bottom_tab_feature, R.id.bottom_tab_find, R.id.bottom_tab_classify, R.id.bottom_tab_me};
        main.findViewById(tabs[index]).performClick();
        run(300);
    }

    private static int updateDialogs() {
        int count = 0;
        // The shadow's list holds the dialogs shown so far in the test, dismissed ones included,
        // and only those with the custom dialog text view are counted. A count that stays at 1
        // therefore means no second update dialog appeared.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog.findViewById(R.id.custom_dialog_text) != null ? 1 : 0;
        }
        return count;
    }

    private static TextView text(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    // ---- start ----

    @Test
    public void firstRunGoesThroughGuideAndWarehouseToHome_laterRunsStraightHome() {
        // A fresh install: no AppPref flags and no warehouse are set, so the splash should lead
        // into the guide.
        final NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        // the start picture of the boot id's ad zone is shown and can be tapped
        waitFor("splash ad", () -> splash.findViewById(R.id.ad_img).isClickable());
        // Nothing is started while the ad is up; only after the 5000 ms run below does the splash
        // move on by itself and finish.
        assertNull(shadowOf(splash).getNextStartedActivity());
        run(5000);
        Intent guideIntent = next(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // The guide has three pages, and the last one is selected so its enter image is laid out
        // with a click listener.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        run(300);
        // The ViewPager keeps neighbouring pages as children too, so the loop clicks only the
        // image that has a listener rather than assuming which child is the last page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(R.id.img_guide);
            if (enter.hasOnClickListeners()) {
                enter.performClick();
            }
        }
        Intent pick = next(guide, WareHouseActivity.class);
        // The default true means that only an extra explicitly set to false passes, which marks a
        // pick made with no home screen behind it.
        assertFalse(pick.getBooleanExtra(WareHouseActivity.HAVE_HOME, true));

        WareHouseActivity warehouse = Robolectric.buildActivity(WareHouseActivity.class, pick).setup().get();
        ListView provinces = (ListView) warehouse.findViewById(R.id.ware_house_lv);
        // Confirms that list position 1 is the Beijing entry before that position is clicked.
        assertEquals("北京市", WareHouseDataManager.getProvinces(app).get(1).province);
        shadowOf(provinces).performItemClick(1);
        next(warehouse, MainActivity.class);
        // Picking the province stores its warehouse code, and the install flag is true after the
        // first run, which is what lets the next launch skip ahead.
        assertEquals("VIP_BJ", WareHouseDataManager.getWareHouse(app));
        assertTrue(AppPref.getBooleanByKey(app, "IS_NEW_INSTALL"));

        // the next start skips the guide and the warehouse
        NewSplashActivity again = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        // With the flags now set, the skip button goes straight to the home screen, with no guide
        // or warehouse picker in between.
        again.findViewById(R.id.skip).performClick();
        next(again, MainActivity.class);
    }

    /**
     * Counts launches against the once-a-day limit: launch 1 comes from the application itself,
     * two more initAll calls make 3, and a fourth turns the flag off, after which the splash ad
     * image never becomes clickable even after 2000 ms.
     */
    @Test
    public void splashAdShowsOnThreeLaunchesADay() {
        BaseApplication application = BaseApplication.getInstance();
        assertTrue(application.isShow); // launch 1 of the day
        application.initAll();
        application.initAll();
        assertTrue(application.isShow); // launch 3
        application.initAll();
        assertFalse(application.isShow);
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        run(2000);
        assertFalse(splash.findViewById(R.id.ad_img).isClickable());
    }

    // ---- the splash ad ----

    @Test
    public void tappingTheSplashAdOpensItsPageAndComingBackLandsHome() {
        returningUser();
        final NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        waitFor("splash ad", () -> splash.findViewById(R.id.ad_img).isClickable());
        splash.findViewById(R.id.ad_img).performClick();
        // The ad's page and title are handed to the web activity through its URL and TITLE extras.
        Intent page = next(splash, SpecialWebViewActivity.class);
        assertEquals("http://m.example/winter.html", page.getStringExtra(SpecialWebViewActivity.URL));
        assertEquals("冬季家居节", page.getStringExtra(SpecialWebViewActivity.TITLE));
        // the timer no longer moves on while the ad page is open
        run(5500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Returning from the ad page with RESULT_CANCELED and no data is enough for the splash to
        // go home and finish.
        shadowOf(splash).receiveResult(page, Activity.RESULT_CANCELED, null);
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    // ---- the push path ----

    @Test
    public void pushSplashSyncsServerTimePrefetchesCardsAndGoesHome() {
        returningUser();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in the queue, so the next call can still
        // consume and check it.
        waitFor("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, MainActivity.class);
        // The server time must be within one minute of the local clock, which shows it was taken
        // from the server during the splash.
        long serverTime = BaseApplication.getInstance().SERVIER_TIME;
        assertTrue(Math.abs(serverTime - System.currentTimeMillis()) < 60000);
        assertEquals(20, BaseApplication.getInstance().getAppCache().mCollectData.article_list.size());

        // the home cards come from the prefetch, which is used once
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building the home screen clears the prefetched data from the cache, and its first card
        // is post 5001 from that prefetch, so the data is used once.
        assertNull(BaseApplication.getInstance().getAppCache().mCollectData);
        assertEquals("5001", card(main, 0).postId);
    }

    // ---- tab 0 ----

    @Test
    public void cardStackOpensPostsSwitchesTabsAndReloadsAfterTheLast() {
        MainActivity main = home();
        CardContainer cards = cards(main);
        // 20 posts of the first page, "-2" as the 10th card and "-3" last
        assertEquals(22, cards.getAdapter().getCount());
        assertEquals("-2", card(main, 9).postId);
        assertEquals("-3", card(main, 21).postId);

        tap(cards);
        Intent article = next(main, ArticleSaleActivity.class);
        assertEquals("5001", article.getStringExtra("postId"));
        // The card at index 0 is sent as position 1, and origin 11 marks the card stack, in
        // contrast with 12 from the two-column list.
        assertEquals(1, article.getIntExtra("position", 0));
        assertEquals(11, article.getIntExtra("origin", 0));

        // swiped away, the next card is a scene
        drag(cards, 100, 200, 400, 0);
        run(500);
        assertEquals(1, cards.getCurIndex());
        tap(cards);
        assertEquals("5002", next(main, SituationSaleActivity.class).getStringExtra("postId"));

        // Selecting the "-2" card and tapping it opens no activity; it switches to the classify
        // tab, bottom index 2.
        cards.setSelection(9);
        tap(cards);
        run(300);
        assertNotNull(shown(main, ClassifyFragment.class));
        assertEquals(2, main.mBottom.getCurrentIndex());

        clickTab(main, 0);
        // The "-3" card switches to the find tab instead, bottom index 1.
        cards.setSelection(21);
        tap(cards);
        run(300);
        assertNotNull(shown(main, FindGooDsFragment.class));
        assertEquals(1, main.mBottom.getCurrentIndex());

        // swiping the last card away starts again from the first
        clickTab(main, 0);
        cards.setSelection(21);
        // A drag to the left on the last card triggers a reload; the wait passes only when the
        // stack is back at index 0 with post 5001 on top.
        drag(cards, 100, 200, -400, 0);
        waitFor("reload", () -> cards(main).getCurIndex() == 0 && "5001".equals(card(main, 0).postId));
    }

    @Test
    public void cardTutorialShowsOnceAndATapClosesIt() {
        // The tutorial flag is left unset here, unlike in returningUser, so the card tutorial
        // popup appears over the home screen.
        AppPref.addConfigInfo(app, "IS_NEW_INSTALL", true);
        WareHouseDataManager.saveWareHouse(app, WareHouseDataManager.findByProvince(app, "北京"));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("cards", () -> cards(main).getAdapter() != null);
        android.widget.PopupWindow tutorial = shadowOf(app).getLatestPopupWindow();
        assertNotNull(tutorial);
        assertTrue(tutorial.isShowing());
        // A click on the popup's content closes it and stores the flag that suppresses it from
        // then on.
        tutorial.getContentView().performClick();
        assertFalse(tutorial.isShowing());
        assertTrue(AppPref.getBooleanByKey(app, AppPref.NOT_FIRST_FEATURE_IMG_TUTORIAL));

        final MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("cards", () -> cards(later).getAdapter() != null);
        // A reference comparison: the second home screen showed no new popup, so the latest one is
        // still the first.
        assertTrue(tutorial == shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void switchButtonShowsTheTwoColumnListWithNewAndOlderPosts() {
        final MainActivity main = home();
        // The switch button swaps the card stack for the two-column list; clicking it again below
        // brings the cards back.
        main.findViewById(R.id.switch_btn).performClick();
        run(300);
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                main.findViewById(R.id.list_refresh_view)).getRefreshableView();
        waitFor("list", () -> list.getAdapter() != null && list.getChildCount() > 1);
        // today's one post and a blank make the first row, under "新鲜上架"; the older ones follow
        View first = list.getChildAt(0);
        assertEquals("新鲜上架", ((TextView) first.findViewById(R.id.sepname)).getText().toString());
        assertEquals("小户型客厅的收纳术", ((TextView) first.findViewById(R.id.brand_detail_layout)
                .findViewById(R.id.feature_name)).getText().toString());
        // The blank cell that pads today's single post is invisible rather than gone, so the row
        // keeps its two-column layout.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.brand_detail_ex_layout).getVisibility());
        View second = list.getChildAt(1);
        assertEquals("往期好货", ((TextView) second.findViewById(R.id.sepname)).getText().toString());
        // a dapei cell shows its subtitle and opens the scene
        assertEquals("灯光与睡眠", ((TextView) second.findViewById(R.id.brand_detail_layout)
                .findViewById(R.id.feature_name)).getText().toString());
        second.findViewById(R.id.brand_detail_layout).performClick();
        Intent scene = next(main, SituationSaleActivity.class);
        assertEquals("5002", scene.getStringExtra("postId"));
        assertEquals(12, scene.getIntExtra("origin", 0));
        // 21 cells (20 posts and the blank) in 11 rows; pulling up at the end loads the last 3 posts
        assertEquals(11, rows(list));
        list.setSelection(list.getCount() - 1);
        run(300);
        drag(main.findViewById(R.id.list_refresh_view), 100, 300, 0, -250);
        // Page 2 adds 3 posts: 21 + 3 = 24 cells, and 24 / 2 = 12 rows.
        waitFor("page 2", () -> rows(list) == 12);
        // pulling up once more asks after the last post, so none comes twice
        list.setSelection(list.getCount() - 1);
        run(300);
        drag(main.findViewById(R.id.list_refresh_view), 100, 300, 0, -250);
        run(1000);
        // After the second pull there are still 12 rows, so the request made after the last post
        // added no repeated post.
        assertEquals(12, rows(list));
        main.findViewById(R.id.switch_btn).performClick();
        assertNotNull(cards(main));
    }

    // ---- tab 1 ----

    @Test
    public void findFeedShowsDateHeadersPagesAndOpensPosts() {
        final MainActivity main = home();
        clickTab(main, 1);
        FindGooDsFragment find = (FindGooDsFragment) shown(main, FindGooDsFragment.class);
        assertNotNull(find);
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                find.getView().findViewById(R.id.list_view)).getRefreshableView();
        waitFor("feed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        // 20 posts from 12 days: a header before the first post of each day
        assertEquals(32, rows(list));
        // Item 0 is a date header object of type 1 titled today, not a post; its row shows the
        // title in braces.
        CollectedGroupInfo.ExDate today = (CollectedGroupInfo.ExDate) item(list, 0);
        assertEquals(1, today.type);
        assertEquals("今天", today.title);
        View header = row(list, 0);
        assertEquals("{今天}", ((TextView) header.findViewById(R.id.day)).getText().toString());
        View dayHeader = row(list, 2);
        // The row at index 2 is the header of the next day, and it shows its month view.
        assertEquals(View.VISIBLE, dayHeader.findViewById(R.id.month).getVisibility());
        View article = row(list, 1);
        assertEquals("小户型客厅的收纳术", ((TextView) article.findViewById(R.id.title)).getText().toString());
        assertEquals("收纳", ((TextView) article.findViewById(R.id.tag)).getText().toString());

        // press and release on a row opens its post
        tap(row(list, 3).findViewById(R.id.mask));
        Intent scene = next(main, SituationSaleActivity.class);
        assertEquals("5002", scene.getStringExtra("postId"));
        // Row 3 follows a header, the first post and a second header, and it is sent as position
        // 4, which is its row index plus one.
        assertEquals(4, scene.getIntExtra("position", 0));

        // pulling up at the end loads the last 3 posts, the days that start there get their header
        list.setSelection(list.getCount() - 1);
        run(300);
        drag(find.getView().findViewById(R.id.list_view), 100, 300, 0, -250);
        // 32 rows plus 3 posts plus 1 new day header give 36; only one of the new posts starts a
        // day.
        waitFor("page 2", () -> rows(list) == 36);
        // back to top
        find.getView().findViewById(R.id.go_top).performClick();
        run(300);
        assertEquals(0, list.getFirstVisiblePosition());
        // pulling down loads the first page again
        drag(find.getView().findViewById(R.id.list_view), 100, 50, 0, 300);
        // Pulling down replaces the list with the first page, so the count returns to 32 rather
        // than growing.
        waitFor("refresh", () -> rows(list) == 32);
    }

    /**
     * The adapter count includes the pull-to-refresh list's header and footer views, which are
     * subtracted so only data rows are counted.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The position is shifted by the number of header views, so row 0 is the first data item.
     */
    private static Object item(ListView list, int row) {
        return list.getAdapter().getItem(row + list.getHeaderViewsCount());
    }

    /**
     * getView gets a null convertView, so each call inflates a new row from the adapter, whether
     * or not that row is on screen.
     */
    private static View row(ListView list, int row) {
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    // ---- tab 2 ----

    @Test
    public void categoriesShowTheAdsAndTheProductGridAndAProductOpensItsDetail() {
        final MainActivity main = home();
        clickTab(main, 2);
        final ClassifyFragment classify = (ClassifyFragment) shown(main, ClassifyFragment.class);
        assertNotNull(classify);
        final ViewGroup tabs = (ViewGroup) classify.getView().findViewById(R.id.classify_tabs);
        // The category bar is filled asynchronously, and three tabs mean the categories have
        // arrived; the first is the living-room category.
        waitFor("categories", () -> tabs.getChildCount() == 3);
        assertEquals("客厅", ((TextView) tabs.getChildAt(0)).getText().toString());
        // the category's ads: the first opens its brand
        final ViewFlow ads = (ViewFlow) classify.getView().findViewById(R.id.ad_viewflow);
        // The ad is clicked only once the flow has an adapter and a selected view; clicking that
        // view opens the brand list.
        waitFor("ads", () -> ads.getAdapter() != null && ads.getSelectedView() != null);
        ads.getSelectedView().performClick();
        next(main, BrandListActivity.class);
        final ListView grid = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                classify.getView().findViewById(R.id.refreshlist)).getRefreshableView();
        waitFor("products", () -> grid.getAdapter() != null && rows(grid) > 0);
        View product = row(grid, 0).findViewById(R.id.product_detail_layout);
        assertEquals("北欧布艺三人沙发", ((TextView) product.findViewById(R.id.information_sale_item_name)).getText().toString());
        product.performClick();
        Intent detail = next(main, ProductDetailActivity.class);
        assertEquals("3001", detail.getStringExtra("INTENT_PRODUCT_ID"));
    }

    // ---- tab 3 ----

    @Test
    public void meTabOpensTheDrawerGuestOrUserCentreAndClosingItSelectsTheTabShown() {
        MainActivity main = home();
        // Tab 1 is selected first, so that after the drawer closes the bottom bar can be checked
        // to have returned to 1 rather than staying on 3.
        clickTab(main, 1);
        clickTab(main, 3);
        // The drawer slides open over time, so the clock is run and frames drawn before
        // isDrawerOpen is checked; the same is done after closing.
        frames(main);
        assertTrue(main.isDrawerOpen());
        assertNotNull(main.findViewById(R.id.btn_login));
        main.closeDrawer();
        frames(main);
        assertFalse(main.isDrawerOpen());
        assertEquals(1, main.mBottom.getCurrentIndex());

        TestSupport.login();
        // After login the slide menu is rebuilt, and the guest login button gives way to the
        // nickname view.
        main.initSlideMenu();
        run(1000);
        assertNull(main.findViewById(R.id.btn_login));
        assertNotNull(main.findViewById(R.id.tv_nickname));
    }

    // ---- update ----

    @Test
    public void newerVersionAsksOncePerVersionAndUpdateOpensTheUrl() {
        returningUser();
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        // The splash fetches the version; the home screen is built only once that model is cached,
        // because its dialog reads the model.
        waitFor("version", () -> BaseApplication.getInstance().getAppCache().versionModel != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1500);
        assertEquals(1, updateDialogs());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本上线", text(dialog, R.id.custom_dialog_text).getText().toString());
        // An optional update can be cancelled, and its right button opens the download address
        // with ACTION_VIEW.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.custom_dialog_right).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://m.example/download/jujia.apk", open.getDataString());

        // the same version again: no dialog
        Robolectric.buildActivity(NewSplashActivity.class).setup();
        waitFor("version", () -> BaseApplication.getInstance().getAppCache().versionModel != null);
        Robolectric.buildActivity(MainActivity.class).setup();
        run(1500);
        // The second launch sees the same version and shows no new dialog, so the running count of
        // update dialogs stays at 1.
        assertEquals(1, updateDialogs());
    }

    @Test
    public void anAppOlderThanAForcedVersionGetsADialogThatCannotBeDismissed() {
        returningUser();
        // The installed version name is lowered below the server's 2.3.0, which makes the update
        // forced.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.5";
        Robolectric.buildActivity(NewSplashActivity.class).setup();
        waitFor("version", () -> BaseApplication.getInstance().getAppCache().versionModel != null);
        assertEquals("2.3.0", BaseApplication.getInstance().getAppCache().versionModel.version);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced update cannot be cancelled and hides the left button, so only the middle
        // button, which opens the download, is left.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_dialog_left).getVisibility());
        dialog.findViewById(R.id.custom_dialog_mid).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void theNewestVersionIsNoUpdate() {
        returningUser();
        // The installed version equals the newest one, so after 2000 ms no version model has been
        // cached and no dialog follows.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.0";
        Robolectric.buildActivity(NewSplashActivity.class).setup();
        run(2000);
        assertNull(BaseApplication.getInstance().getAppCache().versionModel);
    }

    // ---- the web page ----

    @Test
    public void webPageShowsAboutAndOpensAppLinksAndAlerts() {
        MainActivity main = home();
        // The head logo opens the bundled about page through the URL extra, and the web view loads
        // that same address.
        main.findViewById(R.id.head_logo).performClick();
        Intent aboutIntent = shadowOf(main).getNextStartedActivity();
        assertEquals("file:///android_asset/about.html", aboutIntent.getStringExtra(SpecialWebViewActivity.URL));
        SpecialWebViewActivity about = Robolectric.buildActivity(SpecialWebViewActivity.class, aboutIntent).setup().get();
        WebView web = (WebView) about.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());

        // The web view client is called directly. An app-scheme link with goodsId opens the
        // product detail with that id, and one with brandId opens the brand list.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vipshop://showGoodsDetail?goodsId=3002");
        Intent product = next(about, ProductDetailActivity.class);
        assertEquals("3002", product.getStringExtra("INTENT_PRODUCT_ID"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vipshop://showBrandProducts?brandId=2001");
        next(about, BrandListActivity.class);
        // any other link loads in the page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.example/winter.html");
        assertEquals("http://m.example/winter.html", shadowOf(web).getLastLoadedUrl());

        // A one-element array is used so the anonymous receiver, which can only capture
        // effectively final locals, can still set a flag.
        final boolean[] confirmed = new boolean[1];
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                confirmed[0] = true;
            }
        });
        // The alert is shown in the app's own dialog with a fixed title, and its OK button
        // completes the JsResult, which calls the receiver above.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "http://m.example/winter.html", "活动已结束", result);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("活动已结束", text(alert, R.id.free_notice).getText().toString());
        assertEquals("温馨提示", text(alert, R.id.alert_title).getText().toString());
        alert.findViewById(R.id.ok).performClick();
        assertTrue(confirmed[0]);
    }

    // ---- exit ----

    @Test
    public void backOnceShowsTheHintTwiceWithinTwoSecondsExits() {
        MainActivity main = home();
        // The first back press only shows the exit hint toast and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.hint_exit),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
        assertFalse(main.isFinishing());
        // (the exit's System.exit waits 500 ms on the looper, which this test does not run)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second press comes with no clock run in between, so it falls within two seconds; the
        // activity finishes and sends the exit broadcast.
        assertTrue(main.isFinishing());
        boolean sent = false;
        // Every broadcast sent so far is checked, since the exit action need not be the last or
        // the only one.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            sent |= "com.vipshop.vsjj.exitapp".equals(broadcast.getAction());
        }
        // Resetting the main looper queue next drops the delayed exit, so it cannot run during a
        // later test.
        assertTrue(sent);
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
    }

    // ---- change the warehouse ----

    @Test
    public void changingTheWarehouseFromTheDrawerAsksALoggedInUserThenReloadsHome() {
        // Logging in before the home screen is built makes the drawer show the user centre, which
        // holds the city view.
        TestSupport.login();
        MainActivity main = home();
        run(500);
        // the city in the user centre of the drawer
        ((TextView) main.findViewById(R.id.city_TV)).performClick();
        Intent edit = next(main, WareHouseActivity.class);
        // Opening the picker from the drawer marks it as edit mode through the houseState extra.
        assertEquals("edit", edit.getStringExtra("houseState"));
        WareHouseActivity warehouse = Robolectric.buildActivity(WareHouseActivity.class, edit).setup().get();
        shadowOf((ListView) warehouse.findViewById(R.id.ware_house_lv)).performItemClick(0); // 安徽省
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The stored warehouse stays the old one while the confirm dialog is open; only the
        // confirm button changes it.
        assertEquals("VIP_BJ", WareHouseDataManager.getWareHouse(app));
        // The left button confirms: the province is saved, and the picker finishes with RESULT_OK.
        confirm.findViewById(R.id.custom_dialog_btns_left_bt).performClick();
        assertEquals("安徽省", WareHouseDataManager.geProvinceName(app));
        assertTrue(warehouse.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(warehouse).getResultCode());
        // edit mode goes back to the home screen, which reloads its tabs
        assertNull(shadowOf(main).getNextStartedActivity());
        // The home screen gets the picker's result, and the refresh flag is set so its tabs
        // reload.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(main.isRefresh);
    }
}
