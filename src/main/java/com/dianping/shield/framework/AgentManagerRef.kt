/*
 * Refers to a single FrameworkHost's agentManager property through a bound, mutable property
 * reference that forwards reads and writes to that host and supplies the property's reflection
 * metadata.
 */
package com.dianping.shield.framework

import com.dianping.agentsdk.framework.AgentManagerInterface
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class AgentManagerRef(host : FrameworkHost): MutablePropertyReference0(host) {
    override val name: String get() = "agentManager"
    override fun getOwner(): KDeclarationContainer = FrameworkHost::class
    override fun getSignature(): String = "getAgentManager()Lcom/dianping/agentsdk/framework/AgentManagerInterface;"
    /**
     * The receiver cast always succeeds, because the constructor only accepts a FrameworkHost.
     */
    override fun get(): Any? = (receiver as FrameworkHost).agentManager
    /**
     * Assigning null is allowed; a value of any other type fails the cast with ClassCastException.
     */
    override fun set(value: Any?) { (receiver as FrameworkHost).agentManager = value as AgentManagerInterface?}

}
