/*
 * Animates a looping frame sequence by swapping the drawable of a child ImageView that is looked
 * up once inflation finishes. A Handler advances a shared frame index and reposts itself every 200
 * ms. start() clears any pending tick before scheduling the first one, and cancel() removes the
 * pending tick, which stops the loop.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageLoadingView extends RelativeLayout{
ImageView image_IV;
/**
 * Frames play in this order, and the index wraps back to the first entry after the last one.
 */
private int[] res={R.drawable.loading_bird_1,R.drawable.loading_bird_2,R.drawable.loading_bird_3,R.drawable.loading_bird_4,R.drawable.loading_bird_5,R.drawable.loading_bird_6,R.drawable.loading_bird_7};

int load_num=0;
    public ImageLoadingView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        init();
       
    }

    public ImageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageLoadingView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
          // If the inflated layout has no child with this id, the field stays null and the handler
          // never advances or reposts.
          image_IV=(ImageView)findViewById(R.id.loading_image_vip);
       
    }

    private void init(){
     
    }
    private final int MSG_RENDER=101;
    
    // Shows the next animation frame and schedules the following one every 200 ms
    Handler myHander=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(image_IV!=null){
                load_num=load_num+1;
                // With 7 frames, an index of 6 becomes 7 and is reset to 0, so frames repeat
                // indefinitely.
                if(load_num>=res.length){
                      load_num=0;
                }
                image_IV.setImageResource(res[load_num]);
                
                myHander.sendEmptyMessageDelayed(MSG_RENDER, 200);
            }
        };
    };

    public void start() {
     // Clearing first keeps at most one tick queued, so repeated start() calls do not speed up the
     // animation.
     myHander.removeMessages(MSG_RENDER);
        
     myHander.sendEmptyMessageDelayed(MSG_RENDER, 200);
    }

    public void cancel() {
        myHander.removeMessages(MSG_RENDER);
    }


  
}
