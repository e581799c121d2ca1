/*
 * Holds a bound, mutable reference to the cellManager property of a single FrameworkHost. Each get
 * and set goes straight to that host's property, and nothing is kept locally.
 */
package com.dianping.shield.framework

import com.dianping.agentsdk.framework.CellManagerInterface
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class CellManagerHolder(host : FrameworkHost): MutablePropertyReference0(host) {
    override val name: String get() = "cellManager"
    override fun getOwner(): KDeclarationContainer = FrameworkHost::class
    /**
     * The getter descriptor carries no generic argument, since JVM descriptors drop type
     * parameters.
     */
    override fun getSignature(): String = "getCellManager()Lcom/dianping/agentsdk/framework/CellManagerInterface;"
    override fun get(): Any? = (receiver as FrameworkHost).cellManager
    /**
     * Null clears the host's cell manager; a value of the wrong type fails with
     * ClassCastException.
     */
    override fun set(value: Any?) { (receiver as FrameworkHost).cellManager = value as CellManagerInterface<*>?}

}
