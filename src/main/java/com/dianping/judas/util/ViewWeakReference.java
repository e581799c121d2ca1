/*
 * A weak reference to a view whose equality and hash come from its tag, not from the view, so that
 * two references with the same tag count as duplicates.
 */
package com.dianping.judas.util;

import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * View 的弱引用，按 viewTag 判等，用于去重
 */
public class ViewWeakReference extends WeakReference<View> {

    private String viewTag;

    public ViewWeakReference(View view, String viewTag) {
        super(view);
        this.viewTag = viewTag;
    }

    @Override
    public int hashCode() {
        // Every empty or null tag hashes to 1; a null tag and an empty tag are still unequal under
        // TextUtils.equals.
        return TextUtils.isEmpty(viewTag) ? 1 : viewTag.hashCode() + 31;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ViewWeakReference)) {
            return false;
        }
        ViewWeakReference compareObject = (ViewWeakReference) o;
        return TextUtils.equals(this.viewTag, compareObject.viewTag);
    }

}
