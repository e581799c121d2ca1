/*
 * Routes each bridge call from a web page to a native handler. When a result arrives, onResult
 * reads the module and method names from the message and compares them, ignoring case, against the
 * pairs in BridgeConstants. It then constructs a new handler for the matching pair, using the
 * WebViewBridge this dispatcher was created for, and passes the reply to that handler. Pairs that
 * match nothing are dropped, and no handler sees the reply. The bridge is held weakly, so the
 * dispatcher does not keep it alive.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.jsbridge.JsResultReceiver;
import com.meituan.android.mtnb.auth.LoginCookieHandler;
import com.meituan.android.mtnb.auth.LogoutCookieHandler;
import com.meituan.android.mtnb.auth.UserSyncHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.BackgroundColorHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.BouncesHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.CloseHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.NavigationBarHiddenHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.OpenHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.PlainTitleHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.HtmlTitleHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.IconClickHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.SimpleCallHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.ReplyEventHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.ForwardEventHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.SetSearchBarHandler;
import com.meituan.android.mtnb.basicBusiness.core.ConditionalReplyHandler;
import com.meituan.android.mtnb.basicBusiness.core.EventAckHandler;
import com.meituan.android.mtnb.basicBusiness.core.GetUaHandler;
import com.meituan.android.mtnb.basicBusiness.core.PassThroughHandler;
import com.meituan.android.mtnb.basicBusiness.core.WebviewInitHandler;
import com.meituan.android.mtnb.basicBusiness.proxy.ProxySendHandler;
import com.meituan.android.mtnb.fingerprint.FingerprintHandler;
import com.meituan.android.mtnb.location.CityChangeHandler;
import com.meituan.android.mtnb.location.LocationWatchHandler;
import com.meituan.android.mtnb.media.ChooseImageDispatcher;
import com.meituan.android.mtnb.media.DownloadImageDispatcher;
import com.meituan.android.mtnb.media.PreviewImageDispatcher;
import com.meituan.android.mtnb.media.UploadImageDispatcher;
import com.meituan.android.mtnb.message.PublishHandler;
import com.meituan.android.mtnb.message.SubscribeHandler;
import com.meituan.android.mtnb.message.UnsubscribeHandler;
import com.meituan.android.mtnb.network.NetworkTypeHandler;
import com.meituan.android.mtnb.pay.PayGoHandler;
import com.meituan.android.mtnb.share.ShareAction;
import com.meituan.android.mtnb.storage.StorageEventHandler;
import com.meituan.android.mtnb.system.AlertDispatcher;
import com.meituan.android.mtnb.system.CallbackHandler;
import com.meituan.android.mtnb.system.ConfirmDispatcher;
import com.meituan.android.mtnb.system.ResultHandler;
import com.meituan.android.mtnb.system.PromptDispatcher;
import com.meituan.android.mtnb.system.SendSmsHandler;

import java.lang.ref.WeakReference;

public class JsBridgeDispatcher implements JsHandler.ResultListener {

    /**
     * Weak so that a dispatcher outliving its page does not pin the bridge; host.get() returns
     * null once the bridge is collected.
     */
    WeakReference<WebViewBridge> host;

    /**
     * One dispatcher serves one bridge, and every handler it creates receives that same bridge.
     */
    public JsBridgeDispatcher(WebViewBridge webViewBridge) {
        host = new WeakReference<>(webViewBridge);
    }

    /**
     * Only message is used for routing; reply is what gets forwarded to the chosen handler.
     */
    @Override
    public void onResult(JsMessage reply, JsMessage message) {

        // Both names must be non-empty because every routing branch below needs both; a message
        // missing either is ignored.
        if (null == message || TextUtils.isEmpty(message.getMethodName()) || TextUtils.isEmpty(message.getModuleName())) {
            return;
        }

        // The original casing is kept; the comparisons below ignore case rather than normalising
        // the strings.
        String action = message.getMethodName();
        String module = message.getModuleName();

        // Stays null when no pair matches, which skips dispatch at the end.
        JsResultReceiver externalBridgeHandler = null;

        // May be null if the bridge was collected. Handlers are still built and run with a null
        // bridge in that case, so handler code must tolerate it.
        WebViewBridge webViewBridge = host.get();

        /*核心模块*/
        if (module.equalsIgnoreCase(BridgeConstants.CORE_MODULE)) {
            if (action.equalsIgnoreCase(BridgeConstants.WEBVIEW_INIT)) {
                externalBridgeHandler = new WebviewInitHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.INIT)) {
                externalBridgeHandler = new ConditionalReplyHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.DELAY)) {
                externalBridgeHandler = new PassThroughHandler(webViewBridge);
            }
            // checkVersion is accepted here under core, not under the webview module where
            // BridgeConstants lists it.
            if (action.equalsIgnoreCase(BridgeConstants.CHECK_VERSION)) {
                externalBridgeHandler = new EventAckHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.GET_UA)) {
                externalBridgeHandler = new GetUaHandler(webViewBridge);
            }
        }

        /*鉴权模块*/
        if (module.equalsIgnoreCase(BridgeConstants.ACCOUNT_MODULE)) {
            if (action.equalsIgnoreCase(BridgeConstants.LOGIN)) {
                externalBridgeHandler = new LoginCookieHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.LOGOUT)) {
                externalBridgeHandler = new LogoutCookieHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.GET_USER_INFO)) {
                externalBridgeHandler = new UserSyncHandler(webViewBridge);
            }
        }
        /*分享模块*/
        if (module.equalsIgnoreCase(BridgeConstants.SHARE_MODULE) && action.equalsIgnoreCase(BridgeConstants.INVOKE)) {
            externalBridgeHandler = new ShareAction(webViewBridge);
        }
        /*PROXY代理模块*/
        if (module.equalsIgnoreCase(BridgeConstants.PROXY_MODULE) && action.equalsIgnoreCase(BridgeConstants.SEND)) {
            externalBridgeHandler = new ProxySendHandler(webViewBridge);
        }
        /*支付模块*/
        if (module.equalsIgnoreCase(BridgeConstants.PAY_MODULE) && action.equalsIgnoreCase(BridgeConstants.GO)) {
            externalBridgeHandler = new PayGoHandler(webViewBridge);
        }
        /*地理位置模块*/
        if (module.equalsIgnoreCase(BridgeConstants.GEO_MODULE)) {
            if (action.equalsIgnoreCase(BridgeConstants.GET_LOCATION)) {
                externalBridgeHandler = new LocationWatchHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.GET_CITY)) {
                externalBridgeHandler = new CityChangeHandler(webViewBridge);
            }
        }

        /*照片媒体上传以及下载模块*/
        if (module.equalsIgnoreCase(BridgeConstants.MEDIA_MODULE)) {
            if (action.equalsIgnoreCase(BridgeConstants.CHOOSE_IMAGE)) {
                externalBridgeHandler = new ChooseImageDispatcher(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.PREVIEW_IMAGE)) {
                externalBridgeHandler = new PreviewImageDispatcher(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.UPLOAD_IMAGE)) {
                externalBridgeHandler = new UploadImageDispatcher(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.DOWNLOAD_IMAGE)) {
                externalBridgeHandler = new DownloadImageDispatcher(webViewBridge);
            }
        }
        /*WEBVIEW基本模块*/
        if (module.equalsIgnoreCase(BridgeConstants.WEBVIEW_MODULE)) {
            if (action.equalsIgnoreCase(BridgeConstants.OPEN)) {
                externalBridgeHandler = new OpenHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.CLOSE)) {
                externalBridgeHandler = new CloseHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.SET_TITLE)) {
                externalBridgeHandler = new PlainTitleHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.SET_HTML_TITLE)) {
                externalBridgeHandler = new HtmlTitleHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.SET_ICON)) {
                externalBridgeHandler = new IconClickHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.SET_NAVIGATION_BAR_HIDDEN)) {
                externalBridgeHandler = new NavigationBarHiddenHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.SET_BACKGROUND_COLOR)) {
                externalBridgeHandler = new BackgroundColorHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.SET_SCROLL_ENABLED)) {
                externalBridgeHandler = new ReplyEventHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.SET_BOUNCES_ENABLED)) {
                externalBridgeHandler = new BouncesHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.SET_STATUS_BAR_STYLE)) {
                externalBridgeHandler = new ForwardEventHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.SET_SEARCH_BAR)) {
                externalBridgeHandler = new SetSearchBarHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.SET_LL_BUTTON)) {
                externalBridgeHandler = new SimpleCallHandler(webViewBridge);
            }
        }

        /*storage*/
        if (module.equalsIgnoreCase(BridgeConstants.STORAGE_MODULE) && action.equalsIgnoreCase(BridgeConstants.RETRIEVE)) {
            externalBridgeHandler = new StorageEventHandler(webViewBridge);
        }

        /*network*/
        if (module.equalsIgnoreCase(BridgeConstants.NETWORK_MODULE) && action.equalsIgnoreCase(BridgeConstants.GET_NETWORK_TYPE)) {
            externalBridgeHandler = new NetworkTypeHandler(webViewBridge);
        }

        /*system*/
        if (module.equalsIgnoreCase(BridgeConstants.SYSTEM_MODULE)) {
            if (action.equalsIgnoreCase(BridgeConstants.IS_INSTALLED_APP)) {
                externalBridgeHandler = new ResultHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.ALERT)) {
                externalBridgeHandler = new AlertDispatcher(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.CONFIRM)) {
                externalBridgeHandler = new ConfirmDispatcher(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.PROMPT)) {
                externalBridgeHandler = new PromptDispatcher(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.SEND_SMS)) {
                externalBridgeHandler = new SendSmsHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.GET_CONTACT_LIST)) {
                externalBridgeHandler = new CallbackHandler(webViewBridge);
            }
        }

        /*fingerprint*/
        if (module.equalsIgnoreCase(BridgeConstants.FINGERPRINT_MODULE) && action.equalsIgnoreCase(BridgeConstants.GET_FINGERPRINT)) {
            externalBridgeHandler = new FingerprintHandler(webViewBridge);
        }

        /*message*/
        if (module.equalsIgnoreCase(BridgeConstants.MESSAGE_MODULE)) {
            if (action.equalsIgnoreCase(BridgeConstants.SUBSCRIBE)) {
                externalBridgeHandler = new SubscribeHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.UNSUBSCRIBE)) {
                externalBridgeHandler = new UnsubscribeHandler(webViewBridge);
            }
            if (action.equalsIgnoreCase(BridgeConstants.PUBLISH)) {
                externalBridgeHandler = new PublishHandler(webViewBridge);
            }
        }

        /*分发给相应的业务模块*/
        if (null != externalBridgeHandler) {
            externalBridgeHandler.onResult(reply);
        }
    }

}
