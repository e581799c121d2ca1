// Stand-in for the zoomable photo view library (a PhotoView fork): pinch, double-tap and drag zoom of an ImageView's matrix.
package com.zoomable.photo.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Keeps an ImageView in MATRIX scale type and drives its matrix: the base matrix fits the drawable
 * by the chosen scale type, the user's zoom and pan go on top of it.
 */
public class ZoomAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean zoomable = true;
    private int advancedMode;

    private PhotoTapListener photoTapListener;
    private OutsidePhotoTapListener outsidePhotoTapListener;
    private ViewTapListener viewTapListener;
    private ViewDragListener viewDragListener;
    private SingleFlingListener singleFlingListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public ZoomAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomable) {
                    float scale = getScale();
                    float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                    // The new scale is set in one step. PhotoView instead animates a double-tap
                    // zoom towards its target.
                    zoomBy(target / scale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(ZoomAttacher.this.imageView);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scaleDetector.isInProgress() && (zoomable || advancedMode == 21)) {
                    if (viewDragListener != null) {
                        viewDragListener.onDrag(-distanceX, -distanceY);
                    }
                    scrollBy((int) -distanceX, (int) -distanceY);
                }
                return true;
            }

            // A fling here only reaches the fling listener and never moves the image. PhotoView's
            // attacher also starts a scroller that carries the image on after the finger lifts.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return singleFlingListener != null && singleFlingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomable) {
                    float factor = detector.getScaleFactor();
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
                    zoomBy(target / getScale(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    private void onTap(float x, float y) {
        if (clickListener != null) {
            clickListener.onClick(imageView);
        }
        if (viewTapListener != null) {
            viewTapListener.onViewTap(imageView, x, y);
        }
        RectF rect = getDisplayRect();
        if (rect != null && rect.contains(x, y)) {
            if (photoTapListener != null) {
                photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            }
        } else if (outsidePhotoTapListener != null) {
            outsidePhotoTapListener.onOutsidePhotoTap(imageView);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes straight to both detectors. PhotoView's attacher also asks the parent
        // not to intercept the gesture, and on release it eases a scale below its minimum back up.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable && advancedMode != 21) {
            suppMatrix.reset();
            apply();
        }
    }

    public boolean isZoomed() {
        return getScale() > MIN_SCALE + 0.01f;
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX is silently ignored here, while PhotoView throws an IllegalStateException for it.
        if (scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    public Matrix getImageMatrix() {
        return drawMatrix;
    }

    /**
     * 1 and 2 always zoom; 21 pans the whole (original size) image instead.
     */
    public void setAdvancedMode(int advancedMode) {
        this.advancedMode = advancedMode;
        update();
    }

    /**
     * Recomputes the base matrix for the current drawable and view size and drops the user's zoom.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            float widthScale = viewWidth / dw;
            float heightScale = viewHeight / dh;
            if (advancedMode == 21) {
                baseMatrix.postScale(heightScale, heightScale);
            } else if (scaleType == ImageView.ScaleType.CENTER) {
                baseMatrix.postTranslate((viewWidth - dw) / 2f, (viewHeight - dh) / 2f);
            } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                float scale = Math.max(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
            } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                float scale = Math.min(1f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
            } else if (scaleType == ImageView.ScaleType.FIT_XY) {
                baseMatrix.postScale(widthScale, heightScale);
            } else {
                float scale = Math.min(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                float left = scaleType == ImageView.ScaleType.FIT_START ? 0
                        : scaleType == ImageView.ScaleType.FIT_END ? viewWidth - dw * scale : (viewWidth - dw * scale) / 2f;
                float top = scaleType == ImageView.ScaleType.FIT_START ? 0
                        : scaleType == ImageView.ScaleType.FIT_END ? viewHeight - dh * scale : (viewHeight - dh * scale) / 2f;
                baseMatrix.postTranslate(left, top);
            }
        }
        apply();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        suppMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        apply();
    }

    /**
     * Moves the image by dx/dy pixels, as far as its edges allow.
     */
    public void scrollBy(int dx, int dy) {
        suppMatrix.postTranslate(dx, dy);
        keepInBounds();
        apply();
    }

    private void keepInBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        // These are the view's full width and height, padding included, whereas PhotoView measures
        // the bounds without the padding.
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        float dx = 0;
        float dy = 0;
        // An image narrower or shorter than the view is always centred here, even under FIT_START
        // or FIT_END. PhotoView keeps such an image at the start or end edge instead.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    /**
     * Where the drawable is shown in the view, or null without a drawable.
     */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void apply() {
        imageView.setImageMatrix(getDrawMatrix());
    }

    public void cleanup() {
        imageView.setOnTouchListener(null);
        imageView.removeOnLayoutChangeListener(this);
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    public void setOnViewTapListener(ViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnViewDragListener(ViewDragListener listener) {
        viewDragListener = listener;
    }

    public void setOnSingleFlingListener(SingleFlingListener listener) {
        singleFlingListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener);
    }
}
