/*
 * Factory methods for a concrete Picasso modules fragment that differ only in the arguments Bundle
 * they attach. Each factory builds a new KmmHDCommonPicassoFragment and passes it to
 * applyArguments, with a null margin and drag refresh turned off as the defaults.
 */
package com.dianping.kmmhd.base.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PicassoFragmentUtils {
    /**
     * Empty subclass that makes the abstract base instantiable.
     */
    public static class KmmHDCommonPicassoFragment extends KmmBasePicassoFragment {
    }

    public static KmmHDCommonPicassoFragment create() {
        return createWithDragRefresh(false);
    }

    public static KmmHDCommonPicassoFragment createWithDragRefresh(boolean enableDragRefresh) {
        KmmHDCommonPicassoFragment fragment = new KmmHDCommonPicassoFragment();
        applyArguments(fragment, null, enableDragRefresh);
        return fragment;
    }

    public static KmmHDCommonPicassoFragment createWithMargin(Rect margin) {
        return createWithMarginAndDragRefresh(margin, false);
    }

    public static KmmHDCommonPicassoFragment createWithMarginAndDragRefresh(Rect margin, boolean enableDragRefresh) {
        KmmHDCommonPicassoFragment fragment = new KmmHDCommonPicassoFragment();
        applyArguments(fragment, margin, enableDragRefresh);
        return fragment;
    }

    /**
     * Replaces any arguments already set on the fragment: needstableid is always true, dragrefresh
     * follows the flag, and the outer margin key is written only for a non-null Rect.
     */
    protected static void applyArguments(Fragment fragment, Rect margin, boolean enableDragRefresh) {
        Bundle args = new Bundle();

        args.putBoolean("needstableid", true);
        args.putBoolean("dragrefresh", enableDragRefresh);

        if (margin != null) {
            args.putParcelable("pagecontaineroutermargin", margin);
        }

        fragment.setArguments(args);
    }
}
