/*
 * A horizontal video trimming strip: a scrolling row of thumbnails with two draggable handles that
 * bound a selected time range, plus border bars and a text showing the selected length in seconds.
 * The child views are built only on the first layout pass, when onLayoutChange runs layoutViews
 * once to size the thumbnails from the measured width. setVideo then rebuilds the adapter and
 * resets the handles. Dragging a handle changes its FrameLayout margins, and the selection is
 * derived from those margins plus the list's accumulated scroll offset, converted by a per-pixel
 * factor that updateAdapter derives from the video length and the maximum selectable duration.
 * Each change goes to SelectionListener, and releasing a handle also reports that the selection
 * finished.
 */
package com.dianping.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.util.Log2;
import com.dianping.util.ScreenUtils;
import com.dianping.video.R;

import java.text.DecimalFormat;

/**
 * Implements both listeners itself: the layout-change callback triggers the one-time view
 * construction, and the touch callback is installed only on the two handle frames.
 */
public class VideoThumbnailListView extends FrameLayout implements View.OnLayoutChangeListener, View.OnTouchListener {
    private static final String TAG = "VideoThumbnailListView";

    /**
     * Minimum selectable length in ms; updateAdapter turns it into minSelectionWidth, the smallest
     * gap in pixels the handles may keep.
     */
    private static final int DEFAULT_MIN_CLICK_TIME = 3 * 1000; // ms
    private static final int MODE_NONE = 0;
    private static final int MODE_LEFT = 1;
    private static final int MODE_RIGHT = 2;

    /**
     * Extra touch area in pixels: each handle frame is this much wider than its image on the inner
     * side and this much taller above and below. The right handle's image starts this far inside
     * its frame, which is why HANDLE_MARGIN appears in every right-edge calculation.
     */
    private static final int HANDLE_MARGIN = 20;
    private static final int BAR_MARGIN = HANDLE_MARGIN;

    private SelectionListener selectionListener;
    private RecyclerView thumbnailList;
    private ThumbnailAdapter adapter;
    private View topBorder, bottomBorder;
    private FrameLayout leftHandle, rightHandle;
    private ImageView leftHandleImage, rightHandleImage;
    private TextView durationText;
    private String videoPath;
    private long videoDuration;
    private int viewWidth;
    private int timelineWidth;
    /**
     * Number of thumbnails across the timeline; it fixes thumbWidth and, via frameInterval, how
     * many milliseconds each thumbnail covers.
     */
    private int visibleThumbnailCount = 10;
    private int thumbnailCount;
    private int thumbWidth;
    private int thumbHeight;
    private long frameInterval = 1000L;
    /**
     * Horizontal scroll of the thumbnail list in pixels, summed from onScrolled deltas;
     * getSelection adds it to the handle positions.
     */
    private int scrollOffset;
    /**
     * Smallest allowed distance in pixels between the inner edges of the two handle images.
     */
    private int minSelectionWidth = 30;
    private int minClickTime = DEFAULT_MIN_CLICK_TIME;
    /**
     * Longest span in ms the visible timeline represents; longer videos become a scrollable strip.
     */
    private long maxSelectedDuration = 15000L;// ms
    /**
     * Horizontal inset of the timeline in pixels and also the width of each handle image, so at
     * rest each image fills one inset.
     */
    private int sidePadding;
    /**
     * Holds milliseconds per timeline pixel, since it is derived from durations in milliseconds.
     */
    private double secondsPerPixel;
    /**
     * Raw screen X of the previous touch; raw coordinates are used because the handle receiving
     * the events moves under the finger, which would shift coordinates local to it.
     */
    private int lastTouchX;
    private int selectMode;
    private Handler handler;

    public VideoThumbnailListView(Context context) {
        super(context);
        init();
    }

    public VideoThumbnailListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setLeftPadding(int leftPadding) {
    }

    public void setRightPadding(int rightPadding) {
    }

    public void setMaxSelectedDuration(long duration) {
        this.maxSelectedDuration = duration;
    }

    public void setOnVideoSelectionChangedListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setVideo(String videoPath, long duration) {
        this.videoPath = videoPath;
        this.videoDuration = duration;
        updateAdapter();
        updateLayout();
    }

    private void init() {
        sidePadding = ScreenUtils.dip2px(getContext(), 10);//控件内边距
        addOnLayoutChangeListener(this);// viewWidth需要layout完才能算出
    }

    public void setMinClickTime(int time) {
        // This scales the current width by the ratio of the new time to the current one, for
        // example 30 px at 3000 ms becomes 60 at 6000 ms. updateAdapter recomputes it from the
        // timeline once a video is set.
        minSelectionWidth = (int) (minSelectionWidth * time * 1.0f / minClickTime);
        minClickTime = time;
    }

    /**
     * Runs once, when getWidth is known. Example: a 1080 px view with 30 px sidePadding gives a
     * 1020 px timeline, 102 px thumbnails and a thumbHeight of 142 (1.4 × 102 = 142.8, truncated).
     */
    private void layoutViews() {
        viewWidth = getWidth();
        timelineWidth = viewWidth - sidePadding - sidePadding;
        thumbWidth = timelineWidth / visibleThumbnailCount;
        thumbHeight = (int) (1.4 * thumbWidth);

        // 注意顺序

        // 1、RecyclerView
        thumbnailList = new RecyclerView(getContext());
        // Scrolling moves the time window under the fixed handles, so the offset is updated and
        // the selection re-reported on every scroll step.
        thumbnailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView listView, int dx, int dy) {
                scrollOffset += dx;
                refreshSelection(false);
            }

            @Override
            public void onScrollStateChanged(RecyclerView listView, int state) {
                // nothing to do
            }
        });
        LayoutParams recyclerViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, thumbHeight);
        recyclerViewParams.gravity = Gravity.CENTER_VERTICAL;
        recyclerViewParams.leftMargin = sidePadding;
        recyclerViewParams.rightMargin = sidePadding;
        // FrameLayout draws children in the order added, so the list goes first and the text,
        // borders and handles are drawn over it. The handles, added last, are on top.
        addView(thumbnailList, recyclerViewParams);

        // 设置横向排列
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbnailList.setLayoutManager(linearLayoutManager);

        // 2、duration bar
        durationText = new TextView(getContext());
        durationText.setBackgroundColor(Color.parseColor("#B1000000"));
        durationText.setTextColor(Color.WHITE);
        durationText.setTextSize(14);
        durationText.setGravity(Gravity.CENTER);
        durationText.setSingleLine(true);
        // Covers the same area as the list at first; drags later change its margins so it spans
        // only the selected range.
        LayoutParams selectedTimeViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, thumbHeight);
        selectedTimeViewParams.gravity = Gravity.CENTER_VERTICAL;
        selectedTimeViewParams.leftMargin = sidePadding;
        selectedTimeViewParams.rightMargin = sidePadding;
        addView(durationText, selectedTimeViewParams);

        // 3、top bar
        topBorder = new View(getContext());
        topBorder.setBackgroundColor(Color.WHITE);
        // Five-pixel bars along the top and bottom; their side margins follow the handles during
        // drags.
        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
        borderParams.topMargin = BAR_MARGIN;
        borderParams.leftMargin = sidePadding;
        borderParams.rightMargin = sidePadding;
        borderParams.gravity = Gravity.TOP;
        addView(topBorder, borderParams);

        // 4、bottom bar
        bottomBorder = new View(getContext());
        bottomBorder.setBackgroundColor(Color.WHITE);
        LayoutParams bottomBorderParams = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
        bottomBorderParams.leftMargin = sidePadding;
        bottomBorderParams.rightMargin = sidePadding;
        bottomBorderParams.bottomMargin = BAR_MARGIN;
        bottomBorderParams.gravity = Gravity.BOTTOM;
        addView(bottomBorder, bottomBorderParams);

        // 5、left handle
        leftHandle = new FrameLayout(getContext());
        leftHandle.setOnTouchListener(this);
        leftHandleImage = new ImageView(getContext());
        leftHandleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        leftHandleImage.setImageResource(R.drawable.video_clip_left);
        // The frame around this image is HANDLE_MARGIN wider to the right and taller above and
        // below, enlarging the touch target toward the timeline.
        LayoutParams leftHandleImageParams = new LayoutParams(sidePadding, thumbHeight);
        leftHandleImageParams.leftMargin = 0;
        leftHandleImageParams.rightMargin = HANDLE_MARGIN;
        leftHandleImageParams.topMargin = HANDLE_MARGIN;
        leftHandleImageParams.bottomMargin = HANDLE_MARGIN;
        leftHandleImageParams.gravity = Gravity.CENTER_VERTICAL;
        leftHandle.addView(leftHandleImage, leftHandleImageParams);

        LayoutParams leftHandleParams = new LayoutParams(sidePadding + HANDLE_MARGIN, thumbHeight + HANDLE_MARGIN + HANDLE_MARGIN);
        leftHandleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(leftHandle, leftHandleParams);

        // 6、right handle
        rightHandle = new FrameLayout(getContext());
        rightHandle.setOnTouchListener(this);
        rightHandleImage = new ImageView(getContext());
        rightHandleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rightHandleImage.setImageResource(R.drawable.video_clip_right);
        LayoutParams rightHandleImageParams = new LayoutParams(sidePadding, thumbHeight);
        rightHandleImageParams.leftMargin = HANDLE_MARGIN;
        rightHandleImageParams.rightMargin = 0;
        rightHandleImageParams.topMargin = HANDLE_MARGIN;
        rightHandleImageParams.bottomMargin = HANDLE_MARGIN;
        rightHandleImageParams.gravity = Gravity.CENTER_VERTICAL;
        rightHandle.addView(rightHandleImage, rightHandleImageParams);

        LayoutParams rightHandleParams = new LayoutParams(sidePadding + HANDLE_MARGIN, thumbHeight + HANDLE_MARGIN + HANDLE_MARGIN);
        // Puts the frame's right edge on the view's right edge. With a 1080 px view and 30 px
        // padding the frame starts at 1030 and its image at 1050, the end of the timeline.
        rightHandleParams.leftMargin = viewWidth - (sidePadding + HANDLE_MARGIN);
        rightHandleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(rightHandle, rightHandleParams);

        refreshSelection(true);
        // Builds the adapter if setVideo supplied a path before this first layout.
        updateAdapter();
    }

    private void updateAdapter() {
        // Nothing to build before layoutViews has created the list or before setVideo has given a
        // path.
        if (thumbnailList == null || TextUtils.isEmpty(videoPath)) {
            return;
        }
        // Short videos fill the timeline; longer ones map maxSelectedDuration onto it. Example
        // with a 1020 px timeline, minClickTime 3000 and max 15000: a 10000 ms video gives
        // frameInterval 1000, minSelectionWidth 1020×3000/10000 = 306 px and about 9.8 ms per
        // pixel.
        if (videoDuration < maxSelectedDuration) {
            frameInterval = videoDuration / visibleThumbnailCount;
            minSelectionWidth = (int) (timelineWidth * minClickTime / videoDuration);
            secondsPerPixel = (videoDuration * 1.0 / timelineWidth);
        } else {
            // Example: a 60000 ms video gives frameInterval 1500, minSelectionWidth
            // 1020×3000/15000 = 204 px and about 14.7 ms per pixel.
            frameInterval = maxSelectedDuration / visibleThumbnailCount;
            minSelectionWidth = (int) (timelineWidth * minClickTime / maxSelectedDuration);
            secondsPerPixel = (maxSelectedDuration * 1.0 / timelineWidth);
        }
        // One thumbnail per frameInterval, truncated: 10 for the 10000 ms example, 40 for the
        // 60000 ms one, making the strip four timelines long.
        thumbnailCount = (int) (videoDuration / frameInterval);
        // Releases the old provider before a new one replaces it.
        if (adapter != null) {
            adapter.release();
        }
        ThumbnailProvider provider = new ThumbnailProvider(videoPath, frameInterval, thumbHeight);
        adapter = new ThumbnailAdapter(provider, thumbnailCount, thumbWidth, thumbHeight);
        scrollOffset = 0;
        thumbnailList.setAdapter(adapter);
    }

    /**
     * Returns handles, borders and duration text to the full-timeline positions layoutViews gave
     * them, discarding drag margins; does nothing until layoutViews has created those views.
     */
    public void updateLayout() {
        if (durationText == null || topBorder == null || bottomBorder == null || leftHandle == null || rightHandle == null) {
            return;
        }
        // 3、duration数字
        LayoutParams selectedTimeViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, thumbHeight);
        selectedTimeViewParams.gravity = Gravity.CENTER_VERTICAL;
        selectedTimeViewParams.leftMargin = sidePadding;
        selectedTimeViewParams.rightMargin = sidePadding;
        durationText.setLayoutParams(selectedTimeViewParams);

        // 4、top
        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
        borderParams.topMargin = BAR_MARGIN;
        borderParams.leftMargin = sidePadding;
        borderParams.rightMargin = sidePadding;
        borderParams.gravity = Gravity.TOP;
        topBorder.setLayoutParams(borderParams);

        // 5、bottom
        LayoutParams bottomBorderParams = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
        bottomBorderParams.leftMargin = sidePadding;
        bottomBorderParams.rightMargin = sidePadding;
        bottomBorderParams.bottomMargin = BAR_MARGIN;
        bottomBorderParams.gravity = Gravity.BOTTOM;
        bottomBorder.setLayoutParams(bottomBorderParams);

        // 6、left line
        LayoutParams leftHandleParams = new LayoutParams(sidePadding + HANDLE_MARGIN, thumbHeight + HANDLE_MARGIN + HANDLE_MARGIN);
        leftHandleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        leftHandle.setLayoutParams(leftHandleParams);

        // 7、right line
        LayoutParams rightHandleParams = new LayoutParams(sidePadding + HANDLE_MARGIN, thumbHeight + HANDLE_MARGIN + HANDLE_MARGIN);
        rightHandleParams.leftMargin = viewWidth - (sidePadding + HANDLE_MARGIN);
        rightHandleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        rightHandle.setLayoutParams(rightHandleParams);

        durationText.requestLayout();
        topBorder.requestLayout();
        bottomBorder.requestLayout();
        leftHandle.requestLayout();
        rightHandle.requestLayout();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (leftHandle == view || rightHandle == view) {
            if (action == MotionEvent.ACTION_DOWN) {
                setSelectMode(leftHandle == view ? MODE_LEFT : MODE_RIGHT);
                lastTouchX = (int) event.getRawX();
            } else if (MotionEvent.ACTION_MOVE == action) {
                // lastTouchX is updated after every processed event, so each MOVE applies only its
                // own increment.
                int offsetPositonX = (int) event.getRawX() - lastTouchX;
                // After the int casts a delta below 1 is 0, so such events skip the relayout.
                if (Math.abs(offsetPositonX) < 1) {
                    lastTouchX = (int) event.getRawX();
                    return true;
                }
                if (selectMode == MODE_LEFT) {
                    // This leftMargin equals the selection start on the timeline, since the image
                    // begins at leftMargin and the timeline at sidePadding.
                    int newLeftPadding = offsetPositonX + ((LayoutParams) leftHandle.getLayoutParams()).leftMargin;
                    int rightMargin = ((LayoutParams) rightHandle.getLayoutParams()).leftMargin;
                    // 最小
                    if (newLeftPadding + sidePadding + minSelectionWidth > rightMargin + HANDLE_MARGIN) {
                        newLeftPadding = rightMargin + HANDLE_MARGIN - sidePadding - minSelectionWidth;
                    }
                    // 最大
                    if (newLeftPadding < 0) {
                        newLeftPadding = 0;
                    }
                    LayoutParams leftParams = (LayoutParams) leftHandle.getLayoutParams();
                    leftParams.leftMargin = newLeftPadding;
                    leftHandle.setLayoutParams(leftParams);
                    LayoutParams topParams = (LayoutParams) topBorder.getLayoutParams();
                    topParams.leftMargin = sidePadding + newLeftPadding;
                    topBorder.setLayoutParams(topParams);
                    LayoutParams bottomParams = (LayoutParams) bottomBorder.getLayoutParams();
                    bottomParams.leftMargin = sidePadding + newLeftPadding;
                    bottomBorder.setLayoutParams(bottomParams);
                    LayoutParams durationTextParams = (LayoutParams) durationText.getLayoutParams();
                    durationTextParams.leftMargin = newLeftPadding + sidePadding;
                    durationText.setLayoutParams(durationTextParams);
                    refreshSelection(false);

                } else {
                    Log2.debug(TAG, "move right line offsetPositonX=" + offsetPositonX);
                    // leftMargin plus rightMargin stays constant across drags, so rightMargin is
                    // how far the frame sits left of its starting position.
                    int leftMargin = ((LayoutParams) rightHandle.getLayoutParams()).leftMargin;
                    int rightMargin = ((LayoutParams) rightHandle.getLayoutParams()).rightMargin;
                    float newLeftPadding = leftMargin + offsetPositonX;
                    int leftMarginOther = ((LayoutParams) leftHandle.getLayoutParams()).leftMargin;
                    // 最小
                    if (leftMarginOther + sidePadding + minSelectionWidth > newLeftPadding + HANDLE_MARGIN) {
                        newLeftPadding = leftMarginOther + sidePadding + minSelectionWidth - HANDLE_MARGIN;
                        Log2.warn(TAG, "check 1 newLeftPadding=" + newLeftPadding);
                    }
                    // Caps at the starting position, the end of the timeline; checked last, so it
                    // wins over the minimum-width rule.
                    if (newLeftPadding > viewWidth - sidePadding - HANDLE_MARGIN) {
                        newLeftPadding = viewWidth - sidePadding - HANDLE_MARGIN;
                        Log2.warn(TAG, "check 2 newLeftPadding=" + newLeftPadding);
                    }
                    // Example: moving from 1030 with rightMargin 0 to 900 gives rightMargin 130,
                    // and the bars then end at 1080 - 30 - 130 = 920, the right image's left edge
                    // (900 + 20).
                    float newRightMargin = leftMargin + rightMargin - newLeftPadding;
                    Log2.debug(TAG, "move right newLeftPadding=" + newLeftPadding);
                    LayoutParams rightParams = (LayoutParams) rightHandle.getLayoutParams();
                    rightParams.leftMargin = (int) newLeftPadding;
                    rightParams.rightMargin = (int) newRightMargin;
                    rightHandle.setLayoutParams(rightParams);
                    LayoutParams topParams = (LayoutParams) topBorder.getLayoutParams();
                    topParams.rightMargin = (int) (sidePadding + newRightMargin);
                    topBorder.setLayoutParams(topParams);
                    LayoutParams bottomParams = (LayoutParams) bottomBorder.getLayoutParams();
                    bottomParams.rightMargin = (int) (sidePadding + newRightMargin);
                    bottomBorder.setLayoutParams(bottomParams);
                    LayoutParams durationTextParams = (LayoutParams) durationText.getLayoutParams();
                    durationTextParams.rightMargin = (int) (sidePadding + newRightMargin);
                    durationText.setLayoutParams(durationTextParams);
                    refreshSelection(false);
                }
                lastTouchX = (int) event.getRawX();
            } else if (MotionEvent.ACTION_UP == action) {
                // Ends the drag, reports the final range, then the finish callback.
                setSelectMode(MODE_NONE);
                lastTouchX = 0;
                refreshSelection(true);
                if (selectionListener != null) {
                    selectionListener.onSelectionFinished();
                }
            }
            return true;
        }
        return false;
    }

    private void setSelectMode(int mode) {
        this.selectMode = mode;
    }

    /**
     * Both ends are timeline pixels plus scrollOffset, times ms per pixel, truncated. Example:
     * left margin 100 and scrollOffset 500 at 15 ms per pixel give a start of 9000 ms; with no
     * drag or scroll the end is timelineWidth pixels.
     */
    private long[] getSelection() {
        int startX = ((LayoutParams) leftHandle.getLayoutParams()).leftMargin + scrollOffset;
        int endX = ((LayoutParams) rightHandle.getLayoutParams()).leftMargin + HANDLE_MARGIN - sidePadding + scrollOffset;
        return new long[]{(long) (startX * secondsPerPixel), (long) (endX * secondsPerPixel)};
    }

    private void refreshSelection(boolean force) {
        long[] offset = getSelection();
        // Lengths up to 1 s show no decimal, longer ones one decimal, for example 12.34 becomes
        // "12.3s".
        float duration = (offset[1] - offset[0]) / 1000.f;
        DecimalFormat f = duration <= 1 ? new DecimalFormat("##0") : new DecimalFormat("##0.0");
        String durationStr = f.format(duration);
        durationText.setText(durationStr + "s");
        // The listener gets milliseconds, not the seconds shown in the text.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(offset[0], offset[1]);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top
            , int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Removed first so later layouts don't rebuild the children.
        removeOnLayoutChangeListener(this);
        layoutViews();
    }

    /**
     * Times are ms from the video start. onSelectionChanged fires on each drag step and scroll;
     * onSelectionFinished fires when a handle is released.
     */
    public interface SelectionListener {
        void onSelectionChanged(long startTime, long endTime);

        void onSelectionFinished();
    }

    private static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailImage;

        public ThumbnailViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Item count and size are fixed at construction; images come from the provider by position.
     */
    public static class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> implements ThumbnailProvider.ThumbnailListener {
        private ThumbnailProvider provider;
        private int thumbWidth;
        private int thumbHeight;
        private int itemCount;

        public ThumbnailAdapter(ThumbnailProvider provider, int itemCount, int width, int height) {
            this.provider = provider;
            this.provider.setThumbnailListener(this);
            this.itemCount = itemCount;
            thumbWidth = width;
            thumbHeight = height;

        }

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each item is thumbWidth by thumbHeight, so visibleThumbnailCount items span the
            // timeline.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(thumbWidth, thumbHeight);
            imageView.setLayoutParams(params);

            ThumbnailViewHolder thumbnailViewHolder = new ThumbnailViewHolder(imageView);
            thumbnailViewHolder.thumbnailImage = imageView;
            return thumbnailViewHolder;
        }

        @Override
        public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
            // A null bitmap still clears the image, so a recycled view stops showing the previous
            // position's thumbnail.
            Bitmap bmp = provider.getThumbnail(position);
            if (bmp != null) {
                holder.thumbnailImage.setImageBitmap(bmp);
            } else {
                holder.thumbnailImage.setImageBitmap(null);
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onFetchThumbnailComplete(int index, Bitmap bitmap) {
            Log2.debug(TAG, "onFetchThumbnailComplete index=" + index);
            notifyItemChanged(index);
        }

        /**
         * Called before this adapter is replaced and when the view is detached.
         */
        public void release() {
            provider.release();
        }
    }
}
