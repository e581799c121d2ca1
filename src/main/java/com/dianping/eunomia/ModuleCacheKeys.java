/*
 * Centralises the string constants shared by the loader and the fetcher; CONFIG_LIST_KEY is both
 * the bundled asset name and, with "_" and the version code appended, the persistent cache key.
 */
package com.dianping.eunomia;

/**
 * 模块缓存 key 与接口地址常量定义。
 *
 * <p>这里只维护缓存 key、配置接口地址以及更新时间戳等静态常量，
 * 真正的配置拉取、缓存读写和模块名映射逻辑全部收敛在 {@link ModuleManager} / {@link ModuleHelper}。
 */
public class ModuleCacheKeys {
    protected static final String CONFIG_LIST_KEY = "moduleconfiglist";
    protected static final String CONFIG_URL = "https://mapi.service.example/mapi/framework/modulesconfig.bin";
    protected static final String REQ_TIME_KEY = "module_req_time";
    protected static final String VERSION_CODE_KEY = "eunomia_versioncode";
    protected static final String MEMORY_LIST_KEY = "moduleconfiglistmemory";
    protected static final String MEMORY_FRAME_KEY = "moduleconfigframememory";
}
