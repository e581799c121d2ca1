/*
 * Converts one bitmap into the two pixel forms the QR decoders need: an ARGB int array, and YUV420
 * semi-planar bytes derived from that array. Each result is built on first request and kept in a
 * field, so repeat calls return the same array. Width and height are always read live from the
 * bitmap.
 */
package com.QuaroBex;

import android.graphics.Bitmap;

public class BitmapYuvConverter {
    public BitmapYuvConverter(Bitmap mBitmap) {
        this.bitmap = mBitmap;
    }

    int[] pixelCache;
    byte[] yuvCache;
    Bitmap bitmap;

    public int[] getPixels() {
        if (pixelCache != null) {
            return pixelCache;
        } else {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            pixelCache = new int[width * height];
            bitmap.getPixels(pixelCache, 0, width, 0, 0, width, height);
            return pixelCache;
        }
    }

    public byte[] getYuvBytes() {
        if (yuvCache != null) {
            return yuvCache;
        } else {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            final int[] pixels = getPixels();
            // The Y plane is full size, followed by one V/U byte pair per 2x2 block, with odd
            // sizes rounded up. For example, a 5x3 bitmap needs 15 + 2*3*2 = 27 bytes.
            final byte[] yuv = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
            encodeYuv(yuv, pixels, width, height);
            yuvCache = yuv;
            return yuvCache;
        }
    }

    // Converts ARGB pixels to YUV420 semi-planar bytes (Y plane, then interleaved V/U).
    private void encodeYuv(byte[] yuv420sp, int[] argb, int width, int height) {
        System.currentTimeMillis();
        final int frameSize = width * height;
        int Y, U, V;
        int index = 0;
        int uvIndex = frameSize;
        int R, G, B;
        int yIndex = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);
                index++;

                // Fixed-point RGB-to-YUV conversion: +128 rounds and >>8 divides by 256. For white
                // (R=G=B=255), Y = ((220*255+128)>>8)+16 = 219+16 = 235.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                Y = Math.max(0, Math.min(Y, 255));
                U = Math.max(0, Math.min(U, 255));
                V = Math.max(0, Math.min(V, 255));

                yuv420sp[yIndex++] = (byte) Y;
                // Chroma is sampled only at the top-left pixel of each 2x2 block, that is, even
                // rows and even columns, and V is written before U.
                if (i % 2 == 0 && j % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) V;
                    yuv420sp[uvIndex++] = (byte) U;
                }
            }
        }
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
