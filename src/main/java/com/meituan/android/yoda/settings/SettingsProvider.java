/*
 * Contract for reading a verify type, a progress callback and a scene value; Default is a base
 * implementation whose protected fields subclasses can set.
 */
package com.meituan.android.yoda.settings;

import com.meituan.android.yoda.interfaces.ResultCallback;

public interface SettingsProvider {

    int getVerifyType();

    ResultCallback<Integer> getProgressCallback();

    int getScene();

    /**
     * Unless a subclass changes the fields, returns type 0, scene -1 and a null callback.
     */
    class Default implements SettingsProvider {
        protected int type = 0;
        protected int index = -1;
        protected ResultCallback<Integer> options;

        @Override
        public int getVerifyType() {
            return type;
        }

        @Override
        public ResultCallback<Integer> getProgressCallback() {
            return options;
        }

        @Override
        public int getScene() {
            return index;
        }
    }
}
