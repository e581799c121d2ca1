/*
 * Plays an array resource of drawable ids one frame at a time on an ImageView. FrameAnimator holds
 * the array id, the rate and the loop flag; createPlayer reads the ids and binds an
 * AnimationPlayer to one ImageView. The player posts a Runnable on a Handler tied to the creating
 * thread's Looper. The Runnable reposts itself each tick and decodes the next frame into one
 * reused bitmap, falling back to setImageResource if decoding fails. start and stop toggle the
 * running flag, and the listener is told when a tick sees the player stopped, the view gone, or
 * the last frame of a non-looping run.
 */
package com.dianping.shield.component.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * 逐帧播放图片资源数组的动画工具。
 */
public class FrameAnimator {

    private Context context;
    private int frameArrayResId;
    private int frameInterval = 9 * 1000 / 154;
    private boolean loop;

    public interface OnFinishListener {
        void onFinish();
    }

    public FrameAnimator(Context context, int frameArrayResId, int frameInterval) {
        this.context = context;
        setFrameSource(frameArrayResId, frameInterval);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setFrameSource(int frameArrayResId, int frameInterval) {
        this.frameArrayResId = frameArrayResId;
        this.frameInterval = frameInterval;
    }

    private int[] loadFrameIds(int frameResId) {
        TypedArray obtainTypedArray = this.context.getResources().obtainTypedArray(frameResId);
        int length = obtainTypedArray.length();
        // An entry that is not a resource gets 0, the default passed to getResourceId.
        int[] frameResIds = new int[obtainTypedArray.length()];
        for (int i = 0; i < length; i++) {
            frameResIds[i] = obtainTypedArray.getResourceId(i, 0);
        }
        // The TypedArray must be recycled after the loop has read every entry; reading from it
        // after recycle is not allowed.
        obtainTypedArray.recycle();
        return frameResIds;
    }

    public AnimationPlayer createPlayer(ImageView image) {
        // The ids are read again on each call, so each player gets its own array from the current
        // frame source.
        return new AnimationPlayer(image, loadFrameIds(this.frameArrayResId), this.frameInterval);
    }

    public class AnimationPlayer {
        private Handler handler;
        private int[] imageResIds;
        private int frameDelay;
        private int frameIndex;
        private Runnable player;
        private Bitmap frameBitmap;
        private BitmapFactory.Options decodeOptions;
        /**
         * Holding the view through a SoftReference means the player does not keep it alive; once
         * the reference is cleared, the next tick ends playback.
         */
        private SoftReference<ImageView> imageRef;
        private OnFinishListener listener;
        private boolean scheduled;
        private boolean running;

        public AnimationPlayer(ImageView image, int[] imageResIds, int frameInterval) {
            this.handler = new Handler();
            this.imageResIds = imageResIds;
            // Starts at -1 so that the first nextFrame call returns index 0.
            this.frameIndex = -1;
            this.imageRef = new SoftReference<>(image);
            this.running = false;
            this.scheduled = false;
            // frameInterval is used as frames per second: 20 gives 1000 / 20 = 50 ms between
            // ticks, and 0 would throw ArithmeticException.
            this.frameDelay = 1000 / frameInterval;

            // Shows frame 0 at once. The cast below needs that frame to yield a BitmapDrawable,
            // and an empty id array fails here with ArrayIndexOutOfBoundsException.
            image.setImageResource(this.imageResIds[0]);
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // A blank bitmap with the first frame's size and config becomes the decode target for
            // every later frame.
            this.frameBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            this.decodeOptions = new BitmapFactory.Options();
            // With inBitmap and inMutable set, BitmapFactory writes each frame into frameBitmap
            // instead of allocating a new one; a frame it cannot fit into that bitmap makes
            // decoding throw, which the tick catches.
            this.decodeOptions.inBitmap = this.frameBitmap;
            this.decodeOptions.inMutable = true;
            this.decodeOptions.inSampleSize = 1;
        }

        /**
         * Wraps around: with 3 frames the index goes 0, 1, 2, 0.
         */
        private int nextFrame() {
            this.frameIndex++;
            if (this.frameIndex >= this.imageResIds.length) {
                this.frameIndex = 0;
            }
            return this.imageResIds[this.frameIndex];
        }

        public synchronized void start() {
            this.running = true;
            // The scheduled flag stops a second Runnable from being posted when start is called
            // while ticks are still pending.
            if (!this.scheduled) {
                this.player = new Runnable() {
                    public void run() {
                        ImageView img = FrameAnimator.AnimationPlayer.this.imageRef.get();
                        // Ends playback when stopped, when the view is gone, or when not looping
                        // and the index is on the last frame: with 3 frames and no loop, the tick
                        // after frame 2 is shown finishes.
                        if (!FrameAnimator.AnimationPlayer.this.running || img == null || !(FrameAnimator.this.loop || FrameAnimator.AnimationPlayer.this.frameIndex != FrameAnimator.AnimationPlayer.this.imageResIds.length - 1)) {
                            FrameAnimator.AnimationPlayer.this.scheduled = false;
                            if (FrameAnimator.AnimationPlayer.this.listener != null) {
                                FrameAnimator.AnimationPlayer.this.listener.onFinish();
                            }
                        } else {
                            FrameAnimator.AnimationPlayer.this.scheduled = true;
                            // The next tick is posted before this frame is decoded, so the delay
                            // is measured from here.
                            FrameAnimator.AnimationPlayer.this.handler.postDelayed(this, (long) FrameAnimator.AnimationPlayer.this.frameDelay);
                            // A hidden view keeps the ticks going but does not advance frames.
                            if (img.isShown()) {
                                int frameId = FrameAnimator.AnimationPlayer.this.nextFrame();
                                Bitmap b;
                                if (FrameAnimator.AnimationPlayer.this.frameBitmap != null) {
                                    try {
                                        b = BitmapFactory.decodeResource(img.getResources(), frameId, FrameAnimator.AnimationPlayer.this.decodeOptions);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        b = null;
                                    }
                                    if (b != null) {
                                        img.setImageBitmap(b);
                                    } else {
                                        img.setImageResource(frameId);
                                        FrameAnimator.AnimationPlayer.this.frameBitmap.recycle();
                                        FrameAnimator.AnimationPlayer.this.frameBitmap = null;
                                    }
                                } else {
                                    img.setImageResource(frameId);
                                }
                            }

                        }
                    }
                };
                this.handler.post(this.player);
            }
        }

        /**
         * Removing the pending Runnable means a stop does not deliver onFinish; only a tick that
         * finds the end condition does.
         */
        public synchronized void stop() {
            this.running = false;
            if (this.handler != null && this.player != null) {
                this.handler.removeCallbacks(this.player);
                this.player = null;
                this.scheduled = false;
            }
        }

        public void setListener(OnFinishListener listener) {
            this.listener = listener;
        }
    }


}
