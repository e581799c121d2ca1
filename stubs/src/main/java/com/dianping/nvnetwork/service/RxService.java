// Stand-in for NVNetwork's service link: one step of the request chain, answering a Request as an Observable.
package com.dianping.nvnetwork.service;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import rx.Observable;

public interface RxService {

    Observable<Response> exec(Request request);
}
