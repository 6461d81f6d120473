/*
 * Collects a free-text feedback message and submits it along with the signed-in user's id,
 * nickname and mobile number. Typing updates a character counter and enables the send button only
 * while the text is non-empty. The send button calls async(SEND_FEEDBACK), and both onConnection
 * and onProcessData switch on that same id. Leaving through the back arrow or the back key with a
 * draft present opens a confirmation dialog instead of closing straight away.
 */
package com.synerel.vsjj.ui.usercenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.vsjj.R;
import com.synerel.vsjj.common.BaseApplication;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.CustomDialogBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈提交
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Action id passed to async and matched in onConnection and onProcessData.
	 */
	static final int SEND_FEEDBACK = 1;
	
	EditText content;
	TextView btn;
	TextView num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		content = (EditText)findViewById(R.id.content);
		num = (TextView) findViewById(R.id.num);
		btn = (TextView) findViewById(R.id.btn_support);
		btn.setOnClickListener(this);
		// The field starts empty, so the button starts unclickable; afterTextChanged turns it on
		// once text appears.
		btn.setClickable(false);
		((TextView)findViewById(R.id.title)).setText(getString(R.string.feedback));
		View goBack = findViewById(R.id.iv_goback);
		goBack.setOnClickListener(this);
		
		content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence chars, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// The counter shows the current length against 120. For example, 115 characters
				// gives "115/120" in red, because it is above 110.
				int length = arg0.length();
				// 设置计数为当前有效输入字数
				num.setText(length + "/" + 120);
				// The selected state, clickability and text colour of the send button change
				// together, so an empty field always shows a grey, inactive button.
				if (length > 0) {
					btn.setSelected(true);
					btn.setClickable(true);
					btn.setTextColor(getResources().getColor(R.color.white));
				} else {
					btn.setSelected(false);
					btn.setClickable(false);
					btn.setTextColor(getResources().getColor(R.color.color_aa));
				}
				// Warning threshold: lengths of 111 and up turn the counter red, and 110 or less
				// keeps it at color_33.
				if (length > 110) {
					num.setTextColor(getResources().getColor(R.color.red));
				} else {
					num.setTextColor(getResources().getColor(R.color.color_33));
				}
			}
		});
	}
	
	@Override
	public Object onConnection(int actionId, Object... params) throws Exception {
		switch (actionId) {
		case SEND_FEEDBACK:
			Map<String, String> map = new HashMap<String, String>();
			// The request is built from the text at send time plus the user info held by the
			// application; mobile falls back to "0" when Utils.isNull reports it empty.
			String connent = content.getText().toString();
			map.put("content", connent);
			map.put("userid", BaseApplication.getInstance().getUserInfo().userId);
			map.put("username",BaseApplication.getInstance().getUserInfo().nickName);
			if(!Utils.isNull(BaseApplication.getInstance().getUserInfo().mobile)){
				map.put("mobile", BaseApplication.getInstance().getUserInfo().mobile);
			}else{
				map.put("mobile", "0");
			}
			return DataService.getInstance(this).sendFeedback(map);
		default:
			break;
		}
		return super.onConnection(actionId, params);
	}

	@Override
	public void onProcessData(int actionId, Object result, Object... params) {
		switch (actionId) {
		case SEND_FEEDBACK:
			// The result is not inspected: any call that reaches this case shows the success toast
			// and closes the screen.
			ToastManager.show(this, getString(R.string.feedback_success));
			finish();
			break;

		default:
			break;
		}
		super.onProcessData(actionId, result, params);
	}
	@Override
	public void onException(int actionId, Exception e, Object... params) {
		super.onException(actionId, e, params);
		// The failure toast follows the base handling, and the activity stays open so the draft is
		// kept for another try.
		ToastManager.show(this, getString(R.string.feedback_failed));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			// A non-empty draft asks for confirmation; an empty one just closes.
			if (content.getText().length() > 0) {
				showDialog();
			} else {
				finish();
			}
			break;
		case R.id.btn_support:
			async(SEND_FEEDBACK);
			break;
		default:
			break;
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && content.getText().length() > 0) {
			// The dialog decides; the base class would finish the activity under it.
			showDialog();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Confirmation dialog: the right button finishes the activity and drops the draft, while the
	 * left button only dismisses the dialog.
	 */
	void showDialog(){
		CustomDialogBuilder dialog = new CustomDialogBuilder(this);
		String warning = getString(R.string.notice_feedback);
		dialog.text(warning);
		dialog.rightBtn(R.string.button_comfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).leftBtn(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).build().show();
	}


}
