/*
 * Pull-to-refresh header that shows a rotating icon and a status caption. The refresh layout
 * drives it through onStateChanged: pulling down or returning to idle starts a slow three-second
 * spin, refreshing speeds the same animation to one second, and release-to-refresh only changes
 * the caption. onFinish reports the outcome in the caption. The header moves with the content,
 * takes no horizontal drag, and leaves the other callbacks empty.
 */
package com.dianping.kmmhd.base.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmmhd.base.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class KmmRefreshHeader extends LinearLayout implements RefreshHeader {

    private Context context;
    private TextView titleText;
    private LinearLayout innerLayout;
    protected ImageView progressBar;
    private RotateAnimation rotateAnimation;
    private String tag = "KmmRefreshHeader";
    private boolean pullDownStarted = true;

    public KmmRefreshHeader(@NonNull Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public KmmRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public KmmRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    @RequiresApi(api = 21)
    public KmmRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView(context);
    }

    /**
     * Inflates refresh_header into this layout and looks up the caption and icon inside fl_inner,
     * so that layout must contain pull_to_refresh_text and progress_bar. The rotation turns a full
     * 360 degrees about the icon's centre at constant speed and repeats without end; its duration
     * is reset per state later.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.refresh_header,this);
        innerLayout = (LinearLayout)findViewById(R.id.fl_inner);
        titleText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_text);
        progressBar = (ImageView) innerLayout.findViewById(R.id.progress_bar);

        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Empty: the header keeps its layout colours whatever the refresh layout passes in.
     */
    @Override
    public void setPrimaryColors(int... primaryColors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headerHeight, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Success clears the spin and shows the completed caption; any other outcome only changes
        // the caption.
        if (success && progressBar!= null){
            progressBar.clearAnimation();
            titleText.setText("刷新完成");
        }
        else {
            titleText.setText("刷新失败");
        }

        // Requests no extra delay before the header closes.
        return 0;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // The header moves down together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not listed here leave caption and spin unchanged.
        switch (newState){
            // Idle and pulling share one branch: the caption returns to the pull prompt and the
            // slow spin is attached and restarted.
            case None:
            case PullDownToRefresh:
                titleText.setText("下拉刷新数据");
                Log.e(tag,"------下拉刷新数据");
                if (rotateAnimation != null){
                    pullDownStarted = false;
                    progressBar.setAnimation(rotateAnimation);
                    // Reset to 3000 ms because the Refreshing branch shortens the shared animation
                    // to 1000 ms.
                    rotateAnimation.setDuration(3000);
                    progressBar.startAnimation(rotateAnimation);
                }
                break;
            case Refreshing:
                titleText.setText("正在刷新");
                Log.e(tag,"------正在刷新");
                if (rotateAnimation != null){
                    // Same animation object, shortened to one second per turn, so the icon spins
                    // three times as fast while refreshing.
                    rotateAnimation.setDuration(1000);
                    progressBar.startAnimation(rotateAnimation);
                }

                break;
            // Only the caption changes; the spin started while pulling keeps running.
            case ReleaseToRefresh:
                Log.e(tag,"------释放更新数据");
                titleText.setText("释放更新数据");
                break;
        }
    }
}
