package com.meituan.android.mtnb.system;

import com.meituan.android.mtnb.JsModule;

public class SystemModule extends JsModule {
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
    protected void registerCommands() throws Exception {
        registerCommand("isInstalledApp",InstalledAppHandler.class);
        registerCommand("alert", AlertHandler.class);
        registerCommand("confirm", ConfirmHandler.class);
        registerCommand("prompt", PromptHandler.class);
        registerCommand("sendSMS", SmsHandler.class);
        registerCommand("getContactList", ContactsHandler.class);
    }
}
