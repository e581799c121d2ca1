package com.dianping.kmmhd.babel.models;

// Returns the given class for its own name and delegates every other name to the default lookup.
public class SingleClassLoader extends ClassLoader {
    private final Class targetClass;
    private final String targetClassName;

    public SingleClassLoader(Class targetClass) {
        this.targetClass = targetClass;
        this.targetClassName = targetClass.getName();
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        // The name must match exactly, so only the target class itself bypasses the default
        // lookup.
        if (this.targetClassName.equals(name)) {
            return this.targetClass;
        }
        return super.loadClass(name);
    }
}
