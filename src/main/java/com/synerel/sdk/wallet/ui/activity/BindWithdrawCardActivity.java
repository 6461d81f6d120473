/*
 * Collects the details for a withdrawal bank card through a chain of pickers and hands them to the
 * SMS-verification step. Each picker click asks the controller for a list with a SelectCallback.
 * That callback shows a progress indicator, pops up a selection dialog and passes the chosen item
 * to an OnOptionSelected, which stores it and updates the label. The picks depend on each other:
 * cities need a province, branches need both bank and city, and changing an earlier pick clears
 * the later ones. next() packs all picks and the card number into a BindWithdrawCardVerifyParam
 * for the controller, and the page closes itself when the bank-card-changed broadcast arrives.
 */
package com.synerel.sdk.wallet.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.sdk.custom.CartSupport;
import com.synerel.sdk.wallet.control.WalletActionConstants;
import com.synerel.sdk.wallet.control.callback.BindWithdrawCardVerifyParam;
import com.synerel.sdk.wallet.withdrawals.entity.WithdrawOptionInfo;
import com.synerel.vsjj.R;

import java.util.List;

/**
 * 绑定提现银行卡：选择开户人、银行、省份、城市、支行，输入卡号，下一步进行短信验证
 */
public class BindWithdrawCardActivity extends WalletBaseActivity implements View.OnClickListener {

    protected TextView mUser_TV;
    protected TextView mBank_TV;
    protected TextView mProvince_TV;
    protected TextView mCity_TV;
    protected TextView mBranch_TV;
    protected EditText mCardNum_ET;
    protected Button mNext_BTN;

    /**
     * Null or empty until the user picks a holder name; next() refuses to continue while it is
     * empty.
     */
    protected String mUserName;
    /**
     * The chosen bank; its code and name both go into the param. Its code also filters the branch
     * list, so replacing it clears mBranch.
     */
    protected WithdrawOptionInfo mBank;
    protected WithdrawOptionInfo mProvince;
    /**
     * The chosen city; reset to null whenever the province changes, because the city list is
     * fetched per province code.
     */
    protected WithdrawOptionInfo mCity;
    /**
     * The chosen branch; it is only valid for the current bank and city pair, which is why each of
     * those pickers calls clearBranch().
     */
    protected WithdrawOptionInfo mBranch;

    /** 选中一项后的处理 */
    protected interface OnOptionSelected {
        /**
         * Receives the raw list element at the tapped position. Each implementation casts it to
         * what its controller call returns: String for holder names, WithdrawOptionInfo for the
         * rest.
         */
        void onSelected(Object item);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.wallet_bind_card_activity;
    }

    @Override
    protected int provideTitleResId() {
        return R.string.wallet_bind_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUser_TV = (TextView) findViewById(R.id.wallet_card_user_tv);
        mBank_TV = (TextView) findViewById(R.id.wallet_card_bank_tv);
        mProvince_TV = (TextView) findViewById(R.id.wallet_card_province_tv);
        mCity_TV = (TextView) findViewById(R.id.wallet_card_city_tv);
        mBranch_TV = (TextView) findViewById(R.id.wallet_card_branch_tv);
        mCardNum_ET = (EditText) findViewById(R.id.wallet_card_num_et);
        mNext_BTN = (Button) findViewById(R.id.wallet_next_btn);
    }

    @Override
    protected void initListener() {
        mUser_TV.setOnClickListener(this);
        mBank_TV.setOnClickListener(this);
        mProvince_TV.setOnClickListener(this);
        mCity_TV.setOnClickListener(this);
        mBranch_TV.setOnClickListener(this);
        mNext_BTN.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected String[] provideWalletActions() {
        // Only the bank-card-changed action is registered, so onWalletBroadcast below is reached
        // for that action alone.
        return new String[] { WalletActionConstants.WALLET_WITHDRAW_BANKCARD_CHANGED };
    }

    /**
     * Closes this form once the verify step has bound the card, so the filled-in form is not left
     * behind it.
     */
    @Override
    protected void onWalletBroadcast(String action) {
        // 验证页绑卡成功
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == mUser_TV) {
            mController.getCandidateUserName(new SelectCallback(R.string.wallet_card_user, new OnOptionSelected() {
                @Override
                public void onSelected(Object item) {
                    mUserName = (String) item;
                    mUser_TV.setText(mUserName);
                }
            }));
        } else if (v == mBank_TV) {
            mController.getBankList(new SelectCallback(R.string.wallet_card_bank, new OnOptionSelected() {
                @Override
                public void onSelected(Object item) {
                    mBank = (WithdrawOptionInfo) item;
                    mBank_TV.setText(mBank.name);
                    // A new bank invalidates the chosen branch, since branches are looked up per
                    // bank and city.
                    clearBranch();
                }
            }));
        } else if (v == mProvince_TV) {
            mController.getAreaList(new SelectCallback(R.string.wallet_card_province, new OnOptionSelected() {
                @Override
                public void onSelected(Object item) {
                    mProvince = (WithdrawOptionInfo) item;
                    mProvince_TV.setText(mProvince.name);
                    // 换了省份，城市和支行要重选
                    mCity = null;
                    // Setting the label back to the city resource string restores the unselected
                    // prompt, so the user sees the city must be picked again.
                    mCity_TV.setText(R.string.wallet_card_city);
                    clearBranch();
                }
            }));
        } else if (v == mCity_TV) {
            // The city list is keyed by province code, so without a province there is nothing to
            // query; a tip is shown instead of a request.
            if (mProvince == null) {
                showTip(R.string.wallet_select_province_first);
                return;
            }
            mController.getCityList(mProvince.code, new SelectCallback(R.string.wallet_card_city, new OnOptionSelected() {
                @Override
                public void onSelected(Object item) {
                    mCity = (WithdrawOptionInfo) item;
                    mCity_TV.setText(mCity.name);
                    clearBranch();
                }
            }));
        } else if (v == mBranch_TV) {
            // The branch lookup needs both the city code and the bank code; if either is missing,
            // the request is skipped with a tip.
            if (mBank == null || mCity == null) {
                showTip(R.string.wallet_select_bank_city_first);
                return;
            }
            mController.getBranchBankList(mCity.code, mBank.code, new SelectCallback(R.string.wallet_card_branch, new OnOptionSelected() {
                @Override
                public void onSelected(Object item) {
                    mBranch = (WithdrawOptionInfo) item;
                    mBranch_TV.setText(mBranch.name);
                }
            }));
        } else if (v == mNext_BTN) {
            next();
        }
    }

    /**
     * Drops the branch pick and restores the placeholder label. It is called whenever the bank,
     * province or city changes, so a branch from an old combination can't reach next().
     */
    protected void clearBranch() {
        mBranch = null;
        mBranch_TV.setText(R.string.wallet_card_branch);
    }

    protected void next() {
        // Only surrounding whitespace is trimmed; the number is checked for emptiness alone, not
        // for length or digits.
        String cardNum = mCardNum_ET.getText().toString().trim();
        // All six values must be present. For example, with everything picked but an empty card
        // field, a tip is shown and nothing is sent.
        if (TextUtils.isEmpty(mUserName) || mBank == null || mProvince == null || mCity == null || mBranch == null
                || TextUtils.isEmpty(cardNum)) {
            showTip(R.string.wallet_card_incomplete);
            return;
        }
        BindWithdrawCardVerifyParam param = new BindWithdrawCardVerifyParam();
        param.userName = mUserName;
        param.provinceCode = mProvince.code;
        param.cityCode = mCity.code;
        param.bankCode = mBank.code;
        param.bankName = mBank.name;
        // The branch code travels as bankSn, and the branch name separately as branchName.
        param.bankSn = mBranch.code;
        param.branchName = mBranch.name;
        param.cardNum = cardNum;
        // The controller holds this param for the verify screen, which reads it back through
        // getBindWithdrawCardVerifyParam().
        mController.enterBindWithdrawCardVerify(this, param);
    }

    /**
     * 取到列表后弹出选择
     */
    protected class SelectCallback extends ProgressCallback {

        private final int mTitleResId;
        private final OnOptionSelected mOnSelected;

        public SelectCallback(int titleResId, OnOptionSelected onSelected) {
            mTitleResId = titleResId;
            mOnSelected = onSelected;
        }

        /**
         * Runs only after a successful response while the activity is not finishing. A null or
         * empty list ends silently, with no dialog and no tip. Otherwise the items are shown with
         * ArrayAdapter's simple list layout, which displays each item's toString().
         */
        @Override
        protected void onDone(Object data) {
            final List<?> list = (List<?>) data;
            if (list == null || list.isEmpty()) {
                return;
            }
            ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(BindWithdrawCardActivity.this,
                    android.R.layout.simple_list_item_1);
            adapter.addAll(list);
            CartSupport.showSelect(BindWithdrawCardActivity.this, getString(mTitleResId), adapter,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The adapter holds the same elements in the same order as list, so
                            // the tapped position maps straight back to the original object.
                            mOnSelected.onSelected(list.get(position));
                        }
                    }, null);
        }
    }
}
