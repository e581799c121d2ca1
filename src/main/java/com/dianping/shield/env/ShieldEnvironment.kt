package com.dianping.shield.env

/**
 * Shield's switches for the running app: debug turns on its diagnostic logs.
 */
object ShieldEnvironment {
    var debug: Boolean = false

    fun isDebug(): Boolean = debug
}
