package com.meituan.epassport.core.utils;

import com.meituan.epassport.core.basis.LoadingView2;

public class ViewAliveChecker {

    /**
     * A view is alive while it is set and its activity is attached and not finishing.
     */
    public static boolean isAlive(LoadingView2<?> view) {
        return view != null && view.getActivity() != null && !view.getActivity().isFinishing();
    }
}
