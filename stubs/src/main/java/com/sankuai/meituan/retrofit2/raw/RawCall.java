// Stand-in for the retrofit fork's RawCall: the raw HTTP calls are OkHttp's.
package com.sankuai.meituan.retrofit2.raw;

public interface RawCall {
    interface Factory extends okhttp3.Call.Factory {
    }
}
