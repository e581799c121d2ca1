package com.meituan.android.yoda.settings;

import com.meituan.android.yoda.interfaces.ResultCallback;

public interface SettingsProvider {

    int getType();

    ResultCallback<Integer> getOptions();

    int getIndex();

    class Default implements SettingsProvider {
        protected int type = 0;
        protected int index = -1;
        protected ResultCallback<Integer> options;

        @Override
        public int getType() {
            return type;
        }

        @Override
        public ResultCallback<Integer> getOptions() {
            return options;
        }

        @Override
        public int getIndex() {
            return index;
        }
    }
}
