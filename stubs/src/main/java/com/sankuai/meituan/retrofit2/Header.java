// Stand-in for the retrofit fork's Header: one name and value of an HTTP response.
package com.sankuai.meituan.retrofit2;

public final class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
