// Stand-in for the GL video renderer (filter chain drawn from the external texture): the view owns the texture the video or camera draws into and keeps the frame's size and orientation, but draws no frames itself.
package com.dianping.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.dianping.video.videofilter.gpuimage.Rotation;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The base of the video views: a GL surface whose renderer makes the texture the frames come in
 * through, tells the subclass when it is ready and measures itself to the displayed size.
 */
public abstract class DPVideoBaseView extends GLSurfaceView implements GLSurfaceView.Renderer {
    protected SurfaceTexture surfaceTexture;
    protected volatile boolean surfaceReady;
    protected Rotation rotation = Rotation.NORMAL;
    protected int displayWidth;
    protected int displayHeight;
    protected boolean flipHorizontal;
    protected boolean flipVertical;

    public DPVideoBaseView(Context context) {
        this(context, null);
    }

    public DPVideoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    protected abstract int getVideoWidth();

    protected abstract int getVideoHeight();

    /**
     * The texture exists: frames can now be sent to surfaceTexture.
     */
    protected abstract void onSurfaceReady();

    protected void onStartPlay() {
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    protected void onStopPlay() {
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setFlip(boolean horizontal, boolean vertical) {
        this.flipHorizontal = horizontal;
        this.flipVertical = vertical;
    }

    /**
     * Fades the view from one opacity to another.
     */
    public void startEnterAnimation(final float from, final float to, final int durationMs) {
        post(new Runnable() {
            @Override
            public void run() {
                setAlpha(from);
                animate().alpha(to).setDuration(durationMs).start();
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        surfaceTexture = new SurfaceTexture(textures[0]);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture texture) {
                requestRender();
            }
        });
        surfaceReady = true;
        onSurfaceReady();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (displayWidth > 0 && displayHeight > 0) {
            setMeasuredDimension(displayWidth, displayHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
