package com.dianping.titans.js.handlers;

import android.content.Intent;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;

/**
 * One call of a page's bridge method: the bridge gives it the host and the call, then runs exec.
 */
public interface JsHandler {

    void setJsHost(JsHost jsHost);

    void setJsBean(JsBean jsBean);

    JsBean jsBean();

    void exec();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onDestroy();
}
