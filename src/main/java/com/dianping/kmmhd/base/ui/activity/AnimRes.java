/*
 * Source-only marker annotation with no members, gone after compilation.
 */
package com.dianping.kmmhd.base.ui.activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
/**
 * 是一个用来标记的注解，注明它修改的对象.
 */
public @interface AnimRes {

}
