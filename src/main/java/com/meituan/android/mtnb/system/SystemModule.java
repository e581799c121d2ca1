/*
 * Declares the basic system module, version 1.0, and maps six js actions to their handlers:
 * isInstalledApp, alert, confirm, prompt, sendSMS and getContactList.
 */
package com.meituan.android.mtnb.system;

import com.meituan.android.mtnb.ModuleBase;

public class SystemModule extends ModuleBase {
    public SystemModule() throws Exception {
        super();
    }

    @Override
    protected String getName() {
        return "system";
    }

    @Override
    protected String getType() {
        return "basic";
    }

    @Override
    protected String getVersion() {
        return "1.0";
    }
    @Override
    protected void registerHandlers() throws Exception {
        register("isInstalledApp",InstalledAppHandler.class);
        register("alert", AlertHandler.class);
        register("confirm", ConfirmHandler.class);
        register("prompt", PromptHandler.class);
        register("sendSMS", SmsHandler.class);
        register("getContactList", ContactsHandler.class);
    }
}
