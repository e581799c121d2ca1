/*
 * Supplies the page container theme package; subclasses can override createTheme to customize it.
 */
package com.dianping.shield.component.utils

open class PageContainerThemeCreator {
    open fun createTheme(): PageContainerThemePackage {
        return PageContainerThemePackage()
    }
}
