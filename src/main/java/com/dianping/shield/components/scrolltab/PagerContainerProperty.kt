/*
 * Exposes the pagerContainer property of one ConfigurableScrollTabAgent as a bound, mutable Kotlin
 * property reference, so holders can read or replace that container through the reference.
 */
package com.dianping.shield.components.scrolltab

import android.view.ViewGroup
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class PagerContainerProperty(agent : ConfigurableScrollTabAgent): MutablePropertyReference0(agent) {
    override val name: String get() = "pagerContainer"
    override fun getOwner(): KDeclarationContainer = ConfigurableScrollTabAgent::class
    override fun getSignature(): String = "getPagerContainer()Landroid/view/ViewGroup;"
    /**
     * The receiver is the agent passed to the constructor, and each call reads it afresh, so
     * nothing is cached here.
     */
    override fun get(): Any? = (receiver as ConfigurableScrollTabAgent).pagerContainer
    /**
     * Null passes this cast; any value that is not a ViewGroup throws ClassCastException.
     */
    override fun set(value: Any?) { (receiver as ConfigurableScrollTabAgent).pagerContainer = value as ViewGroup?}

}
