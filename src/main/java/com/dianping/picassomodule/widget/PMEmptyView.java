/*
 * Empty-state view that inflates its layout and shows a fixed default message. It picks one of two
 * drawables depending on PMUtils.isMT(). setEmptyText can replace the message.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.picassomodule.R;
import com.dianping.picassomodule.utils.PMUtils;

public class PMEmptyView extends LinearLayout{
    ImageView imageEmpty;
    TextView textEmpty;
    public PMEmptyView(Context context) {
        this(context,null);
    }

    public PMEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pm_empty_view, this);

        imageEmpty = (ImageView)findViewById(R.id.pm_empty_image);
        textEmpty = (TextView)findViewById(R.id.pm_empty_text);
        textEmpty.setText("您查询的内容为空");
        if(PMUtils.isMT()){
            imageEmpty.setImageResource(R.drawable.pm_mt_empty);
        }else{
            imageEmpty.setImageResource(R.drawable.pm_dp_empty);
        }
    }

    public void setEmptyText(String msg) {
        // A null or empty message keeps the current text, so this method cannot blank the label.
        if(!TextUtils.isEmpty(msg)){
            textEmpty.setText(msg);
        }

    }
}
