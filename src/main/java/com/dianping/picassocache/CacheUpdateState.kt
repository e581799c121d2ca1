package com.dianping.picassocache

import android.content.Context
import com.dianping.eunomia.EunomiaUtils

/**
 * The JS files and groups built into the app are copied into the cache once per app version:
 * an update is needed while the version last marked differs from the installed one.
 */
object CacheUpdateState {
    private const val PREFERENCES = "picasso_cache_state"
    private const val GROUP_VERSION = "group_version"
    private const val JS_VERSION = "js_version"

    fun isGroupUpdateNeeded(context: Context?): Boolean = isUpdateNeeded(context, GROUP_VERSION)

    fun markGroupUpdated(context: Context?) = markUpdated(context, GROUP_VERSION)

    fun isJsUpdateNeeded(context: Context?): Boolean = isUpdateNeeded(context, JS_VERSION)

    fun markJsUpdated(context: Context?) = markUpdated(context, JS_VERSION)

    private fun isUpdateNeeded(context: Context?, key: String): Boolean {
        if (context == null) {
            return false
        }
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(key, -1) != EunomiaUtils.getVersionCode(context).toLong()
    }

    private fun markUpdated(context: Context?, key: String) {
        context?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)?.edit()?.putLong(key, EunomiaUtils.getVersionCode(context).toLong())?.apply()
    }
}
