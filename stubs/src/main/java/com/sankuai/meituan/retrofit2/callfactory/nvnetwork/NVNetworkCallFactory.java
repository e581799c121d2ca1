// Stand-in for the retrofit fork's NVNetwork call factory: an OkHttp client whose interceptor runs each request through the NVNetworkService.
package com.sankuai.meituan.retrofit2.callfactory.nvnetwork;

import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import okio.Buffer;

public final class NVNetworkCallFactory implements RawCall.Factory {
    private final OkHttpClient client;

    private NVNetworkCallFactory(final NVNetworkService service) {
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            okhttp3.Request request = chain.request();
            Request.Builder builder = new Request.Builder().url(request.url().toString()).method(request.method());
            for (String name : request.headers().names()) {
                builder.addHeader(name, request.header(name));
            }
            if (request.body() != null) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                MediaType type = request.body().contentType();
                if (type != null && request.header("Content-Type") == null) {
                    builder.addHeader("Content-Type", type.toString());
                }
                builder.input(new ByteArrayInputStream(buffer.readByteArray()));
            }
            Response response = service.execSync(builder.build());
            if (response.statusCode() <= 0) {
                Object error = response.error();
                throw error instanceof IOException ? (IOException) error : new IOException(String.valueOf(error));
            }
            okhttp3.Response.Builder raw = new okhttp3.Response.Builder().request(request)
                    .protocol(Protocol.HTTP_1_1).code(response.statusCode()).message("");
            String contentType = null;
            for (Map.Entry<String, String> header : response.headers().entrySet()) {
                raw.addHeader(header.getKey(), header.getValue());
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                }
            }
            byte[] body = response.result() == null ? new byte[0] : response.result();
            return raw.body(ResponseBody.create(contentType == null ? null : MediaType.parse(contentType), body)).build();
        }).build();
    }

    public static NVNetworkCallFactory create(NVNetworkService service) {
        return new NVNetworkCallFactory(service);
    }

    @Override
    public okhttp3.Call newCall(okhttp3.Request request) {
        return client.newCall(request);
    }
}
