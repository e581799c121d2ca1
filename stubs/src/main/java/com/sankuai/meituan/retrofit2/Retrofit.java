// Stand-in for the retrofit fork's Retrofit: turns an annotated service interface into calls handed on to OkHttp.
package com.sankuai.meituan.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.OPTIONS;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;

public final class Retrofit {
    private final HttpUrl baseUrl;
    private final RawCall.Factory callFactory;
    private final List<Converter.Factory> converterFactories;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Retrofit(Builder builder) {
        baseUrl = HttpUrl.get(builder.baseUrl);
        callFactory = builder.callFactory;
        converterFactories = builder.converterFactories;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
            return new HttpCall<>(toRequest(method, args == null ? new Object[0] : args), type);
        });
    }

    private Request toRequest(Method method, Object[] args) throws IOException {
        String verb = null;
        String path = "";
        if (method.isAnnotationPresent(GET.class)) {
            verb = "GET";
            path = method.getAnnotation(GET.class).value();
        } else if (method.isAnnotationPresent(POST.class)) {
            verb = "POST";
            path = method.getAnnotation(POST.class).value();
        } else if (method.isAnnotationPresent(PUT.class)) {
            verb = "PUT";
            path = method.getAnnotation(PUT.class).value();
        } else if (method.isAnnotationPresent(OPTIONS.class)) {
            verb = "OPTIONS";
            path = method.getAnnotation(OPTIONS.class).value();
        }
        HttpUrl url = baseUrl.resolve(path);
        Request.Builder request = new Request.Builder();
        okhttp3.MultipartBody.Builder multipart = method.isAnnotationPresent(Multipart.class)
                ? new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM) : null;
        okhttp3.RequestBody body = null;
        List<String[]> queries = new ArrayList<>();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                Object arg = args[i];
                if (annotation instanceof Url) {
                    url = baseUrl.resolve(String.valueOf(arg));
                } else if (annotation instanceof com.sankuai.meituan.retrofit2.http.Header && arg != null) {
                    request.addHeader(((com.sankuai.meituan.retrofit2.http.Header) annotation).value(), String.valueOf(arg));
                } else if (annotation instanceof HeaderMap && arg != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                        request.addHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                } else if (annotation instanceof Query && arg != null) {
                    queries.add(new String[]{((Query) annotation).value(), String.valueOf(arg)});
                } else if (annotation instanceof Part && multipart != null) {
                    // A @Part parameter on a method without @Multipart is silently skipped here,
                    // while Retrofit rejects it with IllegalArgumentException.
                    multipart.addPart(((MultipartBody.Part) arg).part);
                } else if (annotation instanceof Body) {
                    body = toBody(arg, method.getGenericParameterTypes()[i], annotations[i]);
                }
            }
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (String[] query : queries) {
            urlBuilder.addQueryParameter(query[0], query[1]);
        }
        if (multipart != null) {
            body = multipart.build();
        }
        if (body == null && ("POST".equals(verb) || "PUT".equals(verb))) {
            body = okhttp3.RequestBody.create(null, new byte[0]);
        }
        return request.url(urlBuilder.build()).method(verb, body).build();
    }

    @SuppressWarnings("unchecked")
    private okhttp3.RequestBody toBody(Object arg, Type type, Annotation[] annotations) throws IOException {
        if (arg instanceof RequestBody) {
            return ((RequestBody) arg).body;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<Object, okhttp3.RequestBody> converter =
                    (Converter<Object, okhttp3.RequestBody>) factory.requestBodyConverter(type, annotations, this);
            if (converter != null) {
                return converter.convert(arg);
            }
        }
        // A @Body value with no matching converter is sent as its String form in UTF-8 plain text,
        // where Retrofit throws IllegalArgumentException instead.
        return okhttp3.RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), String.valueOf(arg));
    }

    @SuppressWarnings("unchecked")
    private <T> T toValue(okhttp3.ResponseBody body, Type type) throws IOException {
        if (type == ResponseBody.class) {
            return (T) new ResponseBody(body);
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<okhttp3.ResponseBody, ?> converter = factory.responseBodyConverter(type, new Annotation[0], this);
            if (converter != null) {
                return (T) converter.convert(body);
            }
        }
        // A Void or other plain type fails here unless an added factory converts it, while
        // Retrofit has built-in converters for Void and the OkHttp body types.
        throw new IllegalArgumentException("no converter for " + type);
    }

    private final class HttpCall<T> implements Call<T> {
        private final Request request;
        private final Type type;
        private volatile okhttp3.Call rawCall;
        private volatile boolean canceled;

        HttpCall(Request request, Type type) {
            this.request = request;
            this.type = type;
        }

        @Override
        public Response<T> execute() throws IOException {
            // Both execute and enqueue start a fresh raw call on every use and ignore any earlier
            // cancel, whereas Retrofit throws IllegalStateException on a second execute or enqueue
            // and cancels the raw call at once if cancel came first.
            rawCall = callFactory.newCall(request);
            return parse(rawCall.execute());
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            rawCall = callFactory.newCall(request);
            rawCall.enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response raw) {
                    try {
                        Response<T> response = parse(raw);
                        mainHandler.post(() -> callback.onResponse(HttpCall.this, response));
                    } catch (Exception e) {
                        onFailure(call, new IOException(e));
                    }
                }

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    mainHandler.post(() -> callback.onFailure(HttpCall.this, e));
                }
            });
        }

        private Response<T> parse(okhttp3.Response raw) throws IOException {
            if (!raw.isSuccessful()) {
                // The error body is the unread network body, so the caller must close it; Retrofit
                // instead buffers the error body in memory and closes the network body.
                return new Response<>(raw, null, new ResponseBody(raw.body()));
            }
            // Every successful response goes through a converter, including 204 and 205, whose
            // body Retrofit does not convert and returns as null.
            return new Response<>(raw, Retrofit.this.<T>toValue(raw.body(), type), null);
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void cancel() {
            canceled = true;
            if (rawCall != null) {
                rawCall.cancel();
            }
        }

        @Override
        public Call<T> clone() {
            return new HttpCall<>(request, type);
        }
    }

    public static final class Builder {
        private String baseUrl;
        private RawCall.Factory callFactory;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder callFactory(RawCall.Factory callFactory) {
            this.callFactory = callFactory;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Retrofit build() {
            // A missing base URL is not checked here, whereas Retrofit's build throws
            // IllegalStateException when none was set.
            return new Retrofit(this);
        }
    }
}
