/*
 * Replaces the web page's title bar with a row of segment tabs built from the JS call's arguments.
 * On construction, the content view reads the "segments" array and sizes every tab to the widest
 * label, so all tabs have the same width. Each tab is a FrameLayout holding a label and a badge.
 * The tab's JS "index" is stored as the tag on both the frame and the label. Choosing a tab marks
 * it selected and reports its tag back through jsCallback, but only once some tab is already
 * selected. The JS "selected" value is 1-based and picks the tab shown first.
 */
package com.dianping.base.web.js;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.base.widget.BadgeView;
import com.dianping.base.web.indicator.RedDotDrawable;
import com.dianping.helper.DensityUtils;
import com.dianping.helper.Logger;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.webbase.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带分段标题能力
 */
public class SetSegmentsJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        // With no host there is nothing to attach a title bar to, so the call quietly does
        // nothing.
        JsHost jsHost = jsHost();
        if(jsHost != null){
            jsHost.setTitleBar(new SegmentsTitleWithRedDotBar(jsHost.getContext()));
        }
    }

    class SegmentsTitleWithRedDotBar extends BaseTitleBar {
        SegmentsTitleWithRedDotBar(Context context) {
            super(context);
        }

        @Override
        public TitleContent createTitleContentView() {
            return new SegmentsTitleWithREdDotBarContent(getContext());
        }

        /**
         * All state lives on this view: tabs are its direct children, and mCurrentIndex tracks the
         * selected child by position, not by JS index.
         */
        class SegmentsTitleWithREdDotBarContent extends LinearLayout implements OnClickListener, TitleContent {

            public SegmentsTitleWithREdDotBarContent(Context context) {
                this(context, null);
            }

            public SegmentsTitleWithREdDotBarContent(Context context,
                                                     @Nullable AttributeSet attrs) {
                this(context, attrs, 0);
            }

            public SegmentsTitleWithREdDotBarContent(Context context,
                                                     @Nullable AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                init();
            }

            /**
             * Pixel padding derived in init() from 10dp and 6dp, so the same dp values give
             * different pixel counts on different screen densities.
             */
            private int largePadding;
            private int smallPadding;
            /**
             * -1 means no tab has been chosen yet; onClick uses this to suppress the callback for
             * the first selection.
             */
            private int mCurrentIndex = -1;
            private int tabCount = 0;

            @Override
            public void setTitleText(String titleText) {

            }

            @Override
            public String getTitleText() {
                return null;
            }

            @Override
            public int getCalculatedWidth() {
                // Returns the laid-out width, which is 0 until the view has been through layout.
                return getWidth();
            }

            @Override
            public void setTitleContentParams(JSONObject jsBean) {

            }

            private void init() {
                setOrientation(HORIZONTAL);
                setGravity(Gravity.CENTER);
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Padding must be set before parseJsParameters, because addTab uses it for both
                // the padding and the tab width.
                largePadding = DensityUtils.dipToPx(getContext(), 10);
                smallPadding = DensityUtils.dipToPx(getContext(), 6);
                parseJsParameters();

            }

            private void parseJsParameters() {
                try {
                    // A missing "segments" array makes segmentsList null, and length() then
                    // throws; the catch below swallows it, leaving a bar with no tabs.
                    JSONObject jsBean = jsBean().argsJson;
                    JSONArray segmentsList = jsBean.optJSONArray("segments");
                    // A missing "selected" reads as 0, so setCurrentTab(-1) falls back to the
                    // first tab.
                    int selected = jsBean.optInt("selected");
                    // tabCount comes from the JSON length before any tab is added, so it does not
                    // depend on addTab succeeding.
                    tabCount = segmentsList.length();
                    float segWidth = 0f;

                    // This TextView is only a measuring tool and is never added to the layout; it
                    // is set to the same 14sp single-line text as the real tabs so measureText
                    // matches their labels.
                    TextView myTextView = new TextView(getContext());
                    ColorStateList csl = getResources().getColorStateList(R.color.ds_custom_title_tab_color);
                    myTextView.setTextColor(csl);
                    myTextView.setPadding(largePadding, smallPadding, largePadding, smallPadding);
                    myTextView.setTextAppearance(getContext(), android.R.attr.textAppearanceMedium);
                    myTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    myTextView.setSingleLine(true);
                    for (int i = 0; i < segmentsList.length(); i++) {
                        String text = segmentsList.getJSONObject(i).optString("segment");
                        // Keeps the widest label in pixels. For example, labels measuring 40, 72
                        // and 55 px give segWidth 72.
                        segWidth = Math.max(myTextView.getPaint().measureText(text), segWidth);
                    }

                    for (int i = 0; i < segmentsList.length(); i++) {
                        JSONObject tmpJsBean = segmentsList.getJSONObject(i);
                        String segment = tmpJsBean.optString("segment");
                        int index = tmpJsBean.optInt("index");
                        boolean isShowBadge = tmpJsBean.optBoolean("isShowBadge");
                        String badgeNum = tmpJsBean.optString("badgeNumber");
                        addTab(segment, index, isShowBadge, badgeNum, segWidth);

                    }
                    // Runs after all tabs exist, so the selected index can be bounds-checked
                    // against the real child count.
                    setCurrentTab(selected - 1);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            public void addTab(String text, int index, boolean isShowBadge, String badgeNum, float segWidth) {
                TextView myTextView = new TextView(getContext());
                // The tag is the JS-supplied index, not the child position; onClick sends this tag
                // back to the page.
                myTextView.setTag(index);
                myTextView.setText(text);
                ColorStateList csl = getResources().getColorStateList(R.color.ds_custom_title_tab_color);
                myTextView.setTextColor(csl);
                myTextView.setPadding(largePadding, smallPadding, largePadding, smallPadding);
                myTextView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
                myTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                myTextView.setSingleLine(true);
                myTextView.setEllipsize(TextUtils.TruncateAt.END);
                // Fixed width is the widest label plus left and right padding. For example,
                // segWidth 72 with largePadding 20px gives 112px, and longer text is ellipsized at
                // the end.
                myTextView.setWidth((int)(segWidth + largePadding * 2));
                myTextView.setGravity(Gravity.CENTER);

                BadgeView mBadge = new BadgeView(getContext());
                settingBadge(mBadge, isShowBadge, badgeNum);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Pins the badge to the top-right corner of the frame, over the label.
                params.gravity = Gravity.TOP | Gravity.RIGHT;

                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setTag(index);
                frameLayout.addView(myTextView);
                frameLayout.addView(mBadge, params);

                addView(frameLayout);

            }

            /**
             * Has three outcomes: hidden, a numeric or text badge, or a plain red dot when a badge
             * is wanted but no text is given.
             */
            private void settingBadge(BadgeView mBadge, boolean isShowBadge, String badgeNum) {
                if (isShowBadge == false) {
                    // INVISIBLE rather than GONE, so the badge still takes part in the frame's
                    // layout.
                    mBadge.setVisibility(View.INVISIBLE);
                } else if (badgeNum != null && badgeNum.length() > 0) {
                    mBadge.setTextSize(10f);
                    mBadge.setText(badgeNum);
                } else {
                    // The dot case clears the text and shrinks the text size to 1 so that only the
                    // 8dp RedDotDrawable background shows.
                    mBadge.setText("");
                    mBadge.setTextSize(1f);
                    mBadge.setBackgroundDrawable(new RedDotDrawable());
                    mBadge.setWidth(DensityUtils.dipToPx(getContext(), 8));
                    mBadge.setHeight(DensityUtils.dipToPx(getContext(), 8));
                }
            }

            public int getTabCount() {
                return tabCount;
            }

            @Override
            protected void dispatchDraw(Canvas canvas) {
                // Children are drawn first, and the segment backgrounds are set afterwards, on
                // every draw pass.
                super.dispatchDraw(canvas);

                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // Position decides the shape: the first child gets the left cap, the last gets
                    // the right cap, and the rest get the middle piece. A single tab gets only the
                    // left cap.
                    if (i == 0) {
                        getChildAt(i).setBackgroundResource(R.drawable.ds_custom_title_tab_left);
                    } else if (i == childCount - 1) {
                        getChildAt(i).setBackgroundResource(R.drawable.ds_custom_title_tab_right);
                    } else {
                        getChildAt(i).setBackgroundResource(R.drawable.ds_custom_title_tab_middle);
                    }
                }
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);

                // Listeners are set on each layout pass, which catches tabs added after
                // construction; onClick identifies the tab by comparing view references.
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    view.setOnClickListener(this);
                }
            }

            @Override
            public void onClick(View view) {
                int selectedIndex = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (view == child) {
                        // Tapping the already-selected tab returns before any selection state
                        // changes and before any callback is sent.
                        if (mCurrentIndex == i) {
                            return;
                        }
                        // The first selection, made by setCurrentTab during construction, is not
                        // reported to the page; only later taps are.
                        if (mCurrentIndex != -1) {
                            JSONObject jsBean = new JSONObject();
                            try {
                                // The tag is an Integer set in addTab, and it is unboxed to the JS
                                // index. Child 2 with tag 5 reports {"index":5}.
                                jsBean.put("index", (int) child.getTag());
                                jsCallback(jsBean);
                                selectedIndex = i;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                selectedIndex = i;
                            }
                        } else {
                            selectedIndex = i;
                        }
                    }
                    // Every child is visited, so exactly one tab ends up selected and the rest are
                    // cleared.
                    child.setSelected((view == child ? true : false));

                }
                mCurrentIndex = selectedIndex;
            }

            public void setCurrentTab(int index) {
                // Index is a 0-based child position. Any out-of-range value, such as -1 from a
                // missing "selected", selects the first tab instead.
                if (index >= 0 && index < getChildCount()) {
                    onClick(getChildAt(index));
                } else if (getChildCount() > 0) {
                    onClick(getChildAt(0));
                } else {
                    Logger.error("tab index out of bounds");
                }
            }
        }
    }
}
