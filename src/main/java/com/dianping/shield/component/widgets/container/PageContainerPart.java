/*
 * Base class for the pieces of a CommonPageContainer. It keeps the container and its host context
 * from construction. Each shown subclass builds its views by calling initViews from its own
 * constructor.
 */
package com.dianping.shield.component.widgets.container;

import android.content.Context;

abstract class PageContainerPart {

    private CommonPageContainer container;
    private Context context;

    public PageContainerPart(CommonPageContainer container) {
        this.container = container;
        this.context = container.getHostContext();
    }

    public CommonPageContainer getContainer() {
        return container;
    }

    public Context getContext() {
        return context;
    }

    abstract void initViews();
}
