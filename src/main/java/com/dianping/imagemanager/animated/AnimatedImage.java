package com.dianping.imagemanager.animated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

/**
 * An animated (GIF) image: its frames are drawn one at a time into one bitmap.
 */
public class AnimatedImage {
    private final Movie movie;
    private final Bitmap frame;

    private AnimatedImage(Movie movie) {
        this.movie = movie;
        this.frame = Bitmap.createBitmap(Math.max(1, movie.width()), Math.max(1, movie.height()), Bitmap.Config.ARGB_8888);
    }

    /**
     * The animation in the given bytes, or null when they hold none.
     */
    public static AnimatedImage decode(byte[] bytes) {
        Movie movie = bytes == null ? null : Movie.decodeByteArray(bytes, 0, bytes.length);
        return movie == null || movie.width() <= 0 || movie.height() <= 0 ? null : new AnimatedImage(movie);
    }

    public int getWidth() {
        return frame.getWidth();
    }

    public int getHeight() {
        return frame.getHeight();
    }

    /**
     * The length of one loop in milliseconds.
     */
    public int getDuration() {
        return movie.duration();
    }

    /**
     * The frame shown at the given time of a loop.
     */
    public synchronized Bitmap getFrame(int timeMillis) {
        movie.setTime(getDuration() > 0 ? timeMillis % getDuration() : 0);
        frame.eraseColor(0);
        movie.draw(new Canvas(frame), 0, 0);
        return frame;
    }
}
