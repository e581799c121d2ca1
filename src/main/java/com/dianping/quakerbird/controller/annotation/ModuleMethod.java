/*
 * A runtime annotation naming a module method; JsEngine.invokeModule picks the method whose name
 * matches the controller's method string.
 */
package com.dianping.quakerbird.controller.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A module method controllers call by name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ModuleMethod {

    String name();
}
