/*
 * Loads a native library through the class loader of a given class by calling Runtime's non-public
 * loader method through reflection. The method signature is chosen by SDK level, and the outcome
 * is returned as a boolean.
 */
package com.dianping.archive;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LibraryLoader {

    /**
     * 加载指定的native library。
     *
     * @param libraryName native library名称。
     * @param clazz 提供加载native library所使用的类加载器。
     *
     * @return 是否加载成功。
     */
    public static boolean loadLibrary(String libraryName, Class clazz) {
        boolean ret = false;

        try {
            ClassLoader classLoader = clazz.getClassLoader();
            Class<?> clsType = Runtime.getRuntime().getClass();
            Method method = null;

            // Above API 24 the method takes (ClassLoader, String); at 24 and below it takes
            // (String, ClassLoader), so the invoke argument order must match the branch taken.
            if (Build.VERSION.SDK_INT > 24) {
                // 高版本系统通过 Runtime.loadLibrary0(ClassLoader, String) 加载
                method = clsType.getDeclaredMethod("loadLibrary0", new Class[]{ClassLoader.class, String.class});
                method.setAccessible(true);
                method.invoke(Runtime.getRuntime(), classLoader, libraryName);
            } else {
                method = clsType.getDeclaredMethod("loadLibrary", new Class[]{String.class, ClassLoader.class});
                method.setAccessible(true);
                method.invoke(Runtime.getRuntime(), libraryName, classLoader);
            }

            // Reached only when invoke returns normally; a load error raised inside the target
            // arrives wrapped in InvocationTargetException, so it yields false.
            ret = true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Only the three caught reflection exceptions become false; other runtime exceptions, such
        // as SecurityException, propagate to the caller.
        return ret;
    }

}
