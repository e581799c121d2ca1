/*
 * Runs a drag-to-the-end slider check in a dialog and submits the drag as behavior data.
 * onCreateView builds the title, a track with a square thumb and a refresh label in code, and
 * onViewCreated sends the thumb's touches to onThumbTouch. onThumbTouch records each touch sample
 * and, on release, either submits or springs the thumb back. submit turns the samples into
 * trajectory JSON for BehaviorVerifier, with this fragment as its callback. Success dismisses the
 * dialog and forwards to the listener; an error shows a toast, springs the thumb back and then
 * posts a refresh task.
 */
package com.meituan.android.yoda.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.theme.UiThemeManager;
import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.verify.BehaviorVerifier;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滑块验证弹窗：拖动滑块到最右端后把拖动轨迹作为行为信息提交；未拖到头时滑块弹回。
 */
public final class SliderDialogFragment extends BaseDialogFragment implements VerifyCallback {
    private View track;
    private View thumb;
    private TextView refreshView;
    /**
     * Touch samples of the current drag, each {rawX, rawY, ms since the drag began, pressure};
     * cleared on ACTION_DOWN and on refresh.
     */
    private final List<float[]> points = new ArrayList<>();
    /**
     * Raw screen X of the ACTION_DOWN; the thumb's offset is measured from it.
     */
    private float downX;
    private long startTime;

    /**
     * Only the request code goes into the arguments bundle; the listener and result callback are
     * set as plain fields.
     */
    public static SliderDialogFragment newInstance(String requestCode, VerifyCallback listener, ResultCallback<Integer> cb) {
        SliderDialogFragment dialogFragment = new SliderDialogFragment();
        dialogFragment.listener = listener;
        dialogFragment.intCallback = cb;
        Bundle bundle = new Bundle();
        bundle.putString("request_code", requestCode);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.YodaDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int space = (int) YodaUtils.dpToPx(16);
        int size = (int) YodaUtils.dpToPx(40);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(space, space, space, space);
        TextView title = new TextView(inflater.getContext());
        title.setText("请拖动滑块完成验证");
        title.setTextColor(UiThemeManager.getConfig().getTextColor());
        root.addView(title);
        FrameLayout trackLayout = new FrameLayout(inflater.getContext());
        trackLayout.setBackgroundColor(UiThemeManager.getConfig().getFrameColor());
        thumb = new View(inflater.getContext());
        thumb.setBackgroundColor(UiThemeManager.getConfig().getPrimaryColor());
        // The thumb starts at the track's left edge and is moved with translationX, not by layout.
        trackLayout.addView(thumb, new FrameLayout.LayoutParams(size, size));
        LinearLayout.LayoutParams trackParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        trackParams.topMargin = space;
        root.addView(trackLayout, trackParams);
        track = trackLayout;
        refreshView = new TextView(inflater.getContext());
        refreshView.setText("刷新");
        refreshView.setGravity(Gravity.END);
        refreshView.setPadding(space, space, 0, 0);
        refreshView.setTextColor(UiThemeManager.getConfig().getTextColor());
        root.addView(refreshView);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView.setOnClickListener(SliderClickListener.create(this));
        thumb.setOnTouchListener(this::onThumbTouch);
    }

    private boolean onThumbTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            points.clear();
            downX = event.getRawX();
            startTime = System.currentTimeMillis();
        }
        // Furthest offset the thumb may travel: track width minus thumb width, e.g. 300 − 40 = 260
        // px.
        float maxX = track.getWidth() - thumb.getWidth();
        // Offset is the finger's travel since ACTION_DOWN, clamped to 0..maxX: with maxX 260, a
        // travel of 300 gives 260 and a travel of −20 gives 0.
        thumb.setTranslationX(Math.max(0, Math.min(maxX, event.getRawX() - downX)));
        // DOWN, MOVE and UP events all add a sample, so the trajectory includes the press and
        // release points.
        points.add(new float[]{event.getRawX(), event.getRawY(), System.currentTimeMillis() - startTime, event.getPressure()});
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a release with the thumb at the clamped end counts as done; any shorter drag
            // animates back to 0 with no callback.
            if (thumb.getTranslationX() >= maxX) {
                submit();
            } else {
                new SliderAnimHelper(thumb).start(null);
            }
        }
        // Returning true consumes ACTION_DOWN, which is what makes the view deliver the following
        // MOVE and UP events here.
        return true;
    }

    private void submit() {
        // A disabled view does not pass touches to its touch listener, so the thumb stays put
        // while the result is pending; refresh enables it again.
        thumb.setEnabled(false);
        LinkedList<List<float[]>> trajectory = new LinkedList<>();
        // A single stroke, copied so that later clearing of points does not change the submitted
        // list.
        trajectory.add(new ArrayList<>(points));
        int[] location = new int[2];
        track.getLocationOnScreen(location);
        String behavior = new BehaviorVerifier.TrajectoryBuilder()
                .setZone(location[0], location[1])
                .setClient(track.getWidth(), track.getHeight())
                .setTimestamp(startTime, System.currentTimeMillis())
                .setCount(points.size())
                .setTimeout(0)
                .setTrajectory(trajectory)
                .toJson();
        // requestCode and action come from the base dialog class; the result comes back to
        // onSuccess or onError below.
        new BehaviorVerifier(getActivity(), this, behavior, action).verify(requestCode);
    }

    void onRefreshClicked(View v) {
        refresh();
    }

    /**
     * Resets for a new try: empties the samples, re-enables the thumb and puts it back at the
     * start without animation.
     */
    void refresh() {
        points.clear();
        thumb.setEnabled(true);
        thumb.setTranslationX(0);
    }

    @Override
    void finishDialog() { }

    @Override
    public void onSuccess(String requestCode, String yodaResponse) {
        // Dismisses before forwarding, and forwards only when a listener was set.
        dismissQuietly();
        if (listener != null) {
            listener.onSuccess(requestCode, yodaResponse);
        }
    }

    /**
     * The slider springs back and can be tried again.
     */
    @Override
    public void onError(String requestCode, Error e) {
        YodaUtils.showToast(refreshView, e.message);
        // The refresh task is posted from the animation's end, so the reset happens after the
        // thumb has slid back.
        new SliderAnimHelper(thumb).start(() -> thumb.post(SliderRefreshTask.create(this)));
    }

    @Override
    int getConfirmTypeValue() {
        // Verification type of the slider, the same value LauncherFactory routes to this dialog.
        return 71;
    }

    @Override
    String getStatsTag() {
        return "slider";
    }

    public interface SliderCallback {
        void onCallback();
    }

    /**
     * Springs the thumb back to the start, easing out.
     */
    static final class SliderAnimHelper {
        private final View thumb;

        SliderAnimHelper(View thumb) {
            this.thumb = thumb;
        }

        static float interpolate(float input) {
            float rest = 1 - input;
            // Ease-out cubic, 1 − (1 − t)^3: input 0.5 gives 1 − 0.125 = 0.875, so most of the
            // motion happens early.
            return 1 - rest * rest * rest;
        }

        void start(final SliderCallback callback) {
            // Animates from wherever the thumb is now back to 0 over 300 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(thumb.getTranslationX(), 0);
            animator.setDuration(300);
            animator.setInterpolator(SliderEasingInterpolator.getInstance());
            animator.addUpdateListener(SliderUpdateListener.create(this));
            // The end listener is added only for a non-null callback.
            if (callback != null) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        SliderCallbackTask.create(callback).run();
                    }
                });
            }
            animator.start();
        }

        void updateAnimation(ValueAnimator animation) {
            thumb.setTranslationX((float) animation.getAnimatedValue());
        }
    }
}
