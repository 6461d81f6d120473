/*
 * Static helpers that launch the app's screens with the extras each one reads, plus two dialogs.
 * One is a confirm/cancel alert that reports through DialogListerner, and the other is a prompt
 * that phones the service hotline. No state is kept; each method works only on the Context or
 * Activity passed in.
 */
package com.synerel.vsjj.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.statistics.CpEvent;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpEventDefine;
import com.synerel.vsjj.data.model.BrandInfo;
import com.synerel.vsjj.ui.MainActivity;
import com.synerel.vsjj.ui.houseinfo.WareHouseActivity;
import com.synerel.vsjj.ui.product.BrandListActivity;
import com.synerel.vsjj.ui.product.ProductDetailActivity;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.dialog.PromptDialog;

public class ActivityHelper {


	/**
	 * 让用户选择仓库
	 */
    public static final int WAREHOUSE = 16;

    public static void startBrandDetail(Context context, BrandInfo brandInfo, int pos) {
        Intent intent = new Intent();
        intent.setClass(context, BrandListActivity.class);
        intent.putExtra("com.synerel.vsjj.ui.product.BrandDetailActivity.BRAND_INFO", brandInfo);
        intent.putExtra("position",pos);
        context.startActivity(intent);
    }

    public static void startProductDetail(Context context, String productId, int posInBrand, int origin) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("INTENT_PRODUCT_ID", productId);
        // The position is sent 1-based: a posInBrand of 0 arrives as 1.
        intent.putExtra("INTENT_POS_IN_BRAND", posInBrand + 1);
        intent.putExtra("page_origin",origin);
        context.startActivity(intent);
    }
    

    /**
     * This overload sends a countdown flag instead of a position, so no INTENT_POS_IN_BRAND extra
     * is set.
     */
    public static void startProductDetail(Context context, String productId, boolean isCountDownShow, int origin) {

        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("INTENT_PRODUCT_ID", productId);
        intent.putExtra("SHOW_COUNT_DOWN", isCountDownShow);
        intent.putExtra("page_origin", origin);
        context.startActivity(intent);
    }


    /**
     * 跳转到仓库
     */
    public static void jumpWareHouseActivity(Activity context, Boolean isFirstIn) {
        Intent intent = new Intent(context, WareHouseActivity.class);
        // A null or false isFirstIn opens the screen in edit mode, and only true opens it plainly.
        // The || short-circuits before !isFirstIn unboxes, so a null that Utils.isNull catches
        // does not throw.
        if (Utils.isNull(isFirstIn)||!isFirstIn ) {
            intent.putExtra("houseState", "edit");
            WareHouseActivity.setEditMode(intent);
        }
        // The result returns to this activity's onActivityResult with request code WAREHOUSE (16).
        context.startActivityForResult(intent, WAREHOUSE);
    }


    /**
     * go to home page
     */
    public static void goToHome(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-activity context start it, and CLEAR_TOP finishes activities above
        // an existing MainActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void showAlertDialog(final Context context, String title, String text, String submit, final DialogListerner dialogListerner){
        LayoutInflater inflater2 = LayoutInflater.from(context);

        LinearLayout logoutLayout = (LinearLayout) inflater2.inflate(R.layout.alert, null);
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        // The dialog is shown before its window content is set to the inflated layout, and the
        // views are then looked up through the dialog.
        dialog.show();
        dialog.getWindow().setContentView(logoutLayout);
        TextView free_notice = (TextView) dialog.findViewById(R.id.free_notice);
        free_notice.setText(text);
        TextView alert_title = (TextView) dialog.findViewById(R.id.alert_title);
        alert_title.setText(title);
        Button ok_btn = (Button) dialog.findViewById(R.id.ok);
        ok_btn.setText(submit);
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog is still on
                // screen.
                dialogListerner.ok();
                dialog.dismiss();

            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListerner.cancel();
                dialog.dismiss();

            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // The back key also reports cancel; returning false leaves the key to the dialog's
                // default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 监听返回键
                    dialogListerner.cancel();
                    dialog.dismiss();
                }
                return false;
            }
        });

    }

    public static void callServiceHotline(final Context context){
        CpEvent.trig(CpEventDefine.Event400Server);
        String msg=context.getResources().getString(R.string.prompt_message_hotline);
        final String callNum=context.getResources().getString(R.string.service_hotline);
        // The call is placed from negativeClick, and positiveClick does nothing.
        PromptDialog.getInstance(context).showDialog(msg, "取消", "呼叫", new PromptDialog.OnClickBtnCallback() {

            @Override
            public void positiveClick() {
            }

            @Override
            public void negativeClick() {
                // ACTION_CALL dials without a confirmation step in the dialer, which Android
                // allows only when the app holds CALL_PHONE.
                context.startActivity(new
                        Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + callNum)));
            }
        });

    }



    /**
     * ok is for the confirm button; cancel is for the cancel button or the back key.
     */
    public interface DialogListerner {
        void ok();

        void cancel();
    }



}
