/*
 * Binds the agentManager property of a single FrameworkHost as a mutable property reference,
 * forwarding every get and set to that host and reporting the property's name, owner and getter
 * signature.
 */
package com.dianping.shield.framework

import com.dianping.agentsdk.framework.AgentManagerInterface
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class AgentManagerBinding(host : FrameworkHost): MutablePropertyReference0(host) {
    override val name: String get() = "agentManager"
    override fun getOwner(): KDeclarationContainer = FrameworkHost::class
    override fun getSignature(): String = "getAgentManager()Lcom/dianping/agentsdk/framework/AgentManagerInterface;"
    /**
     * Each call reads the current value from the host, so later changes on the host are seen here.
     */
    override fun get(): Any? = (receiver as FrameworkHost).agentManager
    /**
     * The cast allows null; a non-AgentManagerInterface value throws ClassCastException.
     */
    override fun set(value: Any?) { (receiver as FrameworkHost).agentManager = value as AgentManagerInterface?}

}
