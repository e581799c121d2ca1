/*
 * Shows the bubble animation in a translucent GL surface placed on top of its window, acting as
 * its own renderer. Surface creation loads the shared texture and sets blend state, size changes
 * set the projection, and each frame clears, places the camera and runs update then draw.
 */
package com.dianping.base.widget.loading;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer extends GLSurfaceView implements GLSurfaceView.Renderer {
    public BubbleSystem bubbles;

    public Context context;

    public GLRenderer(Context context) {
        super(context);

        requestFocus();
        setFocusableInTouchMode(true);

        this.context = context;
        this.bubbles = new BubbleSystem();
        setZOrderOnTop(true);
        // RGBA 8888 plus the translucent holder format lets the alpha-0 clear color show what lies
        // beneath; the chooser must be set before setRenderer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Every bubble draws with the texture loaded through bubble 0.
        bubbles.textureId = bubbles.bubbles[0].loadTexture(gl, context);

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        gl.glShadeModel(GL10.GL_SMOOTH);

        gl.glClearColor(0, 0, 0, 0);

        gl.glClearDepthf(1.0f);
        gl.glDisable(GL10.GL_DEPTH_TEST);

        gl.glDisable(GL10.GL_DITHER);

        gl.glDisable(GL10.GL_LIGHTING);

        gl.glEnable(GL10.GL_BLEND);

        // Additive blending, so overlapping bubbles brighten instead of covering each other.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

        gl.glEnable(GL10.GL_LINE_SMOOTH);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0, -10, 15, 0, 0, 1, 0, 1, 0);

        bubbles.update();
        bubbles.draw(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Avoids division by zero in the aspect ratio below.
        if (height == 0) {
            height = 1;
        }

        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        GLU.gluPerspective(gl, 30.0f, (float) width / (float) height, 1, 100);
    }
}
