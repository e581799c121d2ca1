package com.sankuai.meituan.android.knb.callback;

/**
 * Receives a string result and returns nothing to the producer.
 */
public interface ValueSink {
    /**
     * @param result 处理结果
     */
    void accept(String result);
}
