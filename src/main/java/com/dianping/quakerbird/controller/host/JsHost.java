package com.dianping.quakerbird.controller.host;

import android.content.Context;

import com.dianping.jscore.Value;

import org.json.JSONObject;

/**
 * 对控制器实例的抽象，用于将接口暴露给其他界面元素或控制模块进行交互。
 */
public interface JsHost {

    /**
     * 获取当前的实例名
     *
     * @return 当前的实例名
     */
    String getName();

    /**
     * 当前控制器响应加载事件时执行
     */
    void onLoad();

    /**
     * 对JS执行层中的回调操作进行调用
     * @param callbackId 回调方法ID
     * @return 回调返回结果
     */
    Value invokeCallback(String callbackId, JSONObject js, JSONObject output);

    /**
     * 启用一个调用来调用Pc控制器，也是将该操作post到了JS执行层线程中进行
     * @param method 需要调用的方法
     * @param params 方法参数
     */
    void callPcMethod(String method, Object... params);

    /**
     * In BaseHost this returns null once the context has been garbage collected, because only a
     * weak reference to it is kept.
     */
    Context getContext();

    /**
     * 表示该PC所运行的功能点ID
     *
     * @return 功能点IDS
     */
    int[] getIds();

    void reportLogan(final String log, boolean isLogan, long begin, String fileName, long length, long index, int level, String[] tags);


    /**
     * The name set here is the first argument of every call BaseHost makes into the JS layer.
     */
    void setName(String name);
}
