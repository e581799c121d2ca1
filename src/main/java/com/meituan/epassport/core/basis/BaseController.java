package com.meituan.epassport.core.basis;

/**
 * A part of a login page that binds its views and follows the page's lifetime.
 */
public abstract class BaseController {

    public abstract void initViews();

    public abstract void onDetach();

    public abstract void onDestroy();
}
