// Stand-in for the Titans SDK's title bar: two buttons on each side of a title content view.
package com.dianping.titans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.ui.ComplexButton;
import com.dianping.titans.ui.UiSettings;

import org.json.JSONObject;

public class BaseTitleBar extends LinearLayout implements UiSettings {

    public interface TitleContent {
        void setTitleText(String title);

        String getTitleText();

        int getCalculatedWidth();

        void setTitleContentParams(JSONObject params);
    }

    public ComplexButton mButtonLL;
    public ComplexButton mButtonLR;
    public ComplexButton mButtonRL;
    public ComplexButton mButtonRR;
    public TitleContent mTitleContent;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mButtonLL = new ComplexButton(context);
        mButtonLR = new ComplexButton(context);
        mButtonRL = new ComplexButton(context);
        mButtonRR = new ComplexButton(context);
        mTitleContent = createTitleContentView();
        addView(mButtonLL, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mButtonLR, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LinearLayout center = new LinearLayout(context);
        center.setGravity(Gravity.CENTER);
        center.addView((View) mTitleContent);
        addView(center, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mButtonRL, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mButtonRR, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The view in the middle of the bar; it must be a View.
     */
    public TitleContent createTitleContentView() {
        return new TitleTextView(getContext());
    }

    public void setWebTitle(String title) {
        if (mTitleContent != null) {
            mTitleContent.setTitleText(title);
        }
    }

    @Override
    public void showTitleBar(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    private static class TitleTextView extends TextView implements TitleContent {

        TitleTextView(Context context) {
            super(context);
            setTextSize(18);
            setSingleLine();
        }

        @Override
        public void setTitleText(String title) {
            setText(title);
        }

        @Override
        public String getTitleText() {
            return getText().toString();
        }

        @Override
        public int getCalculatedWidth() {
            return getWidth();
        }

        @Override
        public void setTitleContentParams(JSONObject params) {
        }
    }
}
