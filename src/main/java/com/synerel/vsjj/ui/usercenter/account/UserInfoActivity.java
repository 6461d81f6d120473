/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday and location.
 * Server work runs through async: onConnection performs the call for an action code, and
 * onProcessData applies the result to the views. Gender and birthday choices are stored in fields
 * before async runs, because onConnection reads those fields. A new avatar comes from the camera
 * or the gallery and is written under a timestamped name in the app's pictures directory.
 * GetHeadPicActivity receives that name, and once it returns, head_pic.jpg is shown and the
 * profile is fetched again.
 */
package com.synerel.vsjj.ui.usercenter.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.warehouse.util.WareHouseDataManager;
import com.synerel.vUtils.ImageLoaderUtils;
import com.synerel.vsjj.R;
import com.synerel.vsjj.cp.CpPageDefine;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.data.model.UserInfoModel;
import com.synerel.vsjj.helper.ActivityHelper;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.utils.SharedPreferencesUtil;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.SimpleProgressDialog;
import com.synerel.vsjj.view.circularImageView.CircularImageView;
import com.synerel.vsjj.view.dialog.MyDatePickerDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Locale;

public class UserInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult; CAMERA_CALLBACK
	 * through SETTING_NICKNAME hold the distinct values 1 to 4.
	 */
	private final int CAMERA_CALLBACK = 1;
	private final int MAP_STORAGE_CALLBACK = 2;
	private final int CUT_PICTURE_CALLBACK = 3;
	public final int SETTING_NICKNAME = 4;
	public final int UPDATE = 1;
	/**
	 * Action codes handed to async and switched on in onConnection and onProcessData; these are
	 * matched in different switches from the request codes above.
	 */
	public final int UPDATE_BASE_INFO = 2;
	public final int UPDATE_BASE_INFO_GENDER = 3;
	public final int UPDATE_BASE_INFO_BIRTHDAY = 4;
	
	public final int UPDATE_BASE_AREA = 5;
	
	private CircularImageView avatar;
	private TextView nickname;
	private TextView userGender;
	private TextView userBirthday;
	private TextView userLocal;

	/**
	 * Pending values sent by the update actions: each click handler sets one of these before
	 * calling async, and onConnection reads it when the call runs.
	 */
	String gender = null;
	String birthday = null;

	/**
	 * Most recently opened dialog; the cancel button and the item listeners all act on whatever
	 * this holds when they fire.
	 */
	private Dialog dialog = null;
	/**
	 * Timestamped image name inside the app's pictures directory, set before the camera launches
	 * or after a gallery copy, and later passed to the cropping activity.
	 */
	private String fileName = null;

	/**
	 * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, because Android
	 * requires a new task to start an activity from a non-activity context.
	 */
	public static void startMe(Context context) {
		context.startActivity(new Intent(context, UserInfoActivity.class)
				.addFlags(context instanceof Activity ? 0
						: Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// Each case catches its own exception and returns it as the result, so a failure reaches
		// onProcessData as data instead of being thrown; any other action goes to the superclass.
		switch (action) {
		case UPDATE_BASE_INFO: {
			Object result = null;
			try {
				result = DataService.getInstance(UserInfoActivity.this).getUserBaseInfo();
			} catch (Exception e) {
				result = e;
				e.printStackTrace();
			}
			return result;
		}
		case UPDATE_BASE_INFO_GENDER: {
			Object result = null;
			try {
				result = DataService.getInstance(UserInfoActivity.this)
						.updateUserBaseInfo("gender", gender);
			} catch (Exception e) {
				result = e;
				e.printStackTrace();
			}
			return result;
		}
		case UPDATE_BASE_INFO_BIRTHDAY: {
			Object result = null;
			try {
				result = DataService.getInstance(UserInfoActivity.this)
						.updateUserBaseInfo("birthday", birthday);
			} catch (Exception e) {
				result = e;
				e.printStackTrace();
			}
			return result;
		}
		case UPDATE_BASE_AREA: {
			Object result = null;
			try {
				result = WareHouseDataManager.geProvinceName(this);
			} catch (Exception e) {
				result = e;
				e.printStackTrace();
			}
			return result;
		}
		}
		return super.onConnection(action, params);
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		switch (action) {
		case UPDATE_BASE_INFO: {
			// The result goes to Utils.handleException first, and it is cast to UserInfoModel only
			// when that call returns false.
			if (!Utils.handleException(UserInfoActivity.this, data)) {
				ImageLoaderUtils.clearDiskCache();
				UserInfoModel userInfoModel = (UserInfoModel) data;
				if (null != userInfoModel) {
					String nick = userInfoModel.nickName;
					// When the nickname equals this fixed placeholder string, the mobile number is
					// shown instead, or the email when Utils.isNull reports the mobile as empty.
					if("唯品会会员".equals(userInfoModel.nickName)){
						if(Utils.isNull(userInfoModel.mobile)){
							nick = userInfoModel.email;
						}else{
							nick = userInfoModel.mobile;
						}
					}
					nickname.setText(nick);
					// Only a gender of MALE, in any letter case, gets the male label; every other
					// value, null included, gets the female label.
					userGender
							.setText("MALE".equalsIgnoreCase(userInfoModel.gender) ? "男"
									: "女");
					userBirthday.setText(userInfoModel.birthday);
					// The timestamp parameter makes the URL differ on each load, so
					// "...?timestamp=123" and a later "...?timestamp=456" are not served from an
					// earlier cached copy.
					final String headUrl = userInfoModel.avatar + "?timestamp="
							+ System.currentTimeMillis();
					// Both outcomes dismiss the progress dialog shown in initView; a failure also
					// retries once with the same URL and no listener.
					ImageLoaderUtils.loadingImage(this, avatar,
							headUrl, R.drawable.head_def_icon,new ImageLoaderUtils.LoadListener(){
								@Override
								public void onComplete(View view, Bitmap bitmap) {
									super.onComplete(view, bitmap);
									SimpleProgressDialog.dismiss();
								}
								
								@Override
								public void onFail() {
									super.onFail();
									SimpleProgressDialog.dismiss();
									ImageLoaderUtils.loadingImage(UserInfoActivity.this, avatar,
											headUrl, R.drawable.head_def_icon);
								}
							});
					// The displayed nickname is saved rather than the raw one, and the avatar URL
					// is saved without the timestamp suffix.
					SharedPreferencesUtil.saveStringData(this,
							"nickname",
							nick);
					SharedPreferencesUtil.saveStringData(this,
							"avatar",
							userInfoModel.avatar);
				}
			}
			break;
		}
		// Runs on every resume, so the location text picks up a province changed on the warehouse
		// screen opened from the location row.
		case UPDATE_BASE_AREA: {
			if (!Utils.handleException(UserInfoActivity.this, data)) {
				String provinceName = (String) data;
				userLocal.setText(provinceName);
			}
			break;
		}
		}
		super.onProcessData(action, data, params);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout is inflated with it.
		this.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		setContentView(R.layout.user_info_activity);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		CpPage.enter(new CpPage(CpPageDefine.PageUserProfile));
	}

	@Override
	protected void onResume() {
		super.onResume();
		async(UPDATE_BASE_AREA);
	}

	private void initView() {
		findViewById(R.id.head_photo).setOnClickListener(this);
		findViewById(R.id.nickname).setOnClickListener(this);
		findViewById(R.id.gender).setOnClickListener(this);
		findViewById(R.id.birthday).setOnClickListener(this);
		findViewById(R.id.location).setOnClickListener(this);
		avatar = (CircularImageView)findViewById(R.id.iv_user_icon);
		nickname = (TextView) findViewById(R.id.tv_user_nickname);
		userGender = (TextView) findViewById(R.id.tv_user_gender);
		userBirthday = (TextView) findViewById(R.id.tv_user_birthday);
		userLocal = (TextView) findViewById(R.id.tv_user_location);
		// Returning false leaves touch events unconsumed, so they still reach the normal dispatch.
		avatar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
		// The first base-info fetch starts here together with the progress dialog that the avatar
		// load listener later closes.
		SimpleProgressDialog.show(UserInfoActivity.this);
		async(UPDATE_BASE_INFO);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Dialogs register this activity as their cancel button's listener, so cancel taps arrive
		// here and close the current dialog.
		case R.id.cancel:
			if (null != dialog) {
				dialog.cancel();
			}
			break;
		case R.id.nickname:
			// The current nickname goes along only when it is non-empty; the edited value comes
			// back under SETTING_NICKNAME.
			Intent i = new Intent(this, NickNameSettingActivity.class);
			CharSequence nick = nickname.getText();
			if (!(TextUtils.isEmpty(nick))) {
				i.putExtra("nickname", nick.toString());
			}
			startActivityForResult(i, SETTING_NICKNAME);
			break;
		case R.id.head_photo:
			// Avatar dialog: item1 takes a photo with the camera, item2 picks an image from the
			// gallery.
			dialog = new UserInfoDialog(view.getContext(),
					R.layout.user_info_headpic_dialog);
			dialog.show();
			dialog.findViewById(R.id.cancel).setOnClickListener(this);
			dialog.findViewById(R.id.item1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The camera opens only when external storage is mounted; otherwise
							// the tap does nothing and the dialog stays open.
							if (isAvailableSDCard()) {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								DateFormat formatter = new DateFormat();
								// Name pattern is date digits, an underscore, then hour, minute
								// and second digits, followed by .jpg, taken from a China-locale
								// calendar.
								fileName = formatter.format("yyyyMMdd_hhmmss",
										Calendar.getInstance(Locale.CHINA))
										+ ".jpg";
								// 输出路径
								File out = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
										fileName);
								Uri uri = Uri.fromFile(out);
								// 获取拍照后未压缩的原图片，并保存在uri路径中
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								dialog.dismiss();
								startActivityForResult(intent, CAMERA_CALLBACK);
							}
						}
					});

			dialog.findViewById(R.id.item2).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							dialog.dismiss();
							startActivityForResult(i, MAP_STORAGE_CALLBACK);
						}
					});
			break;
		case R.id.gender:
			// Item labels are set in code. A choice updates the label at once, stores MALE or
			// FEMALE, and then sends it to the server.
			dialog = new UserInfoDialog(view.getContext(),
					R.layout.user_info_gender_dialog);
			dialog.show();
			dialog.findViewById(R.id.cancel).setOnClickListener(this);
			((TextView) dialog.findViewById(R.id.item1)).setText("男");
			dialog.findViewById(R.id.item1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							userGender.setText("男");
							gender = "MALE";
							async(UPDATE_BASE_INFO_GENDER);
						}
					});
			((TextView) dialog.findViewById(R.id.item2)).setText("女");
			dialog.findViewById(R.id.item2).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							userGender.setText("女");
							gender = "FEMALE";
							async(UPDATE_BASE_INFO_GENDER);
						}
					});
			break;
		case R.id.birthday:
			// The picker opens on today's date, and its maximum date is today, so a future
			// birthday cannot be chosen.
			final Calendar calendar = Calendar.getInstance();
			int mYear = calendar.get(Calendar.YEAR);
			int mMonth = calendar.get(Calendar.MONTH);
			int mDay = calendar.get(Calendar.DAY_OF_MONTH);
			dialog = new MyDatePickerDialog(view.getContext(),
					new MyOnDateTimeSetListener(), mYear, mMonth, mDay);
			DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
			datePicker.setMaxDate(calendar.getTimeInMillis());
			dialog.show();

			break;
		case R.id.location:
			ActivityHelper.jumpWareHouseActivity(this, false);
			break;
		}
	}

	private class MyOnDateTimeSetListener implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			// No zero padding is applied, and month arrives zero-based: month 0 with day 7 becomes
			// "-1-7" after the year.
			birthday = new StringBuilder().append(year).append("-")
					.append(month + 1).append("-").append(dayOfMonth)
					.toString();

			userBirthday.setText(birthday);
			async(UPDATE_BASE_INFO_BIRTHDAY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A resultCode of -1 is RESULT_OK; the camera has written the photo to fileName, which is
		// then handed to the cropping activity.
		case CAMERA_CALLBACK: {
			Intent i = new Intent(this, GetHeadPicActivity.class);
			if (-1 == resultCode) {
				i.putExtra("filename", fileName);
				startActivityForResult(i, CUT_PICTURE_CALLBACK);
			}
			break;
		}
		case MAP_STORAGE_CALLBACK: {
			if (resultCode == RESULT_OK) {
				// The image's file path is read from the DATA column and the file is copied into
				// the pictures directory under a new timestamped name, so cropping gets a file by
				// name just as with the camera.
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				cursor.moveToFirst();
				String imgPath = cursor.getString(0);
				DateFormat formatter = new DateFormat();
				fileName = formatter.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				File source = new File(imgPath);
				File target = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
				copyImage(source, target);
				cursor.close();
				Intent i = new Intent(this, GetHeadPicActivity.class);
				i.putExtra("filename", fileName);
				startActivityForResult(i, CUT_PICTURE_CALLBACK);
			}

			break;
		}
		// Runs for any result code: it shows head_pic.jpg, clears the image cache and fetches the
		// profile again, so the server avatar and nickname replace the local image.
		case CUT_PICTURE_CALLBACK: {
			avatar.setImageBitmap(getCutHeaderPic());
			ImageLoaderUtils.clearDiskCache();
			async(UPDATE_BASE_INFO);
			break;
		}
		case SETTING_NICKNAME: {
			// The nickname label changes only when the editing activity returned an intent.
			if (null != data) {
				String nickName = data.getStringExtra("nickname");
				nickname.setText(nickName);
			}
			break;
		}
		}
	}

	/**
	 * Always reads the fixed name head_pic.jpg from the app's pictures directory;
	 * BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded.
	 */
	public Bitmap getCutHeaderPic() {
		File target = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "head_pic.jpg");
		return BitmapFactory.decodeFile(target.getAbsolutePath());
	}

	/**
	 * Copies the whole file with FileChannel.transferTo from offset 0 for src.size() bytes; IO
	 * errors are printed and not rethrown, so the caller carries on whether or not the copy
	 * succeeded.
	 */
	public void copyImage(File srcFile, File destFile) {
		FileChannel src = null;
		FileChannel dst = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(destFile);
			src = fis.getChannel();
			dst = fos.getChannel();
			src.transferTo(0, src.size(), dst);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// streams may be null if opening a file failed
				if (fis != null) {
					fis.close();
				}
				if (src != null) {
					src.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (dst != null) {
					dst.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED; read-only media counts
	 * as unavailable.
	 */
	private boolean isAvailableSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 将图片写到SD卡中
	 */
	private void saveImageInLocal(Bitmap pBitmap, String fileName) {
		// The output file is created even when pBitmap is null, in which case it stays empty; the
		// JPEG is written at quality 100.
		FileOutputStream outStream = null;
		try {
			// 创建一个位于SD卡上的文件
			String file = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + fileName;
			outStream = new FileOutputStream(file);

			if (pBitmap != null) {
				// 写入数据
				pBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
