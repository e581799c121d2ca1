/*
 * Supplies BasePortalProvider with one bridge type, PicassoCache, for the service, login,
 * environment, UTM, title-bar and bind-capture features the framework asks for.
 */
package com.dianping.kmmhd.base.portal;

import android.support.annotation.NonNull;

import com.dianping.portal.feature.BindCaptureProviderInterface;
import com.dianping.portal.feature.EnvironmentParamsInterface;
import com.dianping.portal.feature.LoginProviderInterface;
import com.dianping.portal.feature.ServiceProviderInterface;
import com.dianping.portal.feature.TitleBarProviderInterface;
import com.dianping.portal.feature.UTMInterface;
import com.dianping.shield.framework.BasePortalProvider;
import com.dianping.shield.framework.PortalBridge;

/**
 * Every getter delegates to getPortalBridge(), so each call returns a new PicassoCache, which
 * therefore has to satisfy every returned type.
 */
public class PortalProvider extends BasePortalProvider {

    @NonNull
    @Override
    public PortalBridge getPortalBridge() {
        // Nothing is cached here, so getLoginProvider() and getServiceProvider() hand out two
        // separate objects that share no instance state.
        return new PicassoCache();
    }

    @NonNull
    @Override
    public ServiceProviderInterface getServiceProvider() {
        // Each of these getters compiles only because PortalBridge is a subtype of the declared
        // return interface.
        return getPortalBridge();
    }

    @NonNull
    @Override
    public LoginProviderInterface getLoginProvider() {
        return getPortalBridge();
    }

    @NonNull
    @Override
    public EnvironmentParamsInterface getEnvironmentParams() {
        return getPortalBridge();
    }

    @NonNull
    @Override
    public UTMInterface getUTM() {
        return getPortalBridge();
    }

    @NonNull
    @Override
    public TitleBarProviderInterface getTitleBarProvider() {
        return getPortalBridge();
    }

    @NonNull
    @Override
    public BindCaptureProviderInterface getBindCaptureProvider() {
        return getPortalBridge();
    }
}
