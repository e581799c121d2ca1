package com.dianping.archive;

/**
 * 元素创建辅助接口。
 *
 * @param <T> 元素类型
 */
public interface ElementProvider<T> {

    /**
     * 创建自定义类型对象数组。
     *
     * @param capacity 构造数组指定的容量。
     *
     * @return 新创建的数组对象。
     */
    T[] createArray(int capacity);

    /**
     * 获得指定索引对应的对象。
     *
     * @param index 索引。
     *
     * @return 对应的对象。
     */
    T getItem(int index);

}
