// Stand-in for the retrofit fork's Converter: turns OkHttp bodies into objects and back.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface Converter<F, T> {
    T convert(F value) throws IOException;

    abstract class Factory {
        public Converter<okhttp3.ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                Retrofit retrofit) {
            return null;
        }

        public Converter<?, okhttp3.RequestBody> requestBodyConverter(Type type, Annotation[] annotations,
                Retrofit retrofit) {
            return null;
        }
    }
}
