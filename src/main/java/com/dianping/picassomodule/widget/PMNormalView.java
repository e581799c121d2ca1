/*
 * Renders a normal list cell made of Picasso content, an optional arrow, and a long-press layer of
 * round action buttons. update() stores the item, paints the content and lays out the arrow from
 * cellInfo keys; the arrow position type decides whether the cell margins become this view's
 * padding or the wrapper's vertical margins. When the item has actions, a long press shows the
 * action layer over the dimmed cell, and at most one cell per PicassoAgent keeps its layer open
 * because showing one hides the agent's recorded view. Tapping an action hides the layer, calls
 * the named controller method with a JSON context, and deletes the cell for destructive actions.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.picassomodule.R;
import com.dianping.picassomodule.items.PicassoModuleNormalCellItem;
import com.dianping.picassomodule.objects.ActionInfo;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.shield.component.utils.PorterColorFilters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PMNormalView extends PMBaseMarginView {

    /**
     * Content row, dimmed to half alpha while the action layer shows; the layer copies its size.
     */
    private LinearLayout normalCellView;
    /**
     * Holds the action buttons; it is GONE until showActionLayer and rebuilt from scratch on each
     * show.
     */
    private LinearLayout mActionContainer;
    /**
     * Item from the last update(); the action methods read its action list, view data and section,
     * so update() must run before them.
     */
    private PicassoModuleNormalCellItem mNormalCellItem;
    private PMWrapperPicassoView wrapperPicassoView;

    public PMNormalView(Context context) {
        this(context, null);
    }

    public PMNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pm_picasso_normal_view, this);
        wrapperPicassoView = (PMWrapperPicassoView) findViewById(R.id.wrapper_picasso_view);
        mActionContainer = (LinearLayout) findViewById(R.id.action_container);
        normalCellView = (LinearLayout) findViewById(R.id.normal_cell_view);
    }

    public void update(final PicassoModuleNormalCellItem normalCellItem) {
        // Stored first so that updateActions and later clicks see this item.
        mNormalCellItem = normalCellItem;
        super.updateCommon(normalCellItem);
        PMViewUtils.paintPicassoInput(mHoloAgent, wrapperPicassoView, normalCellItem.getViewItemData());
        FrameLayout arrowWrapper = (FrameLayout) findViewById(R.id.arrow_wrapper);
        if (normalCellItem.getCellInfo() != null && normalCellItem.getCellInfo().optBoolean("showArrow")) {
            arrowWrapper.setVisibility(VISIBLE);
        } else {
            arrowWrapper.setVisibility(GONE);
        }

        // Falls back to an empty object so the reads below need no null checks; missing keys give
        // 0 or false.
        JSONObject cellInfo = normalCellItem.getCellInfo() != null ? normalCellItem.getCellInfo() : new JSONObject();
        // A missing key reads as 0 and is compared with enum ordinals, so its meaning depends on
        // the order of ArrowPositionType.
        int arrowPositionType = cellInfo.optInt("arrowPositionType");
        // CellCenter: only the horizontal margins become padding, the vertical ones go on the
        // wrapper, and the arrow wrapper's gravity is left unchanged.
        if (arrowPositionType == PMConstant.ArrowPositionType.CellCenter.ordinal()) {
            this.setPadding(AgentUtils.dip2px(getContext(), normalCellItem.getLeftCellMargin()),
                    0,
                    AgentUtils.dip2px(getContext(), normalCellItem.getRightCellMargin()),
                    0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wrapperPicassoView.getLayoutParams();
            layoutParams.topMargin = PMUtils.dip2pxCut(getContext(), normalCellItem.getTopCellMargin());
            layoutParams.bottomMargin = PMUtils.dip2pxCut(getContext(), normalCellItem.getBottomCellMargin());
        } else {
            // Any other type: all four margins become padding, and gravity is set only for the
            // three Content types; other values leave it unchanged.
            this.setPadding(AgentUtils.dip2px(getContext(), normalCellItem.getLeftCellMargin()),
                    PMUtils.dip2pxCut(getContext(), normalCellItem.getTopCellMargin()),
                    AgentUtils.dip2px(getContext(), normalCellItem.getRightCellMargin()),
                    PMUtils.dip2pxCut(getContext(), normalCellItem.getBottomCellMargin()));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrowWrapper.getLayoutParams();
            if (arrowPositionType == PMConstant.ArrowPositionType.ContentCenter.ordinal()) {
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
            } else if (arrowPositionType == PMConstant.ArrowPositionType.ContentTop.ordinal()) {
                layoutParams.gravity = Gravity.TOP;
            } else if (arrowPositionType == PMConstant.ArrowPositionType.ContentBottom.ordinal()) {
                layoutParams.gravity = Gravity.BOTTOM;
            }
        }


        // A non-negative offset becomes a top margin and a negative one a bottom margin of its
        // absolute value; for example, -4 sets bottomMargin to dip2px(4) and topMargin to 0.
        int arrowOffset = cellInfo.optInt("arrowOffset");
        ImageView arrowView = (ImageView) findViewById(R.id.arrow);
        // The tint is applied only when the key exists.
        if (cellInfo.has("arrowTintColor")) {
            PorterColorFilters.applyPorterColor(arrowView, PMUtils.parseColor(cellInfo.optString("arrowTintColor")));
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrowView.getLayoutParams();
        if (arrowOffset >= 0) {
            params.topMargin = AgentUtils.dip2px(getContext(), arrowOffset);
            params.bottomMargin = 0;
        } else {
            params.bottomMargin = AgentUtils.dip2px(getContext(), -arrowOffset);
            params.topMargin = 0;
        }
        arrowView.setLayoutParams(params);
        // The drawable is swapped only when isDP() is true; otherwise the layout's image stays.
        if (PMUtils.isDP()) {
            arrowView.setImageResource(R.drawable.pm_dp_arrow);
        }
        // Runs after mNormalCellItem is set so the listeners match the current action list.
        updateActions();
        PMViewUtils.setPicassoViewParentClip(wrapperPicassoView);
    }

    /**
     * 添加长按Action
     */
    private void updateActions() {
        // With no actions both listeners are cleared, so a view that earlier bound an item with
        // actions no longer opens the layer.
        if (mNormalCellItem.actionInfoList != null && mNormalCellItem.actionInfoList.size() > 0) {
            mActionContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideActionLayer();
                }
            });

            this.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionLayer();
                    // Returning true consumes the long press.
                    return true;
                }
            });
        } else {
            mActionContainer.setOnClickListener(null);
            this.setOnLongClickListener(null);
        }
    }

    /**
     * Restores full alpha and hides the layer; its buttons stay in the container until the next
     * show removes them.
     */
    public void hideActionLayer() {
        normalCellView.setAlpha(1.0f);
        mActionContainer.setVisibility(GONE);
    }

    public void showActionLayer() {
        // Closes the layer another cell of the same agent has open, then records this view as the
        // one holding it.
        if (mHoloAgent instanceof PicassoAgent) {
            PMNormalView normalView = ((PicassoAgent) mHoloAgent).normalViewWithContextMenu;
            if (normalView != null) {
                normalView.hideActionLayer();
            }
            ((PicassoAgent) mHoloAgent).normalViewWithContextMenu = this;
        }
        normalCellView.setAlpha(0.5f);
        mActionContainer.setVisibility(VISIBLE);
        ViewGroup.LayoutParams params = mActionContainer.getLayoutParams();
        // The layer copies the content row's current size, so the row must already be laid out;
        // before layout both are 0.
        int width = params.width = normalCellView.getWidth();
        params.height = normalCellView.getHeight();
        mActionContainer.setLayoutParams(params);
        mActionContainer.removeAllViews();

        // Each button is a square of 70 dip, or of the row height when that is smaller.
        int minActionWidth = AgentUtils.dip2px(getContext(), 70.0f);
        if (normalCellView.getHeight() < minActionWidth) {
            minActionWidth = normalCellView.getHeight();
        }
        int size = mNormalCellItem.actionInfoList.size();
        // The leftover width is split into (size + 1) * 2 equal gaps, and each button takes one on
        // each side. Example: width 1000 with three 140 px buttons leaves 580, and 580 / 8 gives
        // 72 px per side by integer division.
        int tempWidth = width - size * minActionWidth;

        int gapWidth = tempWidth / ((size + 1) * 2);

        for (ActionInfo actionInfo : mNormalCellItem.actionInfoList) {
            createActionItem(actionInfo, minActionWidth, gapWidth);
        }
    }

    /**
     * Builds one action button as a vertical LinearLayout with the icon over white 12 dip text on
     * a rounded background in the action's color, adds it to mActionContainer and returns it;
     * length is its width and height, and gapWidth its side margins.
     */
    public View createActionItem(final ActionInfo actionInfo, int length, int gapWidth) {
        LinearLayout itemRoot = new LinearLayout(getContext());
        itemRoot.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(PMUtils.parseColor(actionInfo.backgroundColor));
        // The 35 dip radius is half the 70 dip default button size, which makes a full-size button
        // a circle.
        shape.setCornerRadius(AgentUtils.dip2px(getContext(), 35f));
        itemRoot.setBackground(shape);
        itemRoot.setGravity(Gravity.CENTER);
        // 创建ImageView
        ImageView actionImageView = new ImageView(getContext());
        setIconBase64(actionImageView, actionInfo.imageBase64);
        LinearLayout.LayoutParams imageParams =
                new LinearLayout.LayoutParams(AgentUtils.dip2px(getContext(), 21.0f), AgentUtils.dip2px(getContext(), 21.0f));

        imageParams.bottomMargin = AgentUtils.dip2px(getContext(), 3.5f);

        itemRoot.addView(actionImageView, imageParams);
        // 创建TextView
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView actionTextView = new TextView(getContext());
        actionTextView.setText(actionInfo.title);
        actionTextView.setTextColor(Color.WHITE);
        actionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);

        itemRoot.addView(actionTextView, params);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(length, length);

        itemRoot.setLayoutParams(itemParams);
        itemRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideActionLayer();
                // An empty callback name skips the controller call, but the layer has already
                // closed and a destructive action still deletes the cell.
                if (!TextUtils.isEmpty(actionInfo.actionCallBack)) {
                    PicassoModuleViewItemData viewItemData = mNormalCellItem.getViewItemData();
                    JSONObject viewInfo = viewItemData.viewInfo;
                    JSONObject js_context = new JSONObject();
                    try {
                        js_context.put("row", row);
                        js_context.put("section", section);
                        js_context.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                        js_context.put("context", viewItemData.jsContextInject != null ? viewItemData.jsContextInject : new JSONObject());
                    } catch (JSONException ignored) {

                    }
                    PMUtils.getHostByAgent(mHoloAgent).callControllerMethod(actionInfo.actionCallBack, js_context);
                }

                // Uses the section and row values at click time.
                if (PMConstant.ContextActionStyle.Destructive == actionInfo.style) {
                    mNormalCellItem.currentSection.deleteCellItem(mNormalCellItem, section, row);
                }
            }
        });

        ((LinearLayout.LayoutParams) itemRoot.getLayoutParams()).leftMargin = gapWidth;
        ((LinearLayout.LayoutParams) itemRoot.getLayoutParams()).rightMargin = gapWidth;

        mActionContainer.addView(itemRoot);
        return itemRoot;
    }


    private void setIconBase64(ImageView imageView, String picResContent) {
        // Matches strings of the form data:image/<format>;base64,<data>; find() takes the first
        // match anywhere in the string, and \S+ ends the data at the first whitespace.
        Pattern pattern = Pattern.compile("data:image/(\\S+?);base64,(\\S+)");
        Matcher matcher = pattern.matcher(picResContent);
        if (matcher.find()) {
            String imgFormat = matcher.group(1);
            String imgData = matcher.group(2);
            // Input that does not match leaves the ImageView's current image in place.
            if (!TextUtils.isEmpty(imgFormat) && !TextUtils.isEmpty(imgData)) {
                try {
                    // Base64 or decode errors are caught and printed; decodeByteArray returns null
                    // for bytes that are not an image, which clears the ImageView.
                    byte[] bytes = Base64.decode(imgData, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageView.setImageBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
