/*
 * An ImageView that, until a drawable is set, draws a placeholder bitmap at its centre. The bitmap
 * is static when isDefaultImg is true; otherwise it turns 30 degrees per frame, with the next
 * frame scheduled mDuration ms later. When mask is on, a translucent rectangle covers the whole
 * view in either case. The bitmap comes from the image attribute, or else from a placeholder that
 * is decoded once and shared through BaseApplication.
 */
package com.synerel.vsjj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.synerel.vsjj.R;
import com.synerel.vsjj.common.BaseApplication;

public class CustomLoadingImageView extends ImageView
{
	Context mContext;
	Bitmap mBitmap;
	float mDgree;
	int mDuration;
	private boolean mask = false;
	boolean isImageSet = false;
	private Paint mPaint = new Paint();
	private boolean isDefaultImg = false;

	public CustomLoadingImageView(Context context)
	{
		super(context);
		init(context, null);
	}

	public CustomLoadingImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CustomLoadingImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Once a drawable exists no further invalidate is posted, so the spinning loop ends by
		// itself.
		if (this.getDrawable() != null)
		{
			isImageSet = true;
			if(mask)
			{
			    canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
			}
			return;
		}

		int x = getWidth();
		int y = getHeight();
		
		if(isDefaultImg){

			canvas.translate(x/2, y/2);
			
			canvas.drawBitmap(mBitmap, - mBitmap.getWidth()/2, - mBitmap.getHeight()/2, null);

		}else{
			
			int sc = canvas.getSaveCount();
			// Rotation and translation are saved and restored, so the mask drawn afterwards covers
			// the unrotated view.
			canvas.save();
			mDgree += 30.0F;

			if (mDgree > 360.0F)
			{
				// Wraps the angle so it stays within 0–360; for example 360 becomes 390 on the
				// next frame and then 30.
				mDgree -= 360.0F;
			}

			canvas.translate(x/2, y/2);
			
			canvas.rotate(mDgree);
			
			canvas.drawBitmap(mBitmap, - mBitmap.getWidth()/2, - mBitmap.getHeight()/2, null);

			canvas.restoreToCount(sc);
			
			postInvalidateDelayed(mDuration);
		}
		
		if(mask){
		   // The static branch translates without save and restore, so the offset is undone here
		   // before the mask is drawn from the top-left corner.
		   if(isDefaultImg){
		      canvas.translate(-x/2, -y/2);
		   }
		   canvas.drawRect(0, 0, x, y, mPaint);
		}
	}

	public void setDefault(boolean defa) {
		isDefaultImg = defa;
	}

	
	void init(Context ctx, AttributeSet attrs)
	{
		mContext = ctx;

		if (attrs != null){
			TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.CustomImageStyle);

			isDefaultImg = ta.getBoolean(R.styleable.CustomImageStyle_background_Image, false);
			// The cast requires the image attribute to be a BitmapDrawable; any other drawable
			// type throws ClassCastException.
			BitmapDrawable d = (BitmapDrawable) ta.getDrawable(R.styleable.CustomImageStyle_image);
			mBitmap = d != null ? d.getBitmap() : null;
			
			mask = ta.getBoolean(R.styleable.CustomImageStyle_mask, false);

			ta.recycle();
		}
		
		mDuration = mContext.getResources().getInteger(R.integer.progress_bar_animation_duration);
		
		// The placeholder is decoded only on first use and then reused by every instance.
		if (BaseApplication.getInstance().image_placeholder == null){
			BaseApplication.getInstance().image_placeholder = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_placeholder);
		}
		
		mBitmap = mBitmap!=null ? mBitmap : BaseApplication.getInstance().image_placeholder;
		
		mPaint.setStyle(Paint.Style.FILL); // 充满
        // 半透明黑色遮罩
        mPaint.setColor(0x40000000);
	}
}
