/*
 * Tab view model that reuses the base tab selection and list flow without adding state.
 */
package com.dianping.kmmhd.cash.data;

import android.app.Application;
import android.support.annotation.NonNull;

public class ChooseProductViewModel extends BaseTabPicassoViewModel {

    public ChooseProductViewModel(@NonNull Application application) {
        super(application);
    }

}
