/*
 * Source-only annotation with a free-text value for types, members, parameters and locals. It is
 * discarded at compilation, so reflection cannot read it.
 */
package com.meituan.android.yoda.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注释类
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD, ElementType.CONSTRUCTOR,
        ElementType.LOCAL_VARIABLE})
public @interface Comment {
    String value() default "";
}
