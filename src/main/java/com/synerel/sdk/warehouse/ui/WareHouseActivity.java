/*
 * Lets the user pick a province from WareHouseDataManager's bundled list and stores it together
 * with its warehouse. onCreate reads the stored warehouse code and province name, which are used
 * to detect a change and to highlight a row in edit mode, and then binds the list. A row tap
 * compares warehouse codes and passes the province's full name to saveWareHouseWithAlertOption,
 * which by default calls saveWareHouseWithProvinceName. That method looks the province up again,
 * saves it, updates both fields and finishes with RESULT_OK.
 */
package com.synerel.sdk.warehouse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.sdk.base.adapter.ViewHolderUtil;
import com.synerel.sdk.session.R;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.sdk.warehouse.WareHouse;
import com.synerel.sdk.warehouse.util.WareHouseDataManager;

import java.util.List;

/**
 * 选择所在省份（决定使用的仓库）：列表按拼音首字母分组，选中后保存省份和仓库，setResult(RESULT_OK)并关闭。
 * 编辑模式（setEditMode）下标出当前已选的省份；标题栏“取消”直接关闭。每次显示记一次页面统计。
 * 子类可覆写saveWareHouseWithAlertOption，在仓库变化时先让用户确认。
 */
public class WareHouseActivity extends Activity implements View.OnClickListener {

    /** 值为"edit"时表示用户修改已选的省份，否则为首次选择 */
    public static final String EXTRA_HOUSE_STATE = "houseState";
    public static final String HOUSE_STATE_EDIT = "edit";

    protected ListView mProvinceLV;
    protected List<WareHouse> mProvinces;
    protected String mCurrentWareHouse;
    protected String mCurrentProvince;
    protected boolean mEditMode;

    /**
     * Call this on the Intent before starting the activity. onCreate reads the extra only once.
     */
    public static void setEditMode(Intent intent) {
        intent.putExtra(EXTRA_HOUSE_STATE, HOUSE_STATE_EDIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ware_house_layout);
        // A missing extra or any other value leaves edit mode off. Calling equals on the constant
        // means a null extra causes no exception.
        mEditMode = HOUSE_STATE_EDIT.equals(getIntent().getStringExtra(EXTRA_HOUSE_STATE));
        mCurrentWareHouse = WareHouseDataManager.getWareHouse(this);
        mCurrentProvince = WareHouseDataManager.geProvinceName(this);
        // If the asset failed to load this list is empty, and the page then shows no rows.
        mProvinces = WareHouseDataManager.getProvinces(this);

        findViewById(R.id.btn_title_cancel).setOnClickListener(this);
        mProvinceLV = (ListView) findViewById(R.id.ware_house_lv);
        mProvinceLV.setAdapter(new ProvinceAdapter());
        mProvinceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WareHouse wareHouse = mProvinces.get(position);
                // Warehouse codes are compared, not provinces, so two provinces that share a
                // warehouse count as unchanged. When nothing is stored yet (null), any province
                // with a non-null code counts as changed.
                boolean changed = !TextUtils.equals(wareHouse.warehouse, mCurrentWareHouse);
                saveWareHouseWithAlertOption(wareHouse.province, changed);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        CpPage.enter(new CpPage(CpConfig.page_prefix + "warehouse"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_cancel) {
            finish();
        }
    }

    /**
     * 选中省份后调用，changed表示仓库是否变化；默认直接保存
     */
    protected void saveWareHouseWithAlertOption(String province, boolean changed) {
        // An override that asks the user first must call saveWareHouseWithProvinceName itself once
        // the user confirms. Otherwise nothing is saved and the page stays open.
        saveWareHouseWithProvinceName(province);
    }

    /**
     * 保存省份及对应仓库，返回RESULT_OK并关闭页面
     */
    public void saveWareHouseWithProvinceName(String province) {
        // A full or a short name is accepted because findByProvince matches either form, and the
        // first matching entry in list order wins.
        WareHouse wareHouse = WareHouseDataManager.findByProvince(this, province);
        // For an unknown or empty name the method returns without saving and without setting a
        // result, and the page stays open.
        if (wareHouse == null) {
            return;
        }
        WareHouseDataManager.saveWareHouse(this, wareHouse);
        // Keeps the in-memory fields in step with the preferences written just above.
        mCurrentWareHouse = wareHouse.warehouse;
        mCurrentProvince = wareHouse.province;
        // Only this path returns RESULT_OK. Cancel and back finish with the default
        // RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Reads the activity's mProvinces directly. Each position maps to the list entry at the same
     * index, and each id is its position.
     */
    private class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProvinces.size();
        }

        @Override
        public Object getItem(int position) {
            return mProvinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(WareHouseActivity.this).inflate(R.layout.ware_house_list_item, parent, false);
            }
            WareHouse wareHouse = mProvinces.get(position);
            TextView letterTV = ViewHolderUtil.get(convertView, R.id.ware_house_item_letter_tv);
            TextView nameTV = ViewHolderUtil.get(convertView, R.id.ware_house_item_name_tv);
            // 每组的第一项显示首字母
            boolean firstOfGroup = position == 0
                    || !TextUtils.equals(wareHouse.letter, mProvinces.get(position - 1).letter);
            // Header visibility is reset on every bind because a recycled row may still have its
            // header shown. Grouping depends on the list being sorted by letter. For letters A, A,
            // B, positions 0 and 2 show a header and position 1 hides it.
            letterTV.setVisibility(firstOfGroup ? View.VISIBLE : View.GONE);
            letterTV.setText(wareHouse.letter);
            nameTV.setText(wareHouse.province);
            // The selected state is set on every bind, including to false, so a recycled row keeps
            // no old highlight. Outside edit mode no row is selected.
            nameTV.setSelected(mEditMode && TextUtils.equals(wareHouse.province, mCurrentProvince));
            return convertView;
        }
    }
}
