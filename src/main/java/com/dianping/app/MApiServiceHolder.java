package com.dianping.app;

import com.dianping.dataservice.mapi.impl.DefaultMApiService;

/**
 * Holder that hold a mapiService reference.
 *
 */
public class MApiServiceHolder {

    /**
     * Plain static field that stays null until some caller assigns it.
     */
    public static DefaultMApiService mapiService;

}
