package com.dianping.kmmhd.base.portal;

import com.dianping.shield.framework.PortalBridge;

/**
 * The app's portal bridge: one object that serves every portal feature a Shield page asks for.
 */
public class PicassoCache implements PortalBridge {
}
