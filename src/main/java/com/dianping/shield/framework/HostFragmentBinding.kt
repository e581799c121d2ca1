/*
 * Binds one FrameworkHost's hostFragment property as a mutable property reference, forwarding
 * reads and writes to that host and describing the property for Kotlin reflection.
 */
package com.dianping.shield.framework

import android.support.v4.app.Fragment
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class HostFragmentBinding(host : FrameworkHost): MutablePropertyReference0(host) {
    override val name: String get() = "hostFragment"
    override fun getOwner(): KDeclarationContainer = FrameworkHost::class
    /**
     * The getter descriptor names the support-library Fragment class, so the property's type is
     * that Fragment, not the platform one.
     */
    override fun getSignature(): String = "getHostFragment()Landroid/support/v4/app/Fragment;"
    override fun get(): Any? = (receiver as FrameworkHost).hostFragment
    /**
     * Null passes the cast; any non-Fragment value throws ClassCastException.
     */
    override fun set(value: Any?) { (receiver as FrameworkHost).hostFragment = value as Fragment?}

}
