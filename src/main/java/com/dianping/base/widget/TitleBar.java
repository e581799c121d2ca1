/*
 * Builds a horizontal title bar in code for an activity. It holds a back button that calls the
 * activity's onBackPressed, a centred title that starts from the activity's title and takes the
 * spare width, and a right button kept gone until a listener is set. Bars are made only through
 * create, and the style is fixed then. With TITLE_TYPE_NONE the bar starts gone and show leaves it
 * gone, while hide works for either style.
 */
package com.dianping.base.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar a NovaActivity puts above its content: back button, title and an optional right
 * button. The none style builds a bar that is never shown.
 */
public class TitleBar {

    public static final int TITLE_TYPE_STANDARD = 1;
    public static final int TITLE_TYPE_NONE = 2;

    private final int style;
    private final LinearLayout view;
    private final TextView title;
    private final Button rightButton;

    private TitleBar(final Activity activity, int style) {
        this.style = style;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        // Converts 48 dp to pixels, so on a density-3 screen the bar is 144 px high.
        int height = (int) (48 * activity.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        Button back = new Button(activity);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        view.addView(back);

        title = new TextView(activity);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setText(activity.getTitle());
        // Width 0 with weight 1 lets the title take all the width the two buttons leave, which
        // keeps it centred between them.
        view.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        rightButton = new Button(activity);
        // The button stays out of the layout until setRightButtonListener makes it visible.
        rightButton.setVisibility(View.GONE);
        view.addView(rightButton);

        if (style == TITLE_TYPE_NONE) {
            view.setVisibility(View.GONE);
        }
    }

    public static TitleBar create(Activity activity, int style) {
        return new TitleBar(activity, style);
    }

    public View getView() {
        return view;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /**
     * Shows the right button (labelled "设置" unless set) and hands its clicks to the listener.
     */
    public void setRightButtonListener(View.OnClickListener listener) {
        // Order matters: text given through setRightButtonText before this call is kept, while
        // text set after it replaces the default label.
        if (rightButton.getText().length() == 0) {
            rightButton.setText("设置");
        }
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(listener);
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void show() {
        // Without this check a none-style bar could be made visible; hide needs no such check.
        if (style != TITLE_TYPE_NONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}
