// Stand-in for the retrofit fork's Call: one HTTP request and its converted response.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;

public interface Call<T> extends Cloneable {
    Response<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    boolean isCanceled();

    void cancel();

    Call<T> clone();
}
