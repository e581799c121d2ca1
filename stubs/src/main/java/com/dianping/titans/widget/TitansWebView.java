// Stand-in for the Titans SDK's WebView base class.
package com.dianping.titans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class TitansWebView extends WebView {

    public TitansWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
