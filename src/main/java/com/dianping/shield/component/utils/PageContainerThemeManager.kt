/*
 * Holds the shared theme creator, which stays a default PageContainerThemeCreator until init
 * replaces it.
 */
package com.dianping.shield.component.utils

object PageContainerThemeManager {
    var pageContainerThemeGenerater = PageContainerThemeCreator()

    fun init(pageContainerThemeGenerater: PageContainerThemeCreator) {
        this.pageContainerThemeGenerater = pageContainerThemeGenerater
    }
}
