/*
 * Source-only free-text annotation for the same targets as Comment. It is discarded at compilation
 * and cannot be read at runtime.
 */
package com.meituan.android.yoda.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD, ElementType.CONSTRUCTOR,
        ElementType.LOCAL_VARIABLE})
public @interface Remark {
    String value() default "";
}
