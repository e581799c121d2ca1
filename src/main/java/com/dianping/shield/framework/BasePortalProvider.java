package com.dianping.shield.framework;

import com.dianping.portal.feature.BindCaptureProviderInterface;
import com.dianping.portal.feature.EnvironmentParamsInterface;
import com.dianping.portal.feature.LoginProviderInterface;
import com.dianping.portal.feature.ServiceProviderInterface;
import com.dianping.portal.feature.TitleBarProviderInterface;
import com.dianping.portal.feature.UTMInterface;

/**
 * What an app hands a Shield page of the portal features: the bridge that serves all of them, and
 * each feature on its own.
 */
public abstract class BasePortalProvider {

    public abstract PortalBridge getPortalBridge();

    public abstract ServiceProviderInterface getServiceProvider();

    public abstract LoginProviderInterface getLoginProvider();

    public abstract EnvironmentParamsInterface getEnvironmentParams();

    public abstract UTMInterface getUTM();

    public abstract TitleBarProviderInterface getTitleBarProvider();

    public abstract BindCaptureProviderInterface getBindCaptureProvider();
}
