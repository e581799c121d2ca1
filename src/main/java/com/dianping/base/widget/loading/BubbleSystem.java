/*
 * Animates a fixed pool of bubbles that rise, drift and fade, then respawn low in the scene once
 * faded. update moves each bubble by the wall-clock time since its previous call and recycles
 * faded ones through resetBubble. draw then renders every bubble with the shared mesh buffers and
 * textureId, which the caller sets beforehand.
 */
package com.dianping.base.widget.loading;

import com.dianping.lib.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class BubbleSystem {
    public static final int BUBBLE_COUNT = 25;

    public Bubble bubbles[] = new Bubble[BUBBLE_COUNT];

    public int textureId;

    public float riseSpeed = 10.0f;

    public Random random = new Random();

    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;
    public ByteBuffer indexBuffer;

    public long lastTime;

    public float tint = 0.6f;

    public int frameCounter;
    public int frameIndex;

    public BubbleSystem() {
        for (int i = 0; i < BUBBLE_COUNT; i++) {
            bubbles[i] = new Bubble(0, 0, 0, R.drawable.bubble);
            // An alpha of -1 is already below the 0.7 respawn threshold, so the first update sends
            // every bubble through resetBubble.
            bubbles[i].alpha = -1;
        }

        float vertices[] = {
        };
        vertexBuffer = createFloatBuffer(vertices);

        float[] texture = {
        };
        textureBuffer = createFloatBuffer(texture);

        byte[] indices = { };
        indexBuffer = createByteBuffer(indices);
    }

    /**
     * GL pointer calls need a direct buffer in native byte order, 4 bytes per float; rewinding
     * after put makes GL read from the first element.
     */
    public FloatBuffer createFloatBuffer(float[] array) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(array.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuf = buffer.asFloatBuffer();
        floatBuf.put(array);
        floatBuf.position(0);

        return floatBuf;
    }

    public ByteBuffer createByteBuffer(byte[] array) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(array.length);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put(array);
        buffer.position(0);

        return buffer;
    }

    public void update() {
        long currentTime = System.currentTimeMillis();
        // Seconds since the previous call; a 16 ms gap gives 0.016, so riseSpeed 10 adds 0.16 to
        // upward speed.
        float elapsed = (currentTime - lastTime) / 1000.0f;
        lastTime = currentTime;

        for (int i = 0; i < BUBBLE_COUNT; i++) {
            bubbles[i].velocity.y += riseSpeed * elapsed;

            bubbles[i].position.x += bubbles[i].velocity.x * elapsed;
            bubbles[i].position.y += bubbles[i].velocity.y * elapsed;
            bubbles[i].position.z += bubbles[i].velocity.z * elapsed;

            // Fade is per call, not per second: with fadeSpeed in [0.0025, about 0.00417), alpha
            // falls from 1 below 0.7 in roughly 72 to 120 updates.
            bubbles[i].alpha -= bubbles[i].fadeSpeed;
            if (bubbles[i].alpha < 0.7f) {
                resetBubble(i);
            }
        }
    }

    /**
     * x is fixed per slot (index*0.5 - 5, so slot 0 at -5 and slot 24 at 7); y is random in [-12,
     * -4); sideways and depth speeds are in [-1, 1), upward speed in [1, 8).
     */
    private void resetBubble(int index) {
        bubbles[index].alpha = 1.0f;
        bubbles[index].fadeSpeed = 0.0025f + random.nextFloat() / 600;
        bubbles[index].position.x = (float) (0 + index * 0.5 - 5);
        bubbles[index].position.y = random.nextFloat() * 8 - 12;
        bubbles[index].position.z = 0;
        bubbles[index].velocity.x = -1 + random.nextFloat() * 2;
        bubbles[index].velocity.z = -1 + random.nextFloat() * 2;
        bubbles[index].velocity.y = 1 + 7 * random.nextFloat();
    }

    public void draw(GL10 gl) {
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glFrontFace(GL10.GL_CCW);
        for (int i = 0; i < BUBBLE_COUNT; i++) {
            // Push and pop keep each bubble's translation from adding onto the next one's.
            gl.glPushMatrix();

            gl.glColor4f(bubbles[i].red, bubbles[i].green, bubbles[i].blue, bubbles[i].alpha);

            gl.glTranslatef(bubbles[i].position.x, bubbles[i].position.y, bubbles[i].position.z);


            // capacity() equals the index count because each index is one unsigned byte.
            gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(), GL10.GL_UNSIGNED_BYTE, indexBuffer);

            gl.glPopMatrix();
        }

        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // frameIndex cycles 0 through 11, advancing on the 27th draw and every 26 draws after
        // that.
        if (frameCounter > 25) {
            frameIndex++;
            frameCounter = 0;
            if (frameIndex > 11) {
                frameIndex = 0;
            }
        }
        frameCounter++;
    }
}
