package com.dianping.base.widget.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A particle drawn with the image of a drawable resource.
 */
public class Sprite extends Particle {

    private final int textureRes;

    public Sprite(int textureRes) {
        this.textureRes = textureRes;
    }

    /**
     * Uploads the image as a GL texture and returns its id.
     */
    public int loadTexture(GL10 gl, Context context) {
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), textureRes);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        return ids[0];
    }
}
