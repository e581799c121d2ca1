package com.dianping.titans.shark;

import com.sankuai.meituan.retrofit2.raw.RawCall;

// shark raw call 实现
public final class RawCallFactoryHolder {

    private static RawCallFactoryProvider factory;

    /**
     * 获取工程使用的 shark rawcall 工厂
     */
    public static RawCallFactoryProvider getFactory() {
        return factory;
    }

    /**
     * 设置shark rawcall 工厂
     */
    public static void setFactory(RawCallFactoryProvider factory) {
        RawCallFactoryHolder.factory = factory;
    }

    /**
     * shark逻辑工厂, 客户端实现
     */
    public interface RawCallFactoryProvider {
        RawCall.Factory createFactory();
    }
}
