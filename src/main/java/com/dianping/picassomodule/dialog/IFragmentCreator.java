package com.dianping.picassomodule.dialog;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;

/**
 * The page a dialog activity shows, made for the space the dialog leaves around it.
 */
public interface IFragmentCreator {
    Fragment createFragment(Intent intent, Rect margin);
}
