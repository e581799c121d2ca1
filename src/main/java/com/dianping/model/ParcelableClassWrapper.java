package com.dianping.model;

/**
 * The class loader handed to Parcel.readParcelable for a nested model: it loads through the
 * model class's own loader.
 */
public class ParcelableClassWrapper extends ClassLoader {

    public ParcelableClassWrapper(Class<?> modelClass) {
        super(modelClass.getClassLoader());
    }
}
