/*
 * Base for Picasso module pages that gives each fragment its own CallbackMapiService, created in
 * onCreate from the application instance and handed to the framework through mapiService(). Cells
 * are managed by a ReuseIdentifierCellManager built on the fragment's context. On destroy, every
 * request still running on that service is aborted and the field is cleared, so mapiService()
 * returns null before onCreate and after onDestroy.
 */
package com.dianping.kmmhd.base.ui.fragment;

import android.os.Bundle;

import com.dianping.agentsdk.framework.CellManagerInterface;
import com.dianping.app.DPApplication;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.kmmhd.base.network.CallbackMapiService;
import com.dianping.picassomodule.fragments.PicassoModulesFragment;
import com.dianping.shield.manager.ReuseIdentifierCellManager;

import org.jetbrains.annotations.NotNull;

public abstract class KmmBasePicassoFragment extends PicassoModulesFragment {
    private CallbackMapiService dataService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataService = new CallbackMapiService(DPApplication.instance());
    }

    @Override
    @NotNull
    public CellManagerInterface<?> initCellManager() {
        return new ReuseIdentifierCellManager(getContext());
    }

    @Override
    public MapiService mapiService() {
        return this.dataService;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.dataService != null) {
            this.dataService.abortAll();
            this.dataService = null;
        }
    }
}
