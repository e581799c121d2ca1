/*
 * Builds android.graphics.Matrix transforms that fit a video of one size into a view of another
 * size under each VideoScaleType. getMatrix returns scale-only matrices that are relative to the
 * view: a factor of 1 keeps content at view size on that axis, and the pivot decides which edge or
 * centre stays fixed. createTransformMatrix instead maps raw video pixels to view pixels with a
 * scale followed by a translate. applyScaleType uses it on an ImageView when the type maps to
 * MATRIX. Both sizes are fixed at construction.
 */
package com.dianping.imagemanager.video;

import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * 根据不同的缩放方式，计算Matrix /view size, video size
 */
public class ScaleMatrixCalculator {
    private Dimension viewSize;
    private Dimension videoSize;


    public ScaleMatrixCalculator(Dimension viewSize, Dimension videoSize) {
        this.viewSize = viewSize;
        this.videoSize = videoSize;
    }

    /**
     * Any type without a case here returns null.
     */
    public Matrix getMatrix(VideoScaleType type) {
        Matrix matrix = null;

        switch (type) {
            case FIT_X:
                matrix = createFitXMatrix();
                break;
            case FIT_XY:
                matrix = createFitXyMatrix();
                break;
            case FIT_START:
                matrix = createFitStartMatrix();
                break;
            case FIT_CENTER:
                matrix = createFitCenterMatrix();
                break;
            case FIT_END:
                matrix = createFitEndMatrix();
                break;

            case CENTER:
                matrix = createCenterMatrix(PivotPoint.CENTER);
                break;
            case CENTER_TOP_CROP:
                matrix = createCropMatrix(PivotPoint.CENTER_TOP);
                break;
            case CENTER_CROP:
                matrix = createCropMatrix(PivotPoint.CENTER);
                break;
            case CENTER_BOTTOM_CROP:
                matrix = createCropMatrix(PivotPoint.CENTER_BOTTOM);
                break;
            case CENTER_INSIDE:
                matrix = createCenterInsideMatrix();
                break;

            default:
                break;
        }

        return matrix;
    }


    private Matrix createScaleMatrix(final float scaleWidth, final float scaleHeight,
                                     final float pivotX, final float pivotY) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight, pivotX, pivotY);
        return matrix;
    }

    /**
     * The pivot is a point in view coordinates that stays fixed while scaling, so it sets which
     * side the content shrinks toward or overflows from.
     */
    private Matrix createPivotMatrix(final float scaleWidth, final float scaleHeight, PivotPoint pivotPoint) {
        switch (pivotPoint) {
            case LEFT_TOP:
                return createScaleMatrix(scaleWidth, scaleHeight, 0f, 0f);
            case LEFT_CENTER:
                return createScaleMatrix(scaleWidth, scaleHeight, 0f, viewSize.getHeight() / 2f);
            case LEFT_BOTTOM:
                return createScaleMatrix(scaleWidth, scaleHeight, 0f, viewSize.getHeight());
            case CENTER_TOP:
                return createScaleMatrix(scaleWidth, scaleHeight, viewSize.getWidth() / 2f, 0f);
            case CENTER:
                return createScaleMatrix(scaleWidth, scaleHeight, viewSize.getWidth() / 2f, viewSize.getHeight() / 2f);
            case CENTER_BOTTOM:
                return createScaleMatrix(scaleWidth, scaleHeight, viewSize.getWidth() / 2f, viewSize.getHeight());
            case RIGHT_TOP:
                return createScaleMatrix(scaleWidth, scaleHeight, viewSize.getWidth(), 0f);
            case RIGHT_CENTER:
                return createScaleMatrix(scaleWidth, scaleHeight, viewSize.getWidth(), viewSize.getHeight() / 2f);
            case RIGHT_BOTTOM:
                return createScaleMatrix(scaleWidth, scaleHeight, viewSize.getWidth(), viewSize.getHeight());
            default:
                throw new IllegalArgumentException("Illegal PivotPoint");
        }
    }

    private Matrix createFitMatrix(final PivotPoint pivotPoint) {
        final float screenWidth = viewSize.getWidth();
        final float screenHeight = viewSize.getHeight();

        // Example: view 1080x1920, video 1920x1080 gives ratios 0.5625 and 1.777, so min picks
        // 0.5625.
        final float scale = Math.min(screenWidth / videoSize.getWidth(), screenHeight / videoSize.getHeight());

        // Dividing by each axis's own ratio turns the uniform scale into a view-relative factor:
        // here x 1 and y 0.3164, so content is 607.5 px tall.
        return createPivotMatrix(scale / (screenWidth / videoSize.getWidth()), scale / (screenHeight / videoSize.getHeight()), pivotPoint);
    }

    /**
     * 适应屏幕显示
     */
    private Matrix createFitXyMatrix() {
        return createPivotMatrix(1f, 1f, PivotPoint.LEFT_TOP);
    }

    /**
     * 适应屏幕显示 - left-top
     */
    private Matrix createFitStartMatrix() {
        // 适应屏幕显示 - 左上角对齐
        return createFitMatrix(PivotPoint.LEFT_TOP);
    }


    /**
     * 适应屏幕显示 - center
     */
    private Matrix createFitCenterMatrix() {
        // 适应屏幕显示 - 居中对齐
        return createFitMatrix(PivotPoint.CENTER);
    }

    /**
     * 适应屏幕显示 - right-bottom
     */
    private Matrix createFitEndMatrix() {
        // 适应屏幕显示 - 右下角对齐
        return createFitMatrix(PivotPoint.RIGHT_BOTTOM);
    }

    /**
     * 适应X轴，保持宽高比
     */
    private Matrix createFitXMatrix() {
        // The factor is (videoH/videoW)·(viewW/viewH). For a 1920x1080 video in a 1080x1920 view
        // that is 0.3164, keeping full width with height 607.5. A video narrower than the view's
        // aspect ratio ends up taller than the view.
        return createPivotMatrix(1f, (float) videoSize.getHeight() / videoSize.getWidth() * (float) viewSize.getWidth() / (float) viewSize.getHeight(), PivotPoint.CENTER);
    }

    /**
     * 原始尺寸 Center
     */
    private Matrix createCenterMatrix(final PivotPoint pivotPoint) {
        // Undoes stretching to view size so content shows at native pixels; a 640x360 video in a
        // 1280x720 view gives 0.5, 0.5.
        return createPivotMatrix(videoSize.getWidth() / (float) viewSize.getWidth(), videoSize.getHeight() / (float) viewSize.getHeight(), pivotPoint);
    }

    /**
     * 裁剪到填满，并按 pivotPoint 对齐
     */
    private Matrix createCropMatrix(final PivotPoint pivotPoint) {
        final float screenWidth = viewSize.getWidth();
        final float screenHeight = viewSize.getHeight();

        // Max instead of min makes one axis overflow. A 1920x1080 video in a 1080x1920 view gives
        // a scale of 1.777, an x factor of 3.16 and a y factor of 1, and the pivot picks which
        // strip stays visible.
        final float scale = Math.max(screenWidth / videoSize.getWidth(), screenHeight / videoSize.getHeight());

        return createPivotMatrix(scale / (screenWidth / videoSize.getWidth()), scale / (screenHeight / videoSize.getHeight()), pivotPoint);
    }


    private Matrix createCenterInsideMatrix() {
        // A video no larger than the view on both axes keeps native size, centred; anything larger
        // is fitted and centred.
        if (videoSize.getWidth() <= viewSize.getWidth() && videoSize.getHeight() <= viewSize.getHeight()) {
            return createCenterMatrix(PivotPoint.CENTER);
        } else {
            // 大于View的size，和fitCenter一样
            return createFitCenterMatrix();
        }
    }


    public void applyScaleType(ImageView img, VideoScaleType type) {
        ImageView.ScaleType scaleType = type.toImageScaleType();
        img.setScaleType(scaleType);
        // Only the MATRIX scale type uses the image matrix, so other mapped types rely on
        // ImageView's own scaling.
        if (scaleType == ImageView.ScaleType.MATRIX) {
            img.setImageMatrix(createTransformMatrix(type));
        }
    }

    /**
     * Use postScale and postTranslate
     */
    public Matrix createTransformMatrix(VideoScaleType type) {
        Matrix matrix = new Matrix();

        // Despite the names, these hold the view size; ratio and ratioFill are the view/video
        // ratios for width and height.
        float widthRatio = viewSize.getWidth();
        float heightRatio = viewSize.getHeight();
        float dx, dy = 0.0f;
        float ratio = widthRatio / videoSize.getWidth();
        float ratioFill = heightRatio / videoSize.getHeight();

        switch (type) {
            case FIT_X:
                // Scales uniformly to view width and centres vertically, so dx is 0. A 1920x1080
                // video in a 1080x1920 view is 607.5 tall and gets dy 656.25.
                matrix.postScale(ratio, ratio);
                dx = (widthRatio - (videoSize.getWidth() * ratio)) / 2f;
                dy = (heightRatio - (videoSize.getHeight() * ratio)) / 2f;
                matrix.postTranslate(dx, dy);
                break;
            case CENTER_TOP_CROP:
            case CENTER_BOTTOM_CROP:
                // Scales uniformly to cover the view and centres horizontally. For a 1080x1920
                // video in a 1920x1080 view, the scaled height is 3413.3. Top crop keeps dy 0, and
                // bottom crop shifts by 1080-3413.3 = -2333.3 to align the bottom edges.
                ratio = Math.max(ratio, ratioFill);
                matrix.postScale(ratio, ratio);
                dx = (widthRatio - videoSize.getWidth() * ratio) / 2.0f;
                if (type == VideoScaleType.CENTER_TOP_CROP) {
                    dy = 0;
                } else if (type == VideoScaleType.CENTER_BOTTOM_CROP) {
                    dy = heightRatio - videoSize.getHeight() * ratio;
                }
                matrix.postTranslate(dx, dy);
                break;
        }

        // Types without a case here get an identity matrix.
        return matrix;
    }
}
