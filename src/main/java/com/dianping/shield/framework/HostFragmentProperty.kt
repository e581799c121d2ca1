/*
 * Exposes a single FrameworkHost's hostFragment property through a bound, mutable property
 * reference. get returns the host's current fragment and set assigns a new one.
 */
package com.dianping.shield.framework

import android.support.v4.app.Fragment
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class HostFragmentProperty(host : FrameworkHost): MutablePropertyReference0(host) {
    override val name: String get() = "hostFragment"
    override fun getOwner(): KDeclarationContainer = FrameworkHost::class
    override fun getSignature(): String = "getHostFragment()Landroid/support/v4/app/Fragment;"
    /**
     * Every call reads the host directly, so the result follows later changes on the host.
     */
    override fun get(): Any? = (receiver as FrameworkHost).hostFragment
    /**
     * The value must be null or a support-library Fragment; anything else throws
     * ClassCastException.
     */
    override fun set(value: Any?) { (receiver as FrameworkHost).hostFragment = value as Fragment?}

}
