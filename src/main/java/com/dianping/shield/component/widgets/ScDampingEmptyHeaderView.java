package com.dianping.shield.component.widgets;

import android.content.Context;
import android.view.View;

/**
 * The empty header at the top of the page list. Pulling the list down past its top stretches it,
 * and its height is the pull distance that the listeners are told.
 */
public class ScDampingEmptyHeaderView extends View {

    public interface ContentOffsetListener {
        void onContentOffsetChanged(int offsetX, int offsetY);
    }

    public interface DampingStateListener {
        void onHeightChanged(int height);
    }

    public ScDampingEmptyHeaderView(Context context) {
        super(context);
    }
}
