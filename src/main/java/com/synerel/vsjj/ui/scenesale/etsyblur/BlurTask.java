/*
 * Captures a view of the activity into a bitmap, blurs it off the main thread, saves the result to
 * a file and reports the saved path to a listener. onPreExecute draws the view on the UI thread
 * into mDownScaled. doInBackground blurs that bitmap with 15 as the blur argument, saves it and
 * recycles both bitmaps. onPostExecute then hands the path, or null, to the TaskListener.
 */
package com.synerel.vsjj.ui.scenesale.etsyblur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

public class BlurTask extends AsyncTask<Void, Void, Void> {
    private int mBlurLayoutId;
    private Activity mContext;
    private String filename;
    private Bitmap mDownScaled;
    TaskListener taskListener;

    public interface TaskListener {
        void blurTaskDone(String filepath);
    }

    public BlurTask(Activity context, int blurLayoutId, TaskListener taskListener) {
        mContext = context;
        mBlurLayoutId = blurLayoutId;
        this.taskListener = taskListener;
    }

    private View getViewFrame() {
        return mContext.findViewById(mBlurLayoutId);
    }

    protected Void doInBackground(Void... params) {
        filename = getBlurredBackgroundFilename();
        return null;
    }

    protected void onPreExecute() {
        mDownScaled = BlurUtils.drawViewToBitmap(getViewFrame(), Color.parseColor("#90BD48"));
    }

    /**
     * An empty or null path is reported as null, so the listener sees a single failure value.
     */
    protected void onPostExecute(Void nothing) {
        if (!TextUtils.isEmpty(filename)) {
            if (taskListener != null)
                taskListener.blurTaskDone(filename);
        } else {
            if (taskListener != null)
                taskListener.blurTaskDone(null);
        }
    }

    private String getBlurredBackgroundFilename() {
        Bitmap blurred = Blur.fastblur(mContext, mDownScaled, 15);

        String filepath = BlurUtils.saveBitmapToFile(mContext, blurred);
        mDownScaled.recycle();
        blurred.recycle();
        return filepath;
    }
}
