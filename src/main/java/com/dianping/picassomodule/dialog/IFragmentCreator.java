package com.dianping.picassomodule.dialog;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;

/**
 * An activity that shows a fragment in a dialog window; margin is the space around the window.
 */
public interface IFragmentCreator {

    Fragment createFragment(Intent intent, Rect margin);
}
