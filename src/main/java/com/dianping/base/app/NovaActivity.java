/*
 * Wraps each content view in a vertical layout: the title bar on top, an optional thin shadow
 * under it, and the content filling the rest. Subclasses adjust this through initCustomTitle and
 * needTitleBarShadow.
 */
package com.dianping.base.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dianping.app.DPActivity;
import com.dianping.base.widget.TitleBar;

/**
 * A DPActivity whose content sits under the TitleBar that initCustomTitle builds.
 */
public class NovaActivity extends DPActivity {

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar is built after the superclass call. setContentView, hideTitleBar and
        // showTitleBar use it without a null check, so they must run after this line.
        titleBar = initCustomTitle();
    }

    protected TitleBar initCustomTitle() {
        return TitleBar.create(this, TitleBar.TITLE_TYPE_STANDARD);
    }

    protected boolean needTitleBarShadow() {
        return true;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void hideTitleBar() {
        titleBar.hide();
    }

    public void showTitleBar() {
        titleBar.show();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The check is needed because setTitle may run before the bar exists.
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, then wrapped like any other view.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar.getView());
        if (needTitleBarShadow()) {
            View shadow = new View(this);
            shadow.setBackgroundColor(0x1F000000);
            // Height is in pixels, so the shadow is 2 px on every screen density.
            root.addView(shadow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        }
        // Height 0 with weight 1 lets the content take all the height left after the bar and the
        // shadow.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }
}
