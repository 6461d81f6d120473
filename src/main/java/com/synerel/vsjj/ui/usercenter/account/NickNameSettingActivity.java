/*
 * Lets the user enter a new nickname and send it to the server under UPDATE_NICKNAME. On success
 * it returns the name to the caller with result code SETTING_RESULT and stores it in shared
 * preferences. The nickname field is shared state: the save click writes it, onConnection sends
 * it, and onProcessData returns and saves it. The current nickname from the intent appears only as
 * a hint, so the field starts empty.
 */
package com.synerel.vsjj.ui.usercenter.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.vsjj.R;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.utils.SharedPreferencesUtil;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.utils.Utils;

public class NickNameSettingActivity extends BaseActivity{
	/**
	 * Set by the save click just before async(UPDATE_NICKNAME); it must be assigned before that
	 * call, because onConnection and onProcessData both read it.
	 */
	String nickname;
	static final int UPDATE_NICKNAME = 0x1;
	public static final int SETTING_RESULT = 2;

	@Override
	public Object onConnection(int actionId, Object... params) throws Exception {
		switch(actionId){
		case UPDATE_NICKNAME:
			// The exception is caught and returned as the result, so a failed update reaches
			// onProcessData, where Utils.handleException checks for it.
			try {
				return DataService.getInstance(this).updateUserNickname(nickname);
			} catch (Exception e) {
				e.printStackTrace();
				return e;
			}
		}
		return super.onConnection(actionId, params);
	}

	@Override
	public void onProcessData(int actionId, Object resultBundle, Object... params) {
		// A false return from Utils.handleException is taken as success.
		boolean isEx = Utils.handleException(this, resultBundle);
		if(!isEx){
			Intent intent = new Intent();
			intent.putExtra("nickname", nickname);
			// The result code is 2 rather than RESULT_OK, so the caller has to compare against
			// SETTING_RESULT.
			setResult(SETTING_RESULT, intent);
			finish();
			// finish() only schedules the close, so the preference write after it still runs.
			SharedPreferencesUtil.saveStringData(getActivity(), "nickname", nickname);
		}else{
			ToastManager.show(this, "保存失败，重新保存试试");
		}
		super.onProcessData(actionId, resultBundle, params);
	}

	@Override
	public void onException(int actionId, Exception e, Object... params) {
		super.onException(actionId, e, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nickname_activity);
		TextView save = (TextView) findViewById(R.id.save);
		final EditText changeNickname = (EditText) findViewById(R.id.et_change_nickname);
		final ImageView deleteText = (ImageView) findViewById(R.id.iv_delete_text);
		final TextView textLimit = (TextView)findViewById(R.id.tv_text_limit);

		save.setVisibility(View.VISIBLE);
		deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNickname.setText("");
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so input of only spaces becomes empty and is rejected with
				// a toast instead of being sent.
				nickname = changeNickname.getText().toString().trim();
				 if(!TextUtils.isEmpty(nickname)){
					 async(UPDATE_NICKNAME);
				 }else{
					 ToastManager.show(NickNameSettingActivity.this, "昵称不能为空");
				 }
			}
		});

		changeNickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

				// The clear icon shows only while the field has text; the limit label shows the
				// raw length, counting spaces.
				if (s.length() != 0) {
					deleteText.setVisibility(View.VISIBLE);
				} else {
					deleteText.setVisibility(View.GONE);
				}
				textLimit.setText(s.length()+"");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		 Intent nickNameIntent = this.getIntent();
		 
		 if(nickNameIntent != null){
			 String nicknamestr = nickNameIntent.getStringExtra("nickname");
			 if(!TextUtils.isEmpty(nicknamestr)){
				 // A hint, not text: pressing save without typing gives the empty-name toast.
				 changeNickname.setHint(nicknamestr);
			 }
		 }
	}
}
