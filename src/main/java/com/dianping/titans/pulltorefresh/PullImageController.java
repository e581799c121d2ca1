/*
 * Switches an ImageView between a pull state, where the image height follows the pull scale up to
 * its measured height, and a release state, where the release drawable is shown and animated. The
 * constructor records the drawables and base resource, then measures once to get the full height
 * that onPull compares against. onPull changes state as the scaled height crosses that height, and
 * reset returns to the pull state with the base image.
 */
package com.dianping.titans.pulltorefresh;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class PullImageController {
    static final int STATE_PULL = 1;
    static final int STATE_RELEASE = 2;
    private final ImageView imageView;
    
    private Drawable releaseDrawable;
    private Drawable pullDrawable;
    private int resourceId;
    /**
     * Full height taken once in the constructor; onPull scales it and compares against it.
     */
    private int measuredHeight;
    private int state;
    
    PullImageController(ImageView imgView,
            Drawable pullDrawable,
            Drawable releaseDrawable,
            int resId){
        
        this.imageView = imgView;
        
        init(pullDrawable, releaseDrawable, resId);
        
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if( null == lp ){
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        imageView.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.UNSPECIFIED));
        measuredHeight = imageView.getMeasuredHeight();      
    }

    void setReleaseDrawable(Drawable releaseDrawable) {
        this.releaseDrawable = releaseDrawable;
    }

    void setPullDrawable(Drawable pullDrawable) {
        this.pullDrawable = pullDrawable;
    }

     void setResource(int resId) {
        resourceId = resId; 
        this.imageView.setImageResource(resId);
    }


    /**
     * Stops any running animation first, so true restarts it and false leaves it stopped;
     * drawables that are not an AnimationDrawable are ignored.
     */
    void setAnimating(boolean animate){
        Drawable dw = imageView.getDrawable();
        if( dw != null && dw instanceof AnimationDrawable ){
            AnimationDrawable switchDrawable = (AnimationDrawable)dw;
            switchDrawable.stop();
            if(animate){
                switchDrawable.start();
            }
        }
    }
    
    void reset(){
        state = STATE_PULL;
        setAnimating(false);
        setResource(resourceId);
    }

    void onPull(float scale) {
        // Example: with a measured height of 60 px, scale 0.5 gives 30 px and keeps the pull
        // state, while scale 1.2 gives 72 px and switches to release.
        float scaledHeight = measuredHeight * scale;
        
        switch (state) {
            case STATE_PULL:
                if (scaledHeight < measuredHeight) {
                    setImageHeight((int)scaledHeight);
                } else {
                    // Wrap-content params drop the clipped height so the release drawable shows at
                    // its own size.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(lp);
                    imageView.setImageDrawable(releaseDrawable);
                    setAnimating(true);
                    state = STATE_RELEASE;
                } 
                break;
            case STATE_RELEASE:
                // The release state is left once the scaled height drops below the full
                // height, and the base image comes back.
                if (scaledHeight < measuredHeight) {
                    imageView.setImageResource(resourceId);
                    setImageHeight((int)scaledHeight);
                    state = STATE_PULL;
                }
                break;
            default:
                break;
        }

    }

     void setImageHeight(int height) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = height;        
        imageView.setLayoutParams(lp);        
    } 
    
    /**
     * Leaves state unchanged, so the next onPull still follows its current pull or release rule.
     */
    void showPullDrawable(){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        imageView.setImageDrawable(pullDrawable);
        setAnimating(true);        
    }

     /**
      * Order matters: setResource records the base resource that reset then reapplies while
      * stopping animation and forcing the pull state.
      */
     void init(Drawable pullDrawable, Drawable releaseDrawable, int resourceId) {
        setPullDrawable(pullDrawable);
        setReleaseDrawable(releaseDrawable);
        setResource(resourceId);
        reset();
    }

     void setVisibility(int visibility) {
        imageView.setVisibility(visibility);
    }
}
