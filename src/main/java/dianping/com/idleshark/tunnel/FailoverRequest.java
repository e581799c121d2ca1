package dianping.com.idleshark.tunnel;

import com.dianping.nvnetwork.NetworkEnv;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.service.http.HttpService;
import com.dianping.nvnetwork.tunnel.TunnelRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import okio.Okio;

import rx.Observable;
import rx.Subscriber;

/**
 * One request of the failover link: through the idle tunnel unless it is blocked, and by HTTP
 * when the tunnel answers with an error code. The HTTP answer keeps that code as its source.
 */
public class FailoverRequest implements Observable.OnSubscribe<Response> {
    private final Request request;
    private final HttpService httpService;
    private final IdleFailoverService tunnelService;

    public FailoverRequest(Request request, HttpService httpService, IdleFailoverService tunnelService) {
        this.request = request;
        this.httpService = httpService;
        this.tunnelService = tunnelService;
    }

    @Override
    public void call(Subscriber<? super Response> subscriber) {
        Request httpRequest = request;
        int source = 0;
        if (!request.isBlocked()) {
            try {
                byte[] body = request.input() == null ? null : Okio.buffer(Okio.source(request.input())).readByteArray();
                if (body != null) {
                    httpRequest = request.newBuilder().input(new ByteArrayInputStream(body)).build();
                }
                TunnelRequest tunnelRequest = new TunnelRequest();
                tunnelRequest.url = request.url();
                tunnelRequest.method = request.method() == null ? "GET" : request.method().toUpperCase();
                tunnelRequest.headers = new JSONObject(request.headers());
                tunnelRequest.body = body;
                tunnelRequest.timeout = request.timeout();
                IdleTunnel.RequestItem item = tunnelService.exec(tunnelRequest,
                        request.timeout() > 0 ? request.timeout() : IdleFailoverService.DEFAULT_TIMEOUT);
                if (item.response.statusCode > 0) {
                    subscriber.onNext(toResponse(item));
                    subscriber.onCompleted();
                    return;
                }
                source = item.response.statusCode;
            } catch (IOException e) {
                source = -1;
            }
        }
        Response response = httpService.exec(httpRequest).toBlocking().first();
        response.source = source;
        response.networkType = NetworkEnv.getNetworkType();
        subscriber.onNext(response);
        subscriber.onCompleted();
    }

    private static Response toResponse(IdleTunnel.RequestItem item) {
        HashMap<String, String> headers = new HashMap<String, String>();
        JSONObject h = item.response.headers;
        if (h != null) {
            for (Iterator<String> keys = h.keys(); keys.hasNext(); ) {
                String name = keys.next();
                headers.put(name, h.optString(name));
            }
        }
        Response response = new Response(item.response.statusCode, headers, item.response.body, null);
        response.setTunnel(1);
        response.networkType = NetworkEnv.getNetworkType();
        if (item.tunnel != null && item.tunnel.getSocket() != null) {
            response.ip = item.tunnel.getSocket().getInetAddress().getHostAddress();
        }
        return response;
    }
}
