/*
 * Turns a selected tab value into a LiveData list of TabItem rows. selectTab feeds tabSelection,
 * and switchMap builds a fresh TabItemLiveData for each posted value, whose list getTabItems
 * exposes.
 */
package com.dianping.kmmhd.cash.data;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;

import com.dianping.kmmhd.cash.bean.TabItem;

import java.util.List;

public abstract class BaseTabPicassoViewModel extends AndroidViewModel {

    private final MutableLiveData<Object> tabSelection = new MutableLiveData<>();

    private LiveData<List<TabItem>> tabItems = Transformations.switchMap(tabSelection, new Function<Object, LiveData<List<TabItem>>>() {

        @Override
        public LiveData<List<TabItem>> apply(Object x) {
            return createTabItems(x);
        }

        public LiveData<List<TabItem>> createTabItems(Object x) {
            return new TabItemLiveData(x);
        }
    });

    public BaseTabPicassoViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * tab must be non-null, since equals is called on it; a value equal to the current selection
     * is skipped, so no duplicate list is built.
     */
    public void selectTab(Object tab) {
        if (!tab.equals(tabSelection.getValue())) {
            tabSelection.postValue(tab);
        }
    }

    public LiveData<List<TabItem>> getTabItems() {
        return tabItems;
    }

    /**
     * Posting null creates a TabItemLiveData with no source, which never sets a value, so tabItems
     * keeps its last list.
     */
    public void clearTab() {
        tabSelection.postValue(null);
    }

}
