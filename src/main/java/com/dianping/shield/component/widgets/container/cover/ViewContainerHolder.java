/*
 * Base holder that keeps a context, a container and a cover view for subclasses. Setting the
 * container calls the subclass's onAttached hook.
 */
package com.dianping.shield.component.widgets.container.cover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewContainerHolder<T extends ViewGroup> {

    private T container;

    private View coverView;

    private Context context;

    public T getContainer() {
        return container;
    }

    public ViewContainerHolder(Context context) {
        this.context = context;
    }

    public void setContainer(T container) {
        this.container = container;
        // onAttached runs on every setContainer call, so subclass setup that reads getCoverView
        // needs setCoverView to be called before this.
        onAttached();
    }

    public Context getContext() {
        return context;
    }

    public abstract void onAttached();

    public abstract void onDetached();

    public View getCoverView() {
        return coverView;
    }

    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }
}
