package com.sankuai.meituan.android.knb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.dianping.titans.client.BaseWebChromeClient;
import com.dianping.titans.client.ChromeClientCallback;
import com.dianping.titans.js.JsBridge;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.handlers.DelegatingJsHandler;
import com.dianping.titans.js.handlers.ForwardingJsHandler;
import com.dianping.titans.js.handlers.JsHandler;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.MessageParser;
import com.sankuai.meituan.android.knb.webcallback.WebChromeCallback;

import org.json.JSONException;
import org.json.JSONObject;

class KNBWebChromeClient extends BaseWebChromeClient {

    /**
     * Set by the three-argument constructor or setChromeHandler; each use checks for null, so with
     * none set prompts reach the dialog and file choosers get WebView's default handling.
     */
    private WebChromeCallback chromeHandler;
    private WebView                   webView;

    KNBWebChromeClient(JsHost jsHost) {
        super(jsHost);
    }

    KNBWebChromeClient(JsHost jsHost, ChromeClientCallback bridge) {
        super(jsHost, bridge);
    }

    KNBWebChromeClient(JsHost jsHost, ChromeClientCallback bridge, WebChromeCallback handler) {
        this(jsHost, bridge);
        this.chromeHandler = handler;
    }

    /**
     * 拦截jsprompt，支持精简版js。
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        if (message.startsWith("js://_")) {
            JsHandler handler = JsBridge.createHandler(jsHost, message);

            // Only forwarding and delegating Titans handlers are rewritten into bridge calls;
            // other handler types go straight to the base class.
            if (handler instanceof ForwardingJsHandler || handler instanceof DelegatingJsHandler) {
                Uri reqUri = null;
                JSONObject jsonObj = null;
                try {
                    reqUri = Uri.parse(message);
                } catch (Exception e) {
                }
                if (reqUri != null) {
                    String methodName = reqUri.getQueryParameter("method");
                    if (!TextUtils.isEmpty(methodName)) {
                        // The method must have exactly three dot-separated parts, e.g.
                        // "biz.mod.doThing" gives businessName "biz", moduleName "mod", methodName
                        // "doThing"; "mod.doThing" leaves jsonObj null and the base class handles
                        // the prompt.
                        String[] names = methodName.split("\\.");
                        if (names != null && names.length == 3) {
                            jsonObj = new JSONObject();
                            try {
                                jsonObj.put("businessName", names[0]);
                                jsonObj.put("moduleName", names[1]);
                                jsonObj.put("methodName", names[2]);
                                jsonObj.put("callbackId", reqUri.getQueryParameter("callbackId"));
                                // The placeholder is swapped after serialization so the raw args
                                // text can be spliced in unquoted as JSON.
                                jsonObj.put("data", "----");
                            } catch (JSONException e) {
                                jsonObj = null;
                            }
                        }
                    }
                }
                if (jsonObj != null) {
                    String jsVal = jsonObj.toString();
                    if (!TextUtils.isEmpty(jsVal)) {
                        // Replaces the quoted placeholder with the args parameter as written, e.g.
                        // args {"a":1} gives ..."data":{"a":1}; a missing args becomes the text
                        // null through String.valueOf.
                        jsVal = jsVal.replace("\"----\"", String.valueOf(reqUri.getQueryParameter("args")));
                        JsMessage callInfo = new JsMessage();
                        try {
                            callInfo.setBusinessName(jsonObj.optString("businessName"));
                            callInfo.setModuleName(jsonObj.optString("moduleName"));
                            callInfo.setMethodName(jsonObj.optString("methodName"));
                            // The JsMessage gets the placeholder "----" as its data; only jsVal
                            // carries the real arguments.
                            callInfo.setData(jsonObj.optString("data"));
                            callInfo.setCallbackId(jsonObj.optString("callbackId"));
                        } catch (Exception e) {

                        }
                        // Type 1 marks a prompt rebuilt from the compact form; the full-message
                        // path below passes 0.
                        return showPromptDialog(view, url, jsVal, defaultValue, result, callInfo, 1);
                    }
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        } else {
            // MessageParser builds the JsMessage from the raw prompt text, and the callback
            // decides from it whether this is a bridge call.
            return showPromptDialog(view, url, message, defaultValue, result, new MessageParser().parse(message), 0);
        }
    }

    /**
     * 展示网页上的dialog
     */
    private boolean showPromptDialog(WebView view, String url, String message, String defaultValue, final
    JsPromptResult result, JsMessage callInfo, int type) {
        boolean response;
        // When the callback claims the call, its onJsPromptExtended result is returned directly
        // and this method neither confirms nor shows a dialog.
        if (chromeHandler != null && chromeHandler.handleBridgeCall(callInfo)) {
            response = chromeHandler != null && chromeHandler.onJsPromptExtended(view, url, message, defaultValue,
                                                                                 result, callInfo, type);
            return response;
        }

        // handlePrompt returning true means the prompt was consumed, so it is confirmed with no
        // value.
        response = handlePrompt(view, url, message, defaultValue, result);
        // 返回true表示的是实际上对prompt的调用已经处理过了
        // 返回false表示prompt应该按照默认行为处理,也就是弹出一个dialog
        if (response) {
            result.confirm();
        } else {
            // From here the prompt is always reported as handled, because the dialog buttons, or
            // the cancel on failure, settle the result themselves.
            response = true;

            final EditText et = new EditText(view.getContext());
            // The field starts with the page's default value; OK confirms with the edited text,
            // Cancel cancels.
            et.setText(defaultValue);
            try {
                // setCancelable(false) stops back presses and outside taps from dismissing the
                // dialog, which would leave the JsPromptResult unanswered.
                new AlertDialog.Builder(view.getContext()).setTitle(R.string
                                                                            .dialog_title_tips).setMessage(
                        message).setView(et).setPositiveButton(android.R
                                                                       .string.ok,
                                                               new DialogInterface.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(
                                                                           DialogInterface dialog,
                                                                           int which) {
                                                                       result.confirm(et.getText()
                                                                                              .toString());
                                                                   }
                                                               }).setNeutralButton(android.R
                                                                                           .string
                                                                                           .cancel,
                                                                                   new DialogInterface
                                                                                           .OnClickListener() {
                                                                                       @Override
                                                                                       public void onClick(
                                                                                               DialogInterface
                                                                                                       dialog,
                                                                                               int
                                                                                                       which) {
                                                                                           result
                                                                                                   .cancel();
                                                                                       }
                                                                                   }).setCancelable(false)
                        .show();
            } catch (Exception e) {
                // If building or showing the dialog throws, the prompt is cancelled so the page's
                // prompt call still returns.
                result.cancel();
            }
        }
        return response;
    }

    public void chooseFile(ValueCallback<Uri> filePathCallback) {
        if (chromeHandler != null) {
            chromeHandler.openFileChooser(filePathCallback);
        }
    }

    /**
     * The accept type and capture arguments are not used; every overload opens the same chooser
     * through the callback.
     */
    public void chooseFile(ValueCallback<Uri> filePathCallback, String acceptType) {
        chooseFile(filePathCallback);
    }

    public void chooseFile(ValueCallback<Uri> filePathCallback, String acceptType, String
            capture) {
        chooseFile(filePathCallback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Returns false with no handler or one that keeps no callback, so WebView applies its
        // default handling to the request.
        return chromeHandler != null && chromeHandler.onShowFileChooser(filePathCallback);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The callback gets the first say; the base class is asked only when the callback is
        // absent or returns false.
        return (chromeHandler != null && chromeHandler.onConsoleMessage(consoleMessage)) || super.onConsoleMessage(consoleMessage);
    }

    protected boolean handlePrompt(WebView view, String url, String message, String defaultValue,
                                   JsPromptResult result) {
        // Overridable hook; by default it asks the callback's onJsPrompt, and false leads to the
        // native dialog.
        return chromeHandler != null && chromeHandler.onJsPrompt(view, url, message, defaultValue, result);
    }

    public void setChromeHandler(WebChromeCallback handler) {
        this.chromeHandler = handler;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
