package com.dianping.picassocache

/**
 * One JS file of a server answer. The content is empty (and contentList null) when the server
 * knows the client holds that hashcode already.
 */
class PicassoJSContent(
    var name: String?,
    var content: String?,
    var hashcode: String,
    var contentList: Array<String>?
)
