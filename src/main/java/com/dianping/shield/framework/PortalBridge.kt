/*
 * Joins several portal feature interfaces into one type with no members of its own.
 */
package com.dianping.shield.framework

/**
 * Implementing this type means implementing all seven inherited interfaces, so one object can be
 * passed wherever any of them is needed.
 */
interface PortalBridge : com.dianping.portal.feature.ServiceProviderInterface, com.dianping.portal.feature.LoginProviderInterface, com.dianping.portal.feature.EnvironmentParamsInterface, com.dianping.portal.feature.UTMInterface, com.dianping.portal.feature.TitleBarProviderInterface, com.dianping.portal.feature.BindCaptureProviderInterface, com.dianping.portal.feature.ConfigPropertyProviderInterface {

}
