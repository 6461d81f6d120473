/*
 * Shows a share panel for an item that is handed over through static state. startShare stores the
 * item in a static field and launches this activity. onCreate finishes at once if no item was
 * stored; otherwise it wires the cancel button and three share buttons to onClick. Each click goes
 * to submitRequest, which sets the item's share type, refreshes the item and runs the share,
 * closing the panel on success.
 */
package com.synerel.vsjj.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.synerel.sdk.share_sdk.ShareHelper;
import com.synerel.sdk.share_sdk.ui.ShareBaseItem;
import com.synerel.vsjj.R;

public class SharedActivity extends Activity implements View.OnClickListener{
    /**
     * Static so the item survives the hop from the caller to the launched activity without Intent
     * extras; it is only reassigned by startShare and never cleared, so it keeps the last item
     * passed in.
     */
    private static ShareBaseItem mShareItem;

    protected static int pageSource;
    protected static int id;
    protected static int goodID;

    public static void startShare(Context activity,ShareBaseItem shareItem){
        mShareItem = shareItem;
        Intent intent = new Intent(activity, SharedActivity.class);
        activity.startActivity(intent);
    }

    public static void startShare(Context activity,ShareBaseItem shareItem,int from,int Id,int groodId){
        mShareItem = shareItem;
        Intent intent = new Intent(activity, SharedActivity.class);
        activity.startActivity(intent);

        // Only this overload sets these static fields; the simpler overload leaves whatever values
        // an earlier call stored.
        SharedActivity.pageSource=from;
        SharedActivity.id=Id;
        SharedActivity.goodID=groodId;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mShareItem == null) {
            finish();
            return;
        }
        setContentView(R.layout.share_panel);
        initView();
    }


    private void initView() {
        Button cancelBtn = ((Button)findViewById(R.id.cancel));
        RadioButton radioButton = ((RadioButton)findViewById(R.id.rb_share_sms));
        RadioButton radioButton2 = ((RadioButton)findViewById(R.id.rb_share_wx));
        RadioButton radioButton3 = ((RadioButton)findViewById(R.id.rb_share_pyq));

        cancelBtn.setOnClickListener(SharedActivity.this);
        radioButton.setOnClickListener(SharedActivity.this);
        radioButton2.setOnClickListener(SharedActivity.this);
        radioButton3.setOnClickListener(SharedActivity.this);
    }

    @Override
    public void onClick(View v) {
        //提交请求
        submitRequest(v.getId());
    }

    //提交请求
    protected void  submitRequest(int id){
        // An id not matched here leaves the item's previous type in place, and the share still
        // runs.
        switch (id){
            case R.id.cancel:
                finish();
                return;
            case R.id.rb_share_wx:
                    mShareItem.type = ShareHelper.ShareType.SHARE_TYPE_WX_FREIND;
                break;
            case R.id.rb_share_pyq:
                    mShareItem.type = ShareHelper.ShareType.SHARE_TYPE_WX_ZONE;
                break;
            case R.id.rb_share_sms:
                    mShareItem.type = ShareHelper.ShareType.SHARE_TYPE_SMS;
                break;
        }
        mShareItem.updateInfo();
        int result = ShareHelper.doShare(SharedActivity.this,mShareItem);
        // A failed share keeps the panel open with no message; a missing app shows a toast and
        // also keeps the panel open, so another channel can be picked.
        if(result == ShareHelper.SHARE_RET_SUCCESS){
            finish();
        }else if(result == ShareHelper.SHARE_RET_FAIL){
        }else if(result == ShareHelper.SHARE_RET_NOT_INSTALL){
            Toast.makeText(SharedActivity.this, "应用未安装！", Toast.LENGTH_SHORT).show();
        }
    }

}
