/*
 * Builds the pull-to-refresh indicator view by inflating a header layout into itself and pinning
 * its inner content to the top or bottom edge according to the pull mode. Only the six-argument
 * constructor creates the PullImageController. Pull progress and start/stop calls are forwarded to
 * that controller, so with the two-argument constructor those methods do nothing. Several
 * interface methods are intentionally empty.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sankuai.meituan.android.knb.R;

public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    protected final PullToRefreshBase.Mode mode;

    private RelativeLayout innerLayout;

    private final TextView labelView;
    private final ImageView imageView;

    private PullImageController loadingHelper;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        this.mode = mode;

        // Passing this as the root attaches the inflated children directly, so the findViewById
        // lookups below must come after this call.
        LayoutInflater.from(context).inflate(getDefaultVerticalLayout(), this);

        innerLayout = findViewById(R.id.fl_inner);
        labelView = findViewById(R.id.tv_text);
        imageView = findViewById(R.id.pull_to_refresh_image);

        // The cast holds because the inner layout's parent is this FrameLayout after inflation.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();
        // A footer (PULL_FROM_END) keeps its content at the top, while a header and any other mode
        // keep it at the bottom.
        switch (mode) {
            case PULL_FROM_END:
                lp.gravity = Gravity.TOP;
                break;
            case PULL_FROM_START:
            default:
                lp.gravity = Gravity.BOTTOM;
                break;
        }
    }

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, ShowType showType,
                         Drawable pullDrawable, Drawable releaseDrawable, int pullTextRes) {
        this(context, mode);

        // The enum has only TEXT and IMAGE, so exactly one of the label and the image is shown.
        switch (showType) {
            case TEXT:
                labelView.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                break;
            case IMAGE:
                labelView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                break;
        }

        // This is the only place the controller is created, which is why every delegating method
        // below checks for null.
        loadingHelper = new PullImageController(imageView, pullDrawable, releaseDrawable, pullTextRes);
    }

    /**
     * The background is applied to the inner layout, not to this frame, and is skipped while the
     * inner layout is still unset.
     */
    @Override
    public void setBackground(Drawable background) {
        if (null != this.innerLayout) {
            this.innerLayout.setBackgroundDrawable(background);
        }

    }

    @Override
    public void setBackgroundColor(int color) {
        if (null != this.innerLayout) {
            this.innerLayout.setBackgroundColor(color);
        }

    }

    public void setPullTextColor(int color) {
        this.labelView.setTextColor(color);
    }

    protected int getDefaultVerticalLayout() {
        return R.layout.titans_pull_to_refresh_header;
    }

    /**
     * Requires layout params to exist, so the view must already have been added to a parent.
     */
    public final void setHeight(int height) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = height;
        this.requestLayout();
    }

    public final void setWidth(int width) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.width = width;
        this.requestLayout();
    }

    /**
     * Reports the inner layout's measured height, so it is 0 until a layout pass has run.
     */
    public final int getContentSize() {
        return this.innerLayout.getHeight();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setLoadingDrawable(Drawable loadingDrawable) {
        if (null != loadingHelper) {
            loadingHelper.setPullDrawable(loadingDrawable);
        }
    }

    @Override
    public void setLoadingLayoutBackground(Drawable drawable) {
    }

    @Override
    public void setPullLabel(CharSequence label) {
        this.labelView.setText(label);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
    }

    @Override
    public void setTextTypeface(Typeface tf) {
    }

    @Override
    public void setLoadingVisible(boolean visible) {
    }

    public void reset() {
    }

    /**
     * Starting just shows the pull drawable, and stopping resets the controller back to its
     * initial state.
     */
    public void startAnimation() {
        if (loadingHelper != null) {
            loadingHelper.showPullDrawable();
        }
    }

    public void clearState() {
    }

    public void stopAnimation() {
        if (loadingHelper != null) {
            loadingHelper.reset();
        }
    }

    /**
     * The progress value is passed through unchanged, with no clamping done here.
     */
    public void onPullProgress(float progress) {
        if (loadingHelper != null) {
            loadingHelper.onPull(progress);
        }
    }

    public void setPullEndDrawable(Drawable drawable) {
        if (loadingHelper != null) {
            loadingHelper.setReleaseDrawable(drawable);
        }
    }

    private void setAnimating(boolean isAnimating) {
        if (loadingHelper != null) {
            loadingHelper.setAnimating(isAnimating);
        }
    }

    /**
     * Re-initialises the existing controller in place, and does nothing when the two-argument
     * constructor was used.
     */
    public void setLoadingDrawables(Drawable pullDrawable, Drawable releaseDrawable, int pullTextRes) {
        if (loadingHelper != null) {
            loadingHelper.init(pullDrawable, releaseDrawable, pullTextRes);
        }
    }

    /**
     * Each constant carries a numeric value, 0 for IMAGE and 1 for TEXT, returned by getTypeValue.
     */
    public enum ShowType {
        IMAGE(0),
        TEXT(1);

        private int type;

        ShowType(int type) {
            this.type = type;
        }

        public int getTypeValue() {
            return type;
        }
    }
}
