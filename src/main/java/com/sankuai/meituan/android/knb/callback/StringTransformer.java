package com.sankuai.meituan.android.knb.callback;

/**
 * Maps one string to another; null handling is left to implementations.
 */
public interface StringTransformer {
    /**
     * @param input 输入字符串
     * @return 输出字符串
     */
    String transform(String input);
}
