/*
 * Builds the view for a tab spec's indicator by inflating a layout and putting the title into its
 * title text view.
 */
package com.dianping.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.dianping.lib.R;

/**
 * 为TabHost.TabSpec的setIndicator()方法构造指示器view
 *
 */
public class TabIndicatorBuilder {

    private final CharSequence title;
    private Context context;
    private int layoutResId = 0;

    public TabIndicatorBuilder(Context context, CharSequence title) {
        this.context = context;
        this.title = title;
    }

	/**
	 * @param title
	 * @param layoutResId
	 * 指示器布局，需包含android.R.id.title
	 */
	public TabIndicatorBuilder(Context context, CharSequence title, int layoutResId) {
		this(context, title);
		this.layoutResId = layoutResId;
	}
    
    public View createIndicatorView(TabHost tabHost) {
    	
    	// A zero resource id means no layout was given; the default is written back into the
    	// field, so later calls reuse it.
    	if(this.layoutResId == 0) {
    		this.layoutResId = R.layout.tab_indicator_holo;
    	} 
    	
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the tab widget to get its layout parameters but not attached, so the
        // tab host can add it.
        View v = layoutInflater.inflate(this.layoutResId, tabHost.getTabWidget(), false);
        // Relies on the layout containing a TextView with android.R.id.title.
        TextView tv = (TextView)v.findViewById(android.R.id.title);
        tv.setText(title);
        return v;
    }
}
