package com.dianping.photo.picker;

import android.support.v4.app.Fragment;

/**
 * A page of a photo pager; action names what the page's button does.
 */
public class ScreenSlidePageFragment extends Fragment {
    public String action;
}
