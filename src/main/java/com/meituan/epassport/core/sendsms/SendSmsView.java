/*
 * View for a send-SMS flow, adding detach and destroy lifecycle calls to LoadingView2.
 */
package com.meituan.epassport.core.sendsms;

import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.modules.login.model.SendSmsResult;

public interface SendSmsView extends LoadingView2<SendSmsResult> {

    void detach();

    void destroy();
}
