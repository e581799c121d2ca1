/*
 * Keeps versions of JS text and lists of JS names per group in DPObjectCache, under the "picasso"
 * and "picasso_group_new" tags with one shared lifetime value. Reads may first seed the cache from
 * asset files when CacheUpdateState reports an update is due: group reads load groupindex.txt, and
 * JS reads load hashtojs.txt plus each asset it lists. Each name maps to a JSFileGroup of
 * JSFileBean versions; a put reads the group, merges the new bean in and writes the whole group
 * back. PicassoCache.context must be set before the first seeding, which dereferences it with !!.
 */
package com.dianping.picassocache

import android.content.Context
import android.text.TextUtils
import com.dianping.archive.DPObject
import com.dianping.cache.DPObjectCache
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.util.Collections

/**
 *
 * 本地缓存读写工具
 */
object PicassoCacheUtils {

    /**
     * Cap on stored versions per name; addJSFile drops the oldest-timed entry once a group holds
     * this many.
     */
    private const val MAX_FILE_NUM: Int = 3

    /**
     * Returns the cached name list for a group, or null when nothing is stored or the stored
     * object has no "groupName" array.
     */
    fun getJSListByGroup(groupName: String): Array<String>? {
        // check and update
        if (CacheUpdateState.isGroupUpdateNeeded(PicassoCache.context)) {
            // Marked before syncing, so the update runs once per flagged state rather than on
            // every read.
            CacheUpdateState.markGroupUpdated(PicassoCache.context)
            syncGroupFileMap()
        }

        // Reads with the same tag and lifetime that putJSListByGroup writes with; the DPObject is
        // unwrapped into its name array.
        return DPObjectCache.getInstance().get<DPObject>(groupName, "picasso_group_new", 31539600000L, DPObject.CREATOR)
                ?.let { JSGroupNames(it).names }
    }

    fun putJSListByGroup(groupName: String, file: JSGroupNames) {
        DPObjectCache.getInstance().put(groupName, "picasso_group_new", file.toDPObject(), 31539600000L)
    }

    /**
     * Returns a new list, empty rather than null when the name has no group, so callers may change
     * it freely.
     */
    fun getJSList(name: String): List<JSFileBean> {
        val list = ArrayList<JSFileBean>()
        getFromCache(name)?.let { group ->
            list.addAll(group.jsFiles)
        }

        return list
    }

    /**
     * 支持 name 相同, hashcode 不同，name 相同 hashcode相同新的会冲掉老的 name 不同 hashcode相同新的也要存一份
     */
    fun putSingleJS(name: String, file: JSFileBean) {
        // Read-modify-write: a missing group starts empty, and the merged group replaces the whole
        // stored entry.
        val group = getFromCache(name) ?: JSFileGroup(name)
        group.addJSFile(file)
        putToCache(name, group)
    }

    /**
     * Null for an empty name, and also for an empty hashcode unless force is set. A hashcode match
     * wins; otherwise force falls back to the last entry, the most recently added. Example:
     * versions h1, h2, asked for h3 with force → h2's text.
     */
    fun getSingleJS(name: String?, hashcode: String?, force: Boolean): String? {
        if (TextUtils.isEmpty(name)) {
            return null
        }
        if (!force && TextUtils.isEmpty(hashcode)) {
            return null
        }
        val group = getFromCache(name!!) ?: return null

        val list = group.jsFiles
        if (!TextUtils.isEmpty(hashcode)) {
            for (file in list) {
                if (TextUtils.equals(hashcode, file.hashcode)) {
                    // Content is returned as text whether it was stored whole or in pieces.
                    return stringFor64(file.content, file.contentList)
                }
            }
        }
        if (force && list.size > 0) {
            return stringFor64(list[list.size - 1].content, list[list.size - 1].contentList)
        }

        return null
    }

    /**
     * Exact hashcode match only, with no fallback to a newer version.
     */
    fun getSingleJsFileBean(name: String, hashcode: String): JSFileBean? {
        val group = getFromCache(name) ?: return null
        val list = group.jsFiles
        for (file in list) {
            if (TextUtils.equals(hashcode, file.hashcode)) {
                return file
            }
        }
        return null
    }

    fun getLastJS(name: String): JSFileBean? {
        val group = getFromCache(name)
        if (group != null) {
            // Last element is the bean appended most recently by addJSFile, not necessarily the
            // largest time.
            return group.jsFiles.lastOrNull()
        }
        return null
    }

    private fun getFromCache(name: String): JSFileGroup? {
        // check and update
        if (CacheUpdateState.isJsUpdateNeeded(PicassoCache.context)) {
            // Must precede the sync: seeding calls putSingleJS, which comes back into this method
            // and checks the flag again.
            CacheUpdateState.markJsUpdated(PicassoCache.context)
            syncBuildInJsToCache()
        }

        return DPObjectCache.getInstance().get<DPObject>(name, "picasso", 31539600000L, DPObject.CREATOR)?.let { JSFileGroup(it) }
    }

    /**
     * hashtojs.txt must be a JSON object; a missing or empty asset reads as "" and nothing is
     * seeded.
     */
    private fun syncBuildInJsToCache() {
        val hashToJsJson = getFromAssets(PicassoCache.context!!, HASH_TO_JS_FILE)
        if (!TextUtils.isEmpty(hashToJsJson)) {
            val hashToJs = JSONObject(hashToJsJson)
            val hashItr = hashToJs.keys()
            while (hashItr.hasNext()) {
                // each key is an asset file name, its value the file's hashcode
                val fileName = hashItr.next() as String
                val js = getFromAssets(PicassoCache.context!!, fileName)
                val hashcode = hashToJs.optString(fileName)
                // Seeded entries get the current time, so they sort as newest against older cached
                // versions.
                val time = System.currentTimeMillis()
                // The asset file name doubles as the cache key, and contentList is null, so the
                // whole text sits in content.
                putSingleJS(fileName, JSFileBean(fileName, hashcode, time, js, null))
            }
        }
    }

    /**
     * groupindex.txt maps each group name to a JSON array of JS names; each group's stored list is
     * replaced.
     */
    private fun syncGroupFileMap() {
        val groupJson = getFromAssets(PicassoCache.context!!, GROUP_INDEX)
        if (!TextUtils.isEmpty(groupJson)) {
            val groupToJsArray = JSONObject(groupJson)
            val it = groupToJsArray.keys()
            while (it.hasNext()) {
                val key = it.next() as String
                val jsArray = groupToJsArray.optJSONArray(key)
                // Copies the JSON array into a String array, keeping order; optString gives "" for
                // a missing element.
                val jsNames = Array(jsArray.length()) { _ -> "" }
                (0..(jsArray.length() - 1)).forEach { j ->
                    jsNames[j] = jsArray.optString(j)
                }
                putJSListByGroup(key, JSGroupNames(jsNames))
            }
        }
    }

    /**
     * 覆盖上次写的缓存同一个name 的
     */
    private fun putToCache(name: String, group: JSFileGroup) {
        // Writes under the same tag and lifetime that getFromCache reads with, replacing any group
        // stored for this name.
        DPObjectCache.getInstance().put(name, "picasso", group.toDPObject(), 31539600000L)
    }

    class JSFileGroup {
        var name: String? = null
        var jsFiles: ArrayList<JSFileBean>

        /**
         * A missing or empty "jsFiles" array yields an empty list, never null.
         */
        constructor(dpObject: DPObject) {
            name = dpObject.getString("name")
            jsFiles = ArrayList()
            val array: Array<DPObject>? = dpObject.getArray("jsFiles")
            if (array != null && array.isNotEmpty()) {
                for (obj in array) {
                    jsFiles.add(JSFileBean(obj))
                }
            }
        }

        constructor(name: String, jsFiles: ArrayList<JSFileBean>) {
            this.name = name
            this.jsFiles = jsFiles
        }

        constructor(n: String) {
            name = n
            jsFiles = ArrayList()
        }

        /**
         * Uses the same keys the DPObject constructor reads, so a group survives a cache round
         * trip.
         */
        fun toDPObject(): DPObject {
            val beans = ArrayList<DPObject>()
            for (file in jsFiles) {
                beans.add(file.toDPObject())
            }
            return DPObject().edit()
                    .putString("name", name)
                    .putArray("jsFiles", beans.toTypedArray())
                    .generate()
        }

        /**
         * Drops any version with the same hashcode (TextUtils.equals treats two nulls as equal),
         * sorts by time ascending, evicts index 0 when full, then appends. Example: times 5, 1, 3
         * plus a new bean → sorted 1, 3, 5, drop 1 → 3, 5, new.
         */
        fun addJSFile(jsFileBean: JSFileBean) {
            var exist: JSFileBean? = null
            for (file in jsFiles) {
                if (TextUtils.equals(jsFileBean.hashcode, file.hashcode)) {
                    exist = file
                }
            }
            if (exist != null) {
                jsFiles.remove(exist)
            }
            Collections.sort<JSFileBean>(jsFiles, JSFileBeanTimeComparator)
            if (jsFiles.size >= MAX_FILE_NUM) {
                jsFiles.removeAt(0)
            }
            jsFiles.add(jsFileBean)
        }

        /**
         * Ascending time, so index 0 is the oldest entry.
         */
        internal object JSFileBeanTimeComparator : Comparator<JSFileBean> {
            override fun compare(lhs: JSFileBean, rhs: JSFileBean): Int {
                return lhs.time.compareTo(rhs.time)
            }
        }
    }

    /**
     * One version of a JS file; its text is in content or split across contentList, and
     * stringFor64 rejoins them.
     */
    class JSFileBean {
        var name: String? = null
        var time: Long = 0
        var content: String? = null
        var contentList: Array<String>? = null
        var hashcode: String? = null

        constructor(dpObject: DPObject) {
            name = dpObject.getString("name")
            time = dpObject.getLong("time")
            content = dpObject.getString("content")
            contentList = dpObject.getStringArray("contentList")
            hashcode = dpObject.getString("hashcode")
        }

        /**
         * content is always kept; contentList is stored only when it is non-empty.
         */
        constructor(name: String, hashcode: String, time: Long, content: String?, contentList: Array<String>?) {
            this.name = name
            this.time = time
            this.content = content
            if (contentList != null && contentList.isNotEmpty()) {
                this.contentList = contentList
            } else {
                this.content = content
            }
            this.hashcode = hashcode
        }

        /**
         * Keys match the DPObject constructor so every field round-trips.
         */
        fun toDPObject(): DPObject {
            return DPObject().edit()
                    .putString("name", name)
                    .putLong("time", time)
                    .putString("hashcode", hashcode)
                    .putString("content", content)
                    .putStringArray("contentList", contentList)
                    .generate()
        }
    }

    private val HASH_TO_JS_FILE: String = "hashtojs.txt"

    /**
     * Name list for one group, stored under the "groupName" key.
     */
    class JSGroupNames {
        var names: Array<String>? = null

        constructor(dpObject: DPObject) {
            names = dpObject.getStringArray("groupName")
        }

        constructor(names: Array<String>) {
            this.names = names
        }

        fun toDPObject(): DPObject {
            return DPObject().edit()
                    .putStringArray("groupName", names)
                    .generate()
        }
    }

    private val GROUP_INDEX: String = "groupindex.txt"

    /**
     * Non-empty data wins; otherwise the pieces are joined in order; otherwise "". Example: data
     * "" and pieces "ab", "cd" → "abcd".
     */
    fun stringFor64(data: String?, dataArray: Array<String>?): String {
        if (!TextUtils.isEmpty(data)) {
            return data!!
        } else if (dataArray != null && !dataArray.isEmpty()) {
            val content = with(StringBuilder()) {
                for (i in dataArray) {
                    this.append(i)
                }
                toString()
            }
            return content
        }
        return ""
    }

    /**
     * Reads the asset in one read of available() bytes and decodes it with the default charset;
     * any failure is logged and "" is returned.
     */
    fun getFromAssets(context: Context, fileName: String): String {
        var result: String = ""
        var `is`: InputStream? = null
        try {
            `is` = context.resources.assets.open(fileName)
            val lenght = `is`?.available() ?: 0
            val buffer = ByteArray(lenght) //没有做文件过大的freelist优化,如果文件大可以调整或者flush
            `is`?.read(buffer)
            result = String(buffer)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                `is`?.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
        }

        return result
    }
}
