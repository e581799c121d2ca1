/*
 * Connects the statistics handler to the bridge. It accepts commands whose module is "stat" and
 * gives each accepted command a new StatJsNativeCommand. Its registration info reports name
 * "mtalog", module "stat" and version 2.2.0.
 */
package com.meituan.android.common.statistics.jsbridge;

import com.meituan.android.bridge.BridgeCommand;
import com.meituan.android.bridge.BridgeCommandHandler;
import com.meituan.android.bridge.BridgeCommandProvider;

public class StatCommandProvider implements BridgeCommandProvider {

    private static final String LOG_NAME = "mtalog";
    private static final String STAT_NAME = "stat";

    @Override
    public boolean accepts(BridgeCommand bridgeCommand) {
        // Only the module is checked, so any method under "stat" is accepted here;
        // StatJsNativeCommand then ignores every method except "log".
        return bridgeCommand.getModule().equals(STAT_NAME);
    }

    @Override
    public BridgeCommandHandler createHandler(BridgeCommand bridgeCommand) {
        // No handler instance is shared between commands, so each handler's responder belongs to
        // that command alone.
        return new StatJsNativeCommand();
    }

    @Override
    public CommandInfo getCommandInfo() {
        CommandInfo commandInfo = new CommandInfo();
        commandInfo.setName(LOG_NAME);
        commandInfo.setModule(STAT_NAME);
        commandInfo.setVersion("2.2.0");
        return commandInfo;
    }
}
