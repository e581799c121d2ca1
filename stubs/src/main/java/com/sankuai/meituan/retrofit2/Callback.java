// Stand-in for the retrofit fork's Callback: the result of an enqueued Call, on the main thread.
package com.sankuai.meituan.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
