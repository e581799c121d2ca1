package com.dianping.titansmodel;

/**
 * Class loader for reading parcelables of one model type: it loads through that type's loader.
 */
public class TypedClassLoader extends ClassLoader {

    public TypedClassLoader(Class<?> type) {
        super(type.getClassLoader());
    }
}
