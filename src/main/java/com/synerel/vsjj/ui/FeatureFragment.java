/*
 * Hosts one of two child fragments in feature_content, either the card view FeatureImgFragment or
 * the list view FeatureListFragment, and toggles between them with the switch button, whose icon
 * follows the current mode. newFragment always points to the child last shown; refresh and
 * statistics calls are forwarded to it. Children are tagged by class simple name, so a list child
 * that survives recreation is picked up again instead of being rebuilt. The cart badge view is
 * registered in onStart, unregistered in onStop, and refreshed on resume and on cart updates.
 */
package com.synerel.vsjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.helper.CartHelper;
import com.synerel.vsjj.ui.common.BaseFragment;
import com.synerel.vsjj.view.CartLeaveView;

public class FeatureFragment extends BaseFragment implements View.OnClickListener, CartHelper.ICartEvent {

    private ImageView mSwitchBtn;
    private FragmentManager mFragmentManager;
    /**
     * Child currently shown. switchPage hides it before showing the next one, and maidian and
     * onRefresh forward to it.
     */
    private BaseFragment newFragment;
    private CartLeaveView mCartView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.feature_layout, null);
        contextView.findViewById(R.id.head_logo).setOnClickListener(this);
        ((TextView) contextView.findViewById(R.id.head_title)).setText(getString(R.string.play));
        mSwitchBtn = (ImageView) contextView.findViewById(R.id.switch_btn);
        mSwitchBtn.setOnClickListener(this);
        mCartView = (CartLeaveView) contextView.findViewById(R.id.cartleave);
        mCartView.activeStyle();
        return contextView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, so switchPage must not run before onActivityCreated.
        mFragmentManager = getChildFragmentManager();
        Fragment restoredList = mFragmentManager.findFragmentByTag(FeatureListFragment.class.getSimpleName());
        // A restored, visible list child is kept and the icon set to match; in every other case
        // the card view is shown with this fragment's own arguments.
        if (restoredList != null && !restoredList.isHidden()) {
            newFragment = (BaseFragment) restoredList;
            mSwitchBtn.setImageResource(R.drawable.large_grid_black);
        } else {
            switchPage(FeatureImgFragment.class, getArguments());
        }
    }

    /**
     * Reuses a child found by its class simple name, or creates one through its no-argument
     * constructor. Arguments are set only on a newly created child, so switching back to an
     * existing one ignores data.
     */
    private void switchPage(Class<? extends Fragment> fragment, Bundle data) {
        String fragName = fragment.getSimpleName();
        Fragment newOne = mFragmentManager.findFragmentByTag(fragName);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (newFragment != null) {
            // Hides the old child in the same transaction that adds or shows the new one, so only
            // one child is visible.
            ft.hide(newFragment);
        }
        if (newOne == null) {
            try {
                newOne = fragment.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 切换数据
            newOne.setArguments(data);
        }
        // 添加或显示页面
        if (!newOne.isAdded()) {

            ft.add(R.id.feature_content, newOne, fragment.getSimpleName());
        } else {

            ft.show(newOne);
        }

        // The commit is scheduled rather than run at once, but newFragment is updated right away
        // so later clicks see the new mode.
        ft.commit();
        newFragment = (BaseFragment) newOne;
    }

    /**
     * Only the card view supports refresh; a visible list child ignores it.
     */
    public void onRefresh() {
        if (newFragment instanceof FeatureImgFragment) {
            ((FeatureImgFragment) newFragment).onRefresh();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_btn:
                // Toggles the mode: moving to the cards sets the small-grid icon, and moving to
                // the list sets the large-grid icon. Statistics are then recorded for the newly
                // shown child.
                if (newFragment instanceof FeatureListFragment) {
                    switchPage(FeatureImgFragment.class, null);
                    mSwitchBtn.setImageResource(R.drawable.small_grid_black);
                    maidian();

                } else {
                    switchPage(FeatureListFragment.class, null);
                    mSwitchBtn.setImageResource(R.drawable.large_grid_black);
                    maidian();

                }

                break;
            case R.id.head_logo:
                Intent webActivity = new Intent(getActivity(), SpecialWebViewActivity.class);
                webActivity.putExtra(SpecialWebViewActivity.TITLE, getString(R.string.about_us));
                webActivity.putExtra(SpecialWebViewActivity.URL, "file:///android_asset/about.html");
                webActivity.putExtra(SpecialWebViewActivity.MAIDIAN_PAGE, CpPageDefine.PageUserAbout);

                String maidianOrigin = "1";
                webActivity.putExtra(SpecialWebViewActivity.MAIDIAN_PROPERTY, "{\"origin_id\":\"" + maidianOrigin + "\"}");
                startActivity(webActivity);
                break;
        }

    }

    @Override
    public void onCartAddComplete(boolean isSuccess, String key) {

    }

    @Override
    public void onCartUpdate(int count) {
        // Redraws the cart badge whenever the cart count changes.
        mCartView.update();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the badge only listens while the fragment is
        // started.
        mCartView.register();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCartView.update();
    }

    @Override
    public void onStop() {
        super.onStop();
        mCartView.unregister();
    }

    @Override
    public void maidian() {
    	// Skips statistics while the MainActivity drawer is open; otherwise the current child
    	// records its own page.
    	if (getActivity() instanceof MainActivity) {
    		if (((MainActivity)getActivity()).isDrawerOpen() == true) {
    			return;
    		}
    	}
        if (newFragment != null) {
            newFragment.maidian();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
