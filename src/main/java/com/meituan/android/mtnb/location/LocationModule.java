/*
 * Registers the three actions of the "geo" module. A concrete subclass chooses the handler classes
 * for getLocation and bridgeGomap, while getCity is served by CityHandler. Subclasses must
 * implement both class getters.
 */
package com.meituan.android.mtnb.location;

import com.meituan.android.mtnb.ModuleBase;

/**
 * This module is used to manipulate geo info.
 */
public abstract class LocationModule extends ModuleBase {

  public LocationModule() throws Exception {
  }

  @Override
  protected String getName() {
    return "geo";
  }

  protected abstract Class<? extends com.meituan.android.jsbridge.JsHandler> getLocationHandlerClass();
  protected abstract Class<? extends com.meituan.android.jsbridge.JsHandler> getMapHandlerClass();

  @Override
  protected void registerHandlers() throws Exception {
    register("getLocation", getLocationHandlerClass());
    register("bridgeGomap", getMapHandlerClass());
    register("getCity", CityHandler.class);
  }
}
