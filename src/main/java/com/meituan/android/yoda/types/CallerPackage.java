/*
 * Mutable bundle for one verification call: the backend result, the caller's ActionCallback, the
 * TypeChecker for that result and an index into its origin type lists.
 */
package com.meituan.android.yoda.types;

import com.meituan.android.yoda.ActionCallback;
import com.meituan.android.yoda.bean.YodaResult;

public class CallerPackage {
    // yoda数据
    public YodaResult yodaResult;
    // 外界监听
    public ActionCallback yodaListener;
    public TypeChecker typeChecker;
    // 原始类型集合中索引
    public int originListIndex;

    @Override
    public String toString() {
        return "CallerPackage{"
                + "yodaResult=" + yodaResult
                + ", yodaListener=" + yodaListener
                + ", typeChecker=" + typeChecker
                + ", originListIndex=" + originListIndex
                + '}';
    }
}
