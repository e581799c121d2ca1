/*
 * Builds request headers that describe which Picasso JS versions are already cached, and turns a
 * response's JS list into a name-to-content map while writing new content back to the cache.
 * headerForParam runs before a request and getJSMapFromJSArray after it, and both are keyed by the
 * same parameters: a group name, a single jsName or a jsNames array. Both read and write the cache
 * through PicassoCacheUtils. init must be called first, because it initializes DPObjectCache.
 */
package com.dianping.picassocache

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.dianping.cache.DPObjectCache
import com.dianping.picassocache.PicassoCacheUtils.JSFileBean
import com.dianping.picassocache.PicassoCacheUtils.JSGroupNames

@SuppressLint("StaticFieldLeak")
object PicassoCache {
    var context: Context? = null

    fun init(context: Context) {
        DPObjectCache.init(context)
        // Only the application context is kept, so this singleton never holds a shorter-lived
        // context such as an Activity.
        this.context = context.applicationContext
    }


    /**
     * 通过 jsname jsnames groupname 获取请求 hearder 的 hashcode
     * */
    fun headerForParam(params: PicassoCacheParameters): HashMap<String, String> {
        var sb = StringBuilder()
        // With no group name, no jsName and a null jsNames, both methods log an error and return
        // an empty map.
        if (TextUtils.isEmpty(params.groupName) && TextUtils.isEmpty(params.jsName) && params.jsNames == null) {
            Log.e("PicassoCache", "params error")
            return HashMap<String, String>()
        }
        if (params.groupName?.isNotEmpty() == true) {
            val jsArray = PicassoCacheUtils.getJSListByGroup(params.groupName!!)
            if (jsArray?.isNotEmpty() == true) {
                jsArray.forEach {
                    val fileBean = PicassoCacheUtils.getLastJS(it)
                    // Group form example: if group g lists a (hashcode 1) and b (hashcode 2), the
                    // value becomes "a:1|b:2;g".
                    sb.append(fileBean?.name).append(":").append(fileBean?.hashcode).append("|")
                }
                // Drops the trailing "|". An empty group skips this step and yields just ";g".
                sb.deleteCharAt(sb.length - 1)
            }
            sb.append(";" + params.groupName)
        } else {
            val jsArray: Array<out String?>? =
                if (params.jsName?.isNotEmpty() == true) arrayOf(params.jsName) else params.jsNames
            jsArray!!.forEach { jsname ->
                sb.append(jsname).append(":")
                val fileBeanList = PicassoCacheUtils.getJSList(jsname!!)
                if (fileBeanList.isNotEmpty()) {
                    fileBeanList.forEach { n ->
                        sb.append(n.hashcode).append(",")
                    }
                    sb.deleteCharAt(sb.length - 1)
                } else {
                    sb.append("0")
                }
                sb.append("|")
            }
            // jsNames 可能是空数组
            if (sb.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1)
            }
        }
        val map = HashMap<String, String>()
        // The whole description travels under the single header key "picasso".
        map.put("picasso", sb.toString())
        return map
    }

    /**
     * 通过 群组名或则 jsNames 从响应的js字符列表中找出对应的js值并保存，返回最终js的字符map
     * */
    fun getJSMapFromJSArray(
        params: PicassoCacheParameters,
        js: Array<PicassoJSContent>?,
        deleteGroupFiles: Boolean = true
    ): HashMap<String, String> {
        if (TextUtils.isEmpty(params.groupName) && TextUtils.isEmpty(params.jsName) && params.jsNames == null) {
            Log.e("PicassoCache", "params error")
            return HashMap<String, String>()
        }
        val map = HashMap<String, String>()
        val saveList = ArrayList<String>() // 需要保存的jsname 列表
        val waitToLoadList = ArrayList<String>() //通过js(name,hascode)去接口返回中找

        if (params.groupName?.isNotEmpty() == true) {
            // When deleteGroupFiles is false, the group's previous members are kept and later
            // saved back with the new names. Otherwise the group list is rebuilt only from the
            // names in this response.
            if (!deleteGroupFiles) {
                PicassoCacheUtils.getJSListByGroup(params.groupName!!)?.let {
                    saveList.addAll(it)
                    Unit
                }
            }
            // 注意 所有要保存的js 最后要更新到 group 列表中
        } else {
            if (params.jsName?.isNotEmpty() == true) {
                waitToLoadList.add(params.jsName!!)
            } else {
                params.jsNames?.forEach {
                    // Duplicate names in jsNames are queued once.
                    if (!waitToLoadList.contains(it)) {
                        waitToLoadList.add(it)
                    }
                }
            }
        }

        if (js != null) {
            // In group mode every named item is accepted. Otherwise only names still waiting in
            // waitToLoadList are accepted.
            js.forEach { item ->
                if (!TextUtils.isEmpty(item?.name) && (params.groupName?.isNotEmpty() == true || waitToLoadList.contains(
                        item?.name
                    ))
                ) {
                    val name = item.name!!
                    val str = PicassoCacheUtils.stringFor64(item.content, item.contentList)
                    // Non-empty decoded content is cached with the current time as a new bean.
                    // Empty content falls back to the cached copy matching this hashcode.
                    if (str.isNullOrEmpty().not()) {
                        val time = System.currentTimeMillis()
                        val bean = JSFileBean(name, item.hashcode, time, item.content, item.contentList)
                        PicassoCacheUtils.putSingleJS(name, bean) //保存到缓存
                        map.put(name, str!!)
                    } else {
                        // 可以根据name去本地查找
                        PicassoCacheUtils.getSingleJS(name, item.hashcode, false)?.let { map.put(name, it) }
                    }

                    if (!saveList.contains(name)) {
                        saveList.add(name)
                    }
                    // Names answered by the response are removed so the final cache lookup skips
                    // them.
                    waitToLoadList.remove(name)
                }
            }

            if (params.groupName?.isNotEmpty() == true) {
                // Overwrites the group's stored member list with saveList.
                val newGroup = JSGroupNames(saveList.toTypedArray())
                PicassoCacheUtils.putJSListByGroup(params.groupName!!, newGroup) //保存到缓存
            }

        } else {
            // 特殊情况 返回jsArray 是null
            if (params.groupName?.isNotEmpty() == true) {
                // With a null response, each group member is served from the cache if present.
                PicassoCacheUtils.getJSListByGroup(params.groupName!!)?.forEach {
                    PicassoCacheUtils.getSingleJS(it, null, true)?.let { content ->
                        if (content.isNullOrEmpty().not()) {
                            map.put(it, content!!)
                        }
                    }
                }
            }
        }

        // 属于waitToLoadList 中的所有js 如果在缓存中都不存在 则不放入map
        waitToLoadList.forEach {
            // Requested names that were absent from the response are read from the cache, and
            // names with no cached content are left out of the map.
            val jsContent = PicassoCacheUtils.getSingleJS(it, null, true)
            if (jsContent.isNullOrEmpty().not()) {
                map.put(it, jsContent!!)
            }
        }

        return map
    }
}
