package com.dianping.bridge.jsapi;

public class TypeOneJsHandler extends com.dianping.titans.js.a_2 {
    @Override
    protected int a() {
        return 1;
    }
}
