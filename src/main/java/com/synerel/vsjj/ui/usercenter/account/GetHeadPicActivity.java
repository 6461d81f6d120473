/*
 * Lets the user choose a square crop of a photo and uploads it as the avatar. The source is
 * decoded with its longer side at most 1024 px and shown with a matrix scale type. mMatrix is the
 * one transform from bitmap to view: fitToFrame sets it after layout, drags translate it, and
 * keepFrameCovered keeps the image covering the frame. On "use", the inverse matrix maps the frame
 * back to source pixels, and that region is drawn into a 200 px square saved as JPEG. An async
 * upload follows; success finishes with RESULT_OK. The source bitmap is recycled in onDestroy.
 */
package com.synerel.vsjj.ui.usercenter.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.synerel.vsjj.R;
import com.synerel.vsjj.data.DataService;
import com.synerel.vsjj.ui.common.BaseActivity;
import com.synerel.vsjj.utils.ToastManager;
import com.synerel.vsjj.utils.Utils;
import com.synerel.vsjj.view.SimpleProgressDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪头像：extra "filename" 是 getExternalFilesDir(PICTURES) 下拍照或从相册复制来的图片。
 * 图片铺在正方形取景框下，可拖动选取区域；点「使用」后裁成正方形存为同目录的 head_pic.jpg 并上传。
 */
public class GetHeadPicActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Action code passed to async and matched in onConnection and onProcessData.
	 */
	private static final int UPLOAD_AVATAR = 1;
	/** 上传的头像边长 */
	private static final int AVATAR_SIZE = 200;
	private static final String HEAD_PIC_NAME = "head_pic.jpg";

	private ImageView mImageView;
	private View mFrame;
	private Bitmap mSource;
	/**
	 * Maps source-bitmap pixels to ImageView coordinates; the drag, the fit and the crop all read
	 * or change this one matrix.
	 */
	private final Matrix mMatrix = new Matrix();
	/**
	 * The previous touch point, so each MOVE translates by the delta since the last event.
	 */
	private float mLastX;
	private float mLastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_head_pic);
		mImageView = (ImageView) findViewById(R.id.head_pic_image);
		mFrame = findViewById(R.id.head_pic_frame);
		findViewById(R.id.head_pic_cancel).setOnClickListener(this);
		findViewById(R.id.head_pic_use).setOnClickListener(this);

		String fileName = getIntent().getStringExtra("filename");
		if (!Utils.isNull(fileName)) {
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
			// Caps the decoded size at 1024 px on the longer side, which is enough for a 200 px
			// avatar.
			mSource = decodeScaled(file, 1024);
		}
		// Covers a missing extra, a missing file and a failed decode.
		if (mSource == null) {
			ToastManager.show(this, "图片读取失败");
			finish();
			return;
		}
		mImageView.setImageBitmap(mSource);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		// 取景框的大小要等布局完成后才知道
		mImageView.post(new Runnable() {
			@Override
			public void run() {
				fitToFrame();
			}
		});
		mImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastX = event.getX();
					mLastY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					mLastX = event.getX();
					mLastY = event.getY();
					// The clamp is applied before setImageMatrix, so an out-of-bounds position is
					// never drawn.
					keepFrameCovered();
					mImageView.setImageMatrix(mMatrix);
					break;
				}
				// Consuming every event is what keeps MOVE events coming after DOWN.
				return true;
			}
		});
	}

	/**
	 * 缩放图片使短边正好盖满取景框，并居中
	 */
	private void fitToFrame() {
		RectF frame = getFrameRect();
		// Taking the larger ratio makes both sides cover the frame. Example: a 600x600 frame and a
		// 1024x768 image give max(0.586, 0.781) = 0.781, so the image becomes about 800x600 and
		// hangs 100 px past each side.
		float scale = Math.max(frame.width() / mSource.getWidth(), frame.height() / mSource.getHeight());
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(frame.centerX() - mSource.getWidth() * scale / 2,
				frame.centerY() - mSource.getHeight() * scale / 2);
		mImageView.setImageMatrix(mMatrix);
	}

	/**
	 * 拖动时图片不能离开取景框
	 */
	private void keepFrameCovered() {
		RectF frame = getFrameRect();
		RectF image = new RectF(0, 0, mSource.getWidth(), mSource.getHeight());
		// The bitmap bounds are now in view coordinates under the current matrix.
		mMatrix.mapRect(image);
		float dx = 0;
		float dy = 0;
		// Example: if the image's left edge has moved to 20 while the frame starts at 0, dx = -20
		// pulls it back flush.
		if (image.left > frame.left) {
			dx = frame.left - image.left;
		} else if (image.right < frame.right) {
			dx = frame.right - image.right;
		}
		if (image.top > frame.top) {
			dy = frame.top - image.top;
		} else if (image.bottom < frame.bottom) {
			dy = frame.bottom - image.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	/**
	 * 取景框在图片控件坐标里的位置
	 */
	private RectF getFrameRect() {
		int[] frameLoc = new int[2];
		int[] imageLoc = new int[2];
		mFrame.getLocationOnScreen(frameLoc);
		mImageView.getLocationOnScreen(imageLoc);
		// Both positions are in screen coordinates, so the difference is the frame's offset inside
		// the image view.
		float left = frameLoc[0] - imageLoc[0];
		float top = frameLoc[1] - imageLoc[1];
		return new RectF(left, top, left + mFrame.getWidth(), top + mFrame.getHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_pic_cancel:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.head_pic_use:
			// On a null result the user stays on this screen with a message.
			File headPic = saveHeadPic();
			if (headPic == null) {
				ToastManager.show(this, "头像保存失败");
				return;
			}
			SimpleProgressDialog.show(this);
			async(UPLOAD_AVATAR, headPic);
			break;
		}
	}

	/**
	 * 把取景框内的部分裁成 AVATAR_SIZE 见方的图片，存为 head_pic.jpg
	 */
	private File saveHeadPic() {
		Matrix inverse = new Matrix();
		// Inversion fails only for a singular matrix, such as one with a zero scale.
		if (!mMatrix.invert(inverse)) {
			return null;
		}
		RectF src = getFrameRect();
		// src is now the crop region in source-bitmap pixels.
		inverse.mapRect(src);

		Bitmap avatar = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(avatar);
		// A white base fills any part of the square that the source does not cover.
		canvas.drawColor(0xffffffff);
		Matrix toAvatar = new Matrix();
		// FILL stretches src to 200x200; the scale is uniform when the frame is square.
		toAvatar.setRectToRect(src, new RectF(0, 0, AVATAR_SIZE, AVATAR_SIZE), Matrix.ScaleToFit.FILL);
		// Filtering smooths the downscale from the crop region to 200 px.
		canvas.drawBitmap(mSource, toAvatar, new Paint(Paint.FILTER_BITMAP_FLAG));

		// The fixed name means each crop overwrites the previous one.
		File target = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), HEAD_PIC_NAME);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(target);
			if (!avatar.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
				return null;
			}
			return target;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The avatar bitmap is freed on every path; by then the file has already been written
			// or has failed.
			avatar.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 按最长边不超过 maxSide 解码，避免大图占满内存
	 */
	private Bitmap decodeScaled(File file, int maxSide) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(file, options);
		int sample = 1;
		// Example: a 4000x3000 file with maxSide 1024 doubles the sample to 4, giving a decode of
		// about 1000x750.
		while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
			sample *= 2;
		}
		// A new Options object clears inJustDecodeBounds, so this second decode loads the actual
		// pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return decode(file, options);
	}

	private Bitmap decode(File file, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		switch (action) {
		case UPLOAD_AVATAR:
			try {
				return DataService.getInstance(this).updateUserAvatar((File) params[0]);
			} catch (Exception e) {
				// The exception is returned as data, so onProcessData and Utils.handleException
				// report it on the UI side.
				return e;
			}
		}
		return super.onConnection(action, params);
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		switch (action) {
		case UPLOAD_AVATAR:
			SimpleProgressDialog.dismiss();
			// When the data is an error, the error is handled there and the screen stays open so
			// the user can retry.
			if (Utils.handleException(this, data)) {
				return;
			}
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
		super.onProcessData(action, data, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSource != null) {
			// The image view is cleared first so it never tries to draw a recycled bitmap.
			mImageView.setImageBitmap(null);
			mSource.recycle();
			mSource = null;
		}
	}
}
