package com.dianping.bridge.jsapi;

public class TypeTwoJsHandler extends com.dianping.titans.js.a_2 {
    @Override
    protected int a() {
        return 2;
    }
}
