/*
 * Image view that adds pinch-zoom, gestures and an optional gyroscope-driven pan to the
 * network-loading image view by handing matrix and touch work to a ZoomAttacher. The attacher is
 * created in initAttributes, and the view's own scale type is pinned to MATRIX while the requested
 * scale type lives in the attacher. Zooming is turned off when a download starts or a placeholder
 * loads, and turned back on per isZoomEnabled after a drawable change or a successful download. In
 * advancedMode 21, gyroscope readings pan the image. The lifecycle callbacks onStart, onStop and
 * onDestroy register and unregister that sensor listener.
 */
package com.dianping.imagemanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ImageView;

import com.zoomable.photo.view.OutsidePhotoTapListener;
import com.zoomable.photo.view.PhotoTapListener;
import com.zoomable.photo.view.SingleFlingListener;
import com.zoomable.photo.view.ViewDragListener;
import com.zoomable.photo.view.ViewTapListener;
import com.zoomable.photo.view.ZoomAttacher;
import com.dianping.imagemanager.utils.DataRequireState;
import com.dianping.imagemanager.utils.lifecycle.ConnectionListener;
import com.dianping.imagemanager.utils.lifecycle.ConnectionMonitors;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.PhotoRequest;

public class DPZoomImageView extends DPNetworkImageView implements SensorEventListener, ConnectionListener {
    /**
     * Read from XML, default 0: 0 is normal mode, 1 and 2 force zoom on, 21 turns zoom off and
     * pans by gyroscope, and any non-zero value loads the image at full size.
     */
    int advancedMode = 0;
    private ZoomAttacher attacher;
    /**
     * Holds a scale type requested while the attacher is still null, for example during superclass
     * construction, until initAttributes can apply it.
     */
    private ImageView.ScaleType pendingScaleType;
    private boolean zoomable;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Stays 0 until the first gyroscope event arrives, so that first event only records a time and
     * causes no scroll.
     */
    private long lastTimestamp;
    /**
     * True once initSensor has looked up the manager and the gyroscope; it does not mean a
     * listener is registered, which is what listening tracks.
     */
    private boolean sensorRegistered = false;
    private boolean listening = false;
    /**
     * Minimum absolute Y-axis rotation rate, in the gyroscope's rad/s units, that produces a
     * scroll; smaller readings are ignored as noise.
     */
    private final float scaleThreshold = 0.2f;

    public DPZoomImageView(Context context) {
        this(context, null);
    }

    public DPZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DPZoomImageView);

        zoomable = array.getBoolean(R.styleable.DPZoomImageView_zoomable, true);
        advancedMode = array.getInt(R.styleable.DPZoomImageView_advancedMode, 0);

        array.recycle();

        // Create attacher after custom attrs initialized.
        attacher = new ZoomAttacher(this);
        attacher.setZoomable(zoomable);
        // Subscribes to the connection lifecycle so onStart, onStop and onDestroy reach this view.
        registerLifecycle();

        // We want to be in MATRIX scale type
        super.setScaleType(ImageView.ScaleType.MATRIX);
        // Apply any previously set vars
        if (null != pendingScaleType) {
            // Routes the stored value through setScaleType now that the attacher exists, so it
            // lands in the attacher and not the ImageView.
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    private void registerLifecycle() {
        // The lifecycle field comes from the superclass; if ConnectionMonitors yields null, this
        // view gets no start, stop or destroy callbacks.
        if (lifecycle == null) {
            lifecycle = ConnectionMonitors.get(getContext());
        }
        if (lifecycle != null) {
            lifecycle.addListener(this);
        }
    }

    /**
     * Returns true if the Attacher has a drawable which is currently zoomed in.
     */
    public boolean isZoomed() {
        return attacher.isZoomed();
    }

    public ZoomAttacher getAttacher() {
        return attacher;
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        // Reports the attacher's scale type, since the ImageView itself is always kept in MATRIX.
        return attacher.getScaleType();
    }

    @Override
    public Matrix getImageMatrix() {
        return attacher.getImageMatrix();
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Listeners go to the attacher instead of the view's own listener slots.
        attacher.setOnLongClickListener(l);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        attacher.setOnClickListener(l);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // The attacher is null only until initAttributes runs, so early calls are deferred through
        // pendingScaleType.
        if (null == attacher) {
            pendingScaleType = scaleType;
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    void updateAnimatedImageFrame(Bitmap frame) {
        // Calls the superclass version directly so each animation frame skips this class's
        // override and does not reset zoom state or refit the matrix.
        super.setImageDrawableInternal(new BitmapDrawable(getResources(), frame), false, true);
    }

    @Override
    protected void setImageDrawableInternal(Drawable drawable, final boolean drawableChanged,
            boolean immediately) {
        super.setImageDrawableInternal(drawable, drawableChanged, immediately);

        // Guards against drawable changes made before initAttributes has created the attacher.
        if (null != attacher) {
            // Make sure we're ok with drawable change
            super.setScaleType(ImageView.ScaleType.MATRIX);
            // Re-evaluates zoom after a download or placeholder may have turned it off; update
            // then refits the matrix to the new drawable.
            attacher.setZoomable(isZoomEnabled());
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Refits the attacher's matrix to the new drawable's size.
        attacher.update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        attacher.update();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refits only when the view bounds actually changed, avoiding redundant matrix work on
        // same-size layouts.
        if (changed) {
            attacher.update();
        }
        return changed;
    }

    /**
     * Check if scale is allowed for image
     */
    public boolean isZoomEnabled() {
        // The mode overrides the zoomable flag: with advancedMode 1 and zoomable false this
        // returns true, and only mode 0 or unknown modes fall through to zoomable.
        switch (advancedMode) {
        case 1:
        case 2:
            return true;
        case 21:
            // the gyroscope mode pans the image instead of zooming
            return false;
        default:
            return zoomable;
        }
    }

    public void setZoomable(boolean zoomable) {
        // advancedMode won't have a dependency on zoomable.
        if (advancedMode == 0) {
            this.zoomable = zoomable;
            attacher.setZoomable(zoomable);
        }
    }

    /**
     * Register a callback to be invoked when the photo is tapped.
     * 
     * @param listener Listener to set
     */
    public void setOnPhotoTapListener(PhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    /**
     * Register a callback to be invoked when the view is tapped outside the photo.
     * 
     * @param listener - Listener to set
     */
    public void setOnOutsidePhotoTapListener(OutsidePhotoTapListener listener) {
        attacher.setOnOutsidePhotoTapListener(listener);
    }

    /**
     * Register a callback to be invoked when the View is tapped with a single
     * tap.
     * 
     * @param listener - Listener to set
     */
    public void setOnViewTapListener(ViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setOnViewDragListener(ViewDragListener l) {
        attacher.setOnViewDragListener(l);
    }

    /**
     * Callback for double tap events
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        attacher.setOnDoubleTapListener(listener);
    }

    public void setOnSingleFlingListener(SingleFlingListener listener) {
        attacher.setOnSingleFlingListener(listener);
    }

    /* (non-Javadoc)
     * @see com.dianping.imagemanager.DPNetworkImageView#onDownloadStarted(com.dianping.imagemanager.utils.downloadphoto.PhotoRequest)
     */
    @Override
    public void onDownloadStarted(PhotoRequest request) {

        super.onDownloadStarted(request);
        // Zoom stays off while the request is in flight, until onDownloadSucceed or a drawable
        // change turns it back on.
        attacher.setZoomable(false);
    }

    /* (non-Javadoc)
     * @see com.dianping.imagemanager.DPNetworkImageView#onDownloadSucceed(com.dianping.imagemanager.utils.downloadphoto.PhotoRequest, com.dianping.imagemanager.utils.downloadphoto.DownloadResult)
     */
    @Override
    public void onDownloadSucceed(PhotoRequest request, DownloadResult result) {

        super.onDownloadSucceed(request, result);
        if (null != attacher) {
            // Make sure we're ok with drawable change
            super.setScaleType(ImageView.ScaleType.MATRIX);
            attacher.setZoomable(isZoomEnabled());
            attacher.update();
        }

        // The gyroscope listener starts only once the image has loaded, and zoom is forced off
        // again after the generic re-enable above.
        if (advancedMode == 21) {
            initSensor();
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            listening = true;
            attacher.setZoomable(false);
        }
    }

    /* (non-Javadoc)
     * @see com.dianping.imagemanager.DPNetworkImageView#loadPlaceHolder(int)
     */
    @Override
    protected void loadPlaceHolder(int resId) {
        // Turns zoom off before the placeholder is shown, so the placeholder cannot be zoomed.
        attacher.setZoomable(false);
        super.loadPlaceHolder(resId);
    }

    public void setAdvancedMode(int advancedMode) {
        // Acts only on an actual change. Switching to 21 registers at once only if data is already
        // loaded; otherwise onDownloadSucceed registers later. Leaving 21 unregisters only if the
        // sensor was ever looked up.
        if (this.advancedMode != advancedMode) {
            this.advancedMode = advancedMode;
            attacher.setAdvancedMode(advancedMode);

            if (this.advancedMode == 21) {
                initSensor();
                if (getDataRequireState() == DataRequireState.SUCCEED) {
                    // it's already loaded, we can register listener
                    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                    listening = true;
                    attacher.setZoomable(false);
                }
            } else if (sensorRegistered) {
                sensorManager.unregisterListener(this);
                listening = false;
            }
        }
    }

    /**
     * Synchronized and idempotent: the manager and sensor are fetched once and reused by every
     * later registration.
     */
    private synchronized void initSensor() {
        if (!sensorRegistered) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            sensorRegistered = true;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // After the first event, a Y rate of 0.5 scrolls by (100, 100) and -0.3 by (-60, 100),
        // while 0.1 is below the threshold and does nothing; the int cast truncates toward zero.
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // the first event only records the timestamp
            if (lastTimestamp != 0) {
                float axisY = event.values[1];
                if (Math.abs(axisY) > scaleThreshold) {
                    attacher.scrollBy((int) (axisY * 200), 100);
                }
            }
            lastTimestamp = event.timestamp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onStart() {
        // Re-registers after a stop, but only in gyroscope mode with an image already loaded.
        if (advancedMode == 21 && getDataRequireState() == DataRequireState.SUCCEED) {
            initSensor();
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            listening = true;
        }
    }

    @Override
    public void onStop() {
        // Pairs with onStart, so no sensor events arrive while stopped.
        if (listening && sensorRegistered) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onDestroy() {
        if (attacher != null) {
            // Releases the attacher, stops sensor events, resets to normal mode and detaches from
            // the lifecycle, so no further callbacks reach this view.
            attacher.cleanup();
        }
        if (listening && sensorRegistered) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
        advancedMode = 0;
        lifecycle.removeListener(this);
    }

    @Override
    protected boolean isTargetSizeValid() {
        // Any advanced mode sets an unbounded target size so the full-resolution image is
        // requested, and reports the size as valid whatever the view's measured size.
        if (advancedMode != 0) {
            //any advanced imageview will load the original image
            targetImageWidth = Integer.MAX_VALUE;
            targetImageHeight = Integer.MAX_VALUE;
            return true;
        } else {
            return super.isTargetSizeValid();
        }
    }

    @Override
    protected boolean isNormalMode() {
        // True only in mode 0; any advanced mode is treated as non-normal by the superclass.
        return advancedMode == 0;
    }
}
