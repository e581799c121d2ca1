/*
 * Title bar that inflates top_bar into itself and exposes its parts. The left area finishes the
 * hosting activity after hiding the keyboard; the right button starts invisible and is shown
 * whenever a caller fetches it through getRightBtn, and getLeftBtn likewise forces the left area
 * visible. The title text is set on header_title, while setWhiteStyle recolours a different view,
 * title.
 */
package com.dianping.kmmhd.base.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.base.util.KeyboardUtil;

public class TitleBar extends RelativeLayout {

    //title的背景
    private RelativeLayout titleBackground;
    private LinearLayout leftButton;
    private TextView titleView;
    private LinearLayout titleLayout;

    private ImageView backButton;

    private TextView rightButton;
    private TextView titleTextView;

    public TitleBar(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }


    /**
     * Looks up all parts by id in top_bar; the right button is hidden only when the layout has
     * one.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.top_bar, this, true);

        titleBackground = (RelativeLayout) findViewById(R.id.title_background);
        leftButton = (LinearLayout) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.header_title);
        titleLayout = (LinearLayout) findViewById(R.id.header_title_ll);
        backButton = (ImageView) findViewById(R.id.back_btn);
        rightButton = (TextView) findViewById(R.id.tv_right);
        titleTextView = (TextView) findViewById(R.id.title);


        // Back behaviour is wired for every title bar, so callers replace it by setting their own
        // listener on getLeftBtn().
        leftButton.setOnClickListener(backClickListener);
        if (rightButton != null) {
            rightButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Switches the back icon to white_back and colours the text of the view with id title white;
     * header_title is left as it was.
     */
    public void setWhiteStyle() {
        backButton.setImageResource(R.drawable.white_back);
        titleTextView.setTextColor(Color.WHITE);
    }

    public void setBackground(int color) {
        if (titleBackground != null) {
            titleBackground.setBackgroundColor(color);
        }
    }

    /**
     * Does nothing when the view's context is not an Activity, for example a wrapped context;
     * otherwise it hides the soft keyboard from this view and then finishes the activity.
     */
    View.OnClickListener backClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getContext() instanceof Activity) {
                Activity context = (Activity) v.getContext();
                KeyboardUtil.hideKeyboard(context, v);
                context.finish();
            }
        }
    };

    public LinearLayout getTitleLl() {
        return titleLayout;
    }

    public LinearLayout getLeftBtn() {
        leftButton.setVisibility(View.VISIBLE);
        return leftButton;
    }

    public TextView getRightBtn() {
        rightButton.setVisibility(View.VISIBLE);
        return rightButton;
    }

    public TextView getTitleTv() {
        return titleView;
    }

    public void setTitleText(CharSequence text) {
        this.titleView.setText(text);
    }

    public void setTitleText(int id) {
        this.titleView.setText(id);
    }

}
