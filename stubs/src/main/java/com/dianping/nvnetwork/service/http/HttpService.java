// Stand-in for NVNetwork's plain HTTP link: the request goes to OkHttp when the Observable is subscribed.
package com.dianping.nvnetwork.service.http;

import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.service.RxService;

import java.util.concurrent.Callable;

import rx.Observable;

public class HttpService implements RxService {

    @Override
    public Observable<Response> exec(final Request request) {
        return Observable.fromCallable(new Callable<Response>() {
            @Override
            public Response call() {
                return NVNetworkService.execHttp(request);
            }
        });
    }
}
