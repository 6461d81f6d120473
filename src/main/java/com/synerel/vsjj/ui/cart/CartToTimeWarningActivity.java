/*
 * Shows a two-button prompt about the cart's time limit using the shared prompt dialog layout.
 * Confirming opens the main cart screen, and either button closes the prompt.
 */
package com.synerel.vsjj.ui.cart;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synerel.sdk.cart.ui.activity.CartMainActivity;
import com.synerel.vsjj.R;
import com.synerel.vsjj.ui.common.BaseActivity;

public class CartToTimeWarningActivity extends BaseActivity implements View.OnClickListener {

    TextView DailogMessageTv = null;
    TextView cancelTv = null;
    TextView confirmTv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog-style window do not close it, so the user has to pick one of
        // the two buttons.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.prompt_dialog);

        DailogMessageTv = (TextView) findViewById(R.id.tv_dialog_msg);
        cancelTv = (TextView) findViewById(R.id.tv_dialog_cancel);
        confirmTv = (TextView) findViewById(R.id.tv_dialog_confirm);

        DailogMessageTv.setText(R.string.cart_time_to_notification_hint);
        cancelTv.setText(R.string.know);
        confirmTv.setText(R.string.go_to_shopping_cart);
        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button navigates; cancel falls through to the default branch.
        switch(v.getId()) {
            case R.id.tv_dialog_confirm :
                CartMainActivity.startMe(this);
                break;
            default:
                break;
        }
        // Runs for either button, so the prompt always closes after a choice.
        finish();
    }
}
