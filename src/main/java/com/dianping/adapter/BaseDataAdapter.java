/*
 * Builds the rows a data adapter shows in place of items: a centred spinner, a centred text, or an
 * error view with retry. Each call makes a new view from the parent's context.
 */
package com.dianping.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dianping.widget.LoadingErrorView;

/**
 * An adapter of data pages: LOADING, EMPTY and ERROR stand for the rows that show loading, an
 * empty result and a failure, with their views built here.
 */
public abstract class BaseDataAdapter extends BaseAdapter {

    /**
     * Marker objects that match only themselves by reference, since each is a distinct new Object.
     */
    public static final Object LOADING = new Object();
    public static final Object EMPTY = new Object();
    public static final Object ERROR = new Object();

    protected View getLoadingView(ViewGroup parent, View convertView) {
        LinearLayout view = new LinearLayout(parent.getContext());
        // The LinearLayout's gravity centres the single spinner added to it.
        view.setGravity(Gravity.CENTER);
        view.addView(new ProgressBar(parent.getContext()));
        return view;
    }

    protected View getEmptyView(String message, String defaultMessage, ViewGroup parent, View convertView) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // A null message or one of length 0 falls back to defaultMessage.
        view.setText(message == null || message.length() == 0 ? defaultMessage : message);
        return view;
    }

    protected View getFailedView(String message, LoadingErrorView.OnRetryListener listener, ViewGroup parent, View convertView) {
        LoadingErrorView view = new LoadingErrorView(parent.getContext());
        view.setMessage(message);
        // The caller's listener goes to the error view as given.
        view.setOnRetryListener(listener);
        return view;
    }
}
