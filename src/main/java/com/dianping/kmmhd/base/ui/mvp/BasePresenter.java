/*
 * Holds the current view; it is null until attachView and after detachView.
 */
package com.dianping.kmmhd.base.ui.mvp;

public class BasePresenter<V> {
    public V view;

    public void attachView(V v) {
        view = v;
    }

    public void detachView() {
        view = null;
    }
}
