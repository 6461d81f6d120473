/*
 * Shows a three-page intro in a ViewPager with a dot indicator and a parallax shift of each page's
 * img_guide view. The user leaves by tapping that image on the third page or by swiping left on
 * the last page. Each exit path triggers its own statistics event and calls startActivity().
 * startActivity() opens MainActivity if a warehouse value is stored, or WareHouseActivity
 * otherwise, then finishes this activity.
 */
package com.synerel.vsjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.ui.houseinfo.WareHouseActivity;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.indicator.CirclePageIndicator;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener ,View.OnTouchListener, ViewPager.OnPageChangeListener{
    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;
    private ArrayList<View> mPageViews;
    /**
     * Index of the selected page, set in onPageSelected and read by onTouch to detect the last
     * page.
     */
    private int mCurrentKey = 0;
    /**
     * startX is where the current gesture was first seen, with 0 meaning not yet recorded; endX is
     * where the finger was lifted.
     */
    private float startX , endX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        initView();
    }

    private void initView(){
        mViewPager = (ViewPager)findViewById(R.id.guide_pager);
        mPageIndicator = (CirclePageIndicator)findViewById(R.id.guide_indicator);
        mPageViews = new ArrayList<View>();
        View view1 = LayoutInflater.from(this).inflate(R.layout.guide_one, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.guide_two, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.guide_three, null);
        // Only the third page's image is clickable, and tapping it leaves the guide.
        view3.findViewById(R.id.img_guide).setOnClickListener(this);
        mPageViews.add(view1);
        mPageViews.add(view2);
        mPageViews.add(view3);

        mViewPager.setAdapter(mPagerAdapter);
        mPageIndicator.setViewPager(mViewPager);
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.setOnTouchListener(this);
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CpPage page=new CpPage(CpPageDefine.PageNewUserDirections);
        CpPage.enter(page);
    }

    /**
     * Shifts each page's img_guide by half the page width times -position, against the direction
     * of travel. pageWidth / 2 is integer division. With a width of 1080 and position -0.5, the
     * page is half gone to the left and the image moves 540 * 0.5 = 270 px right. Pages with
     * position above 1 are not changed.
     */
    class DepthPageTransformer implements ViewPager.PageTransformer {

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            View iv = view.findViewById(R.id.img_guide);
            int h = (int)(pageWidth/2*-position);
            if (position <= 0f) {
                iv.setTranslationX(h);
            }else if(position <= 1f){
                iv.setTranslationX(h);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first event after a reset sets startX, so it marks where the gesture began;
        // ACTION_UP puts it back to 0.
        if(startX <= 0)
        startX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                endX = event.getX();
                // a left swipe on the last page leaves the guide
                if(mCurrentKey >= (mPagerAdapter.getCount() - 1) && startX > 0 && (startX - endX) > 50){
                    startActivity();
                    //EventRecord
                    CpEvent.trig(CpEventDefine.EventPicSlide);
                }
                startX = 0;
                break;
        }
        // Returning false lets the ViewPager still receive the touch and scroll normally.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentKey = position;
        mPageIndicator.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        startActivity();
        CpEvent.trig(CpEventDefine.EventPicGoIndex);
    }
    /**
     * finish() takes the guide off the back stack, so Back does not return to it. When
     * Utils.isNull treats the stored warehouse as empty, the user goes to WareHouseActivity with
     * HAVE_HOME set to false.
     */
    void startActivity(){
        Intent i = new Intent();
        String keyString = WareHouseDataManager.getWareHouse(GuideActivity.this);
        if (!Utils.isNull(keyString)) {
            i.setClass(GuideActivity.this, MainActivity.class);
        } else {
            i.setClass(GuideActivity.this, WareHouseActivity.class);
            i.putExtra("HAVE_HOME", false);
        }
        startActivity(i);
        finish();
    }
    /**
     * Serves the three prebuilt pages. instantiateItem adds the stored view to the pager and
     * returns the view itself as the key, and isViewFromObject matches it by identity. destroyItem
     * only detaches the view, so it can be added again. getCount is fixed at 3, matching
     * mPageViews.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mPageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mPageViews.get(position);
            container.addView(view);
            return view;
        }
    };
}
