// Stand-in for Dianping's rich-text view: shows the text with its HTML styling.
package com.dianping.richtext;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class BaseRichTextView extends TextView {

    public BaseRichTextView(Context context) {
        super(context);
    }

    public BaseRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String richText) {
        setText(Html.fromHtml(richText.replace("\n", "<br/>"), Html.FROM_HTML_MODE_LEGACY));
    }
}
