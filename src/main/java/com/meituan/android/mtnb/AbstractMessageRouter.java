/*
 * Routes parsed bridge messages to registered handler factories, but while enabled is false only
 * core init and core webviewInit messages get through. The constructor registers a fixed list of
 * factories. route asks every factory and keeps the handler from the last one that accepts the
 * message. A core init handler also gets the shared InitResultListener, which turns enabled on
 * when the init result carries a check result with code 0; from then on messages of any module are
 * routed.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.jsbridge.JsHandlerFactory;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.jsbridge.JsRouter;
import com.meituan.android.mtnb.basicBusiness.bridge.BasicBridge;
import com.meituan.android.mtnb.basicBusiness.core.CheckUrlHandler;
import com.meituan.android.mtnb.basicBusiness.proxy.ProxyHandler;
import com.meituan.android.mtnb.device.FileHandler;
import com.meituan.android.mtnb.extension.CalendarHandler;
import com.meituan.android.mtnb.geo.GeoHandler;
import com.meituan.android.mtnb.media.MediaModule;
import com.meituan.android.mtnb.storage.StorageModule;
import com.meituan.android.mtnb.system.SystemModule;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMessageRouter implements JsRouter {
    /**
     * Starts false and is set by InitResultListener or setEnabled; route reads it to decide
     * whether non-init messages pass.
     */
    protected boolean enabled = false;
    /**
     * Kept in registration order, which route depends on, because a later accepting factory
     * replaces an earlier one.
     */
    List<JsHandlerFactory> handlers = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AbstractMessageRouter() {
        // Runs before any subclass field initializer or constructor body, so overrides of the
        // create methods must not depend on subclass state. callback is assigned only afterwards,
        // and register never reads it.
        registerDefaultHandlers();
        callback = new InitResultListener(this);
    }

    @Override
    public List<JsHandlerFactory.Info> getHandlerInfos() {
        List<JsHandlerFactory.Info> infoList = new ArrayList<>();

        // Null entries are skipped, so the returned list can be shorter than handlers.
        int count = handlers.size();
        for (int i = 0; i < count; i++) {
            JsHandlerFactory result = handlers.get(i);
            if (result != null) {
                infoList.add(result.getInfo());
            }
        }

        return infoList;
    }

    @Override
    public JsHandler route(JsMessage message) {
        if (message == null) {
            return null;
        }
        if (TextUtils.isEmpty(message.getBusinessName())) {
            return null;
        }

        /* if message is init command, register the callback */
        boolean isWebviewInitCommand = isWebviewInitCommand(message);
        boolean isInitCommand = isInitCommand(message);
        // Init messages pass even while disabled, so a page can unlock the router; webviewInit
        // also passes but never gets the init listener.
        if (isWebviewInitCommand || isInitCommand || enabled) {
            int count = handlers.size();
            JsHandler jsResult = null;
            // There is no break: when several factories accept the message, the one registered
            // last creates the handler.
            for (int i = 0; i < count; i++) {
                JsHandlerFactory result = handlers.get(i);
                if (result != null && result.canHandle(message)) {
                    jsResult = result.create(message);
                }
            }

            if (jsResult == null) {
                return null;
            } else {
                // Only core init handlers report to InitResultListener, so only their results can
                // enable routing.
                if (isInitCommand(message)) {
                    jsResult.setResultListener(callback);
                }
                return jsResult;
            }
        } else {
            return null;
        }
    }

    private boolean isInitCommand(JsMessage message) {
        return message.getModuleName().equalsIgnoreCase("core")
                && message.getMethodName().equalsIgnoreCase("init");
    }

    private boolean isWebviewInitCommand(JsMessage message) {
        return message.getModuleName().equalsIgnoreCase("core")
                && message.getMethodName().equalsIgnoreCase("webviewInit");
    }

    @Override
    public void register(JsHandlerFactory handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    InitResultListener callback;

    // 初始化结果回调
    class InitResultListener implements JsHandler.ResultListener {
        AbstractMessageRouter owner;

        InitResultListener(AbstractMessageRouter router) {
            owner = router;
        }

        @Override
        public void onResult(JsMessage result, JsMessage message) {
            // A null result or status 12 leaves the state untouched. Only a CheckResult with code
            // 0 enables the owner, and nothing in this listener disables it again.
            if (result == null) {
                return;
            } else {
                if (result.getStatus() == 12) {
                    return;
                }
                CheckUrlHandler.CheckResult checkResult = null;
                if (result.getData() instanceof CheckUrlHandler.CheckResult) {
                    checkResult = (CheckUrlHandler.CheckResult) result.getData();
                }
                if (checkResult != null && checkResult.getCode() == 0) {
                    owner.enabled = true;
                }
            }
        }
    }

    /**
     * The five create methods return null here and register drops nulls, so they add factories
     * only when overridden. Quinary is registered before Quaternary, which matters for the
     * last-wins rule in route.
     */
    private void registerDefaultHandlers() {
        register(createPrimaryHandler());
        register(createSecondaryHandler());
        register(createTertiaryHandler());
        register(createQuinaryHandler());
        register(createQuaternaryHandler());
        // If one of these constructors throws, the ones after it are skipped while those before it
        // stay registered.
        try {
            register(new BasicBridge());
            register(new ProxyHandler());
            register(new MediaModule());
            register(new StorageModule());
            register(new GeoHandler());
            register(new SystemModule());
            register(new CalendarHandler());
            register(new FileHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    protected JsHandlerFactory createPrimaryHandler() {
        return null;
    }

    @Deprecated
    protected JsHandlerFactory createSecondaryHandler() {
        return null;
    }

    @Deprecated
    protected JsHandlerFactory createTertiaryHandler() {
        return null;
    }

    @Deprecated
    protected JsHandlerFactory createQuaternaryHandler() {
        return null;
    }

    @Deprecated
    protected JsHandlerFactory createQuinaryHandler() {
        return null;
    }
}
