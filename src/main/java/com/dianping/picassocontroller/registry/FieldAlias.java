/*
 * Runtime-visible field annotation carrying one string, empty by default, which reflection can
 * read from an annotated field.
 */
package com.dianping.picassocontroller.registry;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAlias {

    String value() default "";
}
