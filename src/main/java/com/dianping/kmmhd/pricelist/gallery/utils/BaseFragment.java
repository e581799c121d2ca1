/*
 * A base fragment that builds its view once and returns that same view each time the framework
 * asks again, reinitializing only after onDestroy clears rootView. On first creation it stores the
 * inflater, calls the subclass's initViews, which must assign rootView, and then runs
 * initListeners, loadData and initData in that order. The host activity is cached in several
 * lifecycle callbacks, and the input method manager fetched in onCreate backs the keyboard
 * helpers. The keyboard is hidden on every pause.
 */
package com.dianping.kmmhd.pricelist.gallery.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Refreshed in onCreate, onCreateView and onResume, so it tracks the activity the fragment is
     * currently attached to.
     */
    public Activity activity;
    /**
     * Assigned by the subclass in initViews and kept until onDestroy, so later onCreateView calls
     * return it instead of inflating again.
     */
    protected View rootView;
    protected TextView textView;
    protected String logTag;
    private InputMethodManager inputMethodManager;
    protected LayoutInflater layoutInflater;

    public BaseFragment() {
        // Uses the runtime subclass name, so a subclass Foo logs under "kmm_Foo".
        this.logTag = "kmm_" + getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Fetched once here, so hideSoftInput and showSoftInput depend on onCreate having run
        // first.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(container, savedInstanceState);
        // Reuse path: a view can have only one parent, so it is detached from the old container
        // before the framework attaches it to the new one.
        if (rootView != null) {
            activity = getActivity();
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            activity = getActivity();
            layoutInflater = inflater;
            initViews(container);
            initAll();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = getActivity();
        Log.i(logTag, logTag + "life onResume");
    }

    @Override
    public void onPause() {
        hideSoftInput();
        super.onPause();
    }

    private void initAll() {
        initListeners();
        loadData();
        initData();
    }

    /**
     * 子类绑定事件
     */
    protected abstract void initListeners();

    /**
     * 子类初始化控件
     */
    protected abstract void initViews(ViewGroup container);

    /**
     * 子类必要的数据集加载
     */
    protected abstract void loadData();

    /**
     * 子类初始化数据
     */
    protected abstract void initData();

    /**
     * Searches only within rootView, so it works only after initViews has set rootView; before
     * that the call throws NullPointerException.
     */
    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 判断是否点击在输入控件之外，可以用于控制键盘的显示与隐藏
     */
    protected boolean isTouchOutside(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Bounds are taken in window coordinates, so the event's x and y must be in the same
            // frame. Points exactly on an edge count as outside.
            int[] l = {0, 0};
            // 获取当前输入控件范围
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // touch inside the EditText
                return false;
            } else {
                // touch outside the EditText
                return true;
            }
        }
        // view is not an EditText
        return false;
    }

    /*
     * 隐藏和显示软键盘
     */
    public void hideSoftInput() {
        // Returns quietly when detached, when nothing has focus, or when the focused view has no
        // window token.
        if (getActivity() == null) {
            return;
        }
        // Each check guards the next dereference; getCurrentFocus is re-read for the final call.
        if (getActivity().getCurrentFocus() == null) {
            return;
        }
        if (getActivity().getCurrentFocus().getWindowToken() == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(
                getActivity().getCurrentFocus().getWindowToken(),
                0);
    }

    public void showSoftInput(View v) {
        // SHOW_FORCED keeps the keyboard up even when it was not requested implicitly.
        inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onDestroy() {
        // Cleared here rather than in onDestroyView, so the view survives view teardown and is
        // rebuilt only after the fragment itself is destroyed.
        rootView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
