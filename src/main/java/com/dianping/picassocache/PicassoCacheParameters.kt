package com.dianping.picassocache

/**
 * What a JS fetch asks for: a whole group, one file name or several file names.
 */
class PicassoCacheParameters(
    var groupName: String? = null,
    var jsName: String? = null,
    var jsNames: Array<String>? = null
)
