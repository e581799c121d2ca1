/*
 * Provides a title bar whose centre shows the page title followed by an icon. The icon sits beside
 * an 18sp text view in a horizontal row centred in the bar. createTitleContentView overrides the
 * base factory to return that row, and getImageView reaches the icon through the base field
 * mTitleContent.
 */
package com.dianping.base.web.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.webbase.R;

import org.json.JSONObject;

public class MenuTitleBar extends BaseTitleBar {
    

    public MenuTitleBar(final Context context) {
        super(context);
    }
    
    public MenuTitleBar(final Context context, final AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public TitleContent createTitleContentView() {
        return createTitleContent();
    }

    public TitleContentView createTitleContent(){
        return new TitleContentView(getContext());
    }
    
    private class TitleContentView extends LinearLayout implements TitleContent{

        TextView titleView;
        ImageView iconView;

        public TitleContentView(Context context) {
            super(context);
            initViews(context);
        }

        void initViews(Context context) {
            titleView = new TextView(context);
            iconView = new ImageView(context);
            titleView.setTextSize(18);
            // R.drawable.pull is the starting icon; setIconResource replaces it.
            iconView.setImageResource(R.drawable.pull);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            addView(titleView);
            addView(iconView);
        }

        /**
         * The parameters are ignored, so only the text and the icon can be changed on this view.
         */
        @Override
        public void setTitleContentParams(JSONObject params) {

        }
        
        public void setIconResource(int resId){
            iconView.setImageResource(resId);
        }

        @Override
        public void setTitleText(String title) {
            titleView.setText(title);
        }
        
        @Override
        public String getTitleText(){
            return titleView.getText().toString();
        }

        @Override
        public int getCalculatedWidth() {
            // Reports the laid-out width, which is 0 before the first layout pass.
            return getWidth();
        }
        
        public ImageView getIconView() {
            return iconView;
        }
    }
    
    public ImageView getImageView(){
        // The cast needs mTitleContent to be the TitleContentView built by createTitleContent; any
        // other TitleContent fails the cast here.
        return ((TitleContentView)mTitleContent).getIconView();
    }

}
