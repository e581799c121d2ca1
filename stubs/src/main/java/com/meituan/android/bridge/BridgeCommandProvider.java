// Stand-in for the bridge SDK's command provider: which commands it takes and their handlers.
package com.meituan.android.bridge;

public interface BridgeCommandProvider {
    class CommandInfo {
        private String name;
        private String module;
        private String version;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    boolean accepts(BridgeCommand command);

    BridgeCommandHandler createHandler(BridgeCommand command);

    CommandInfo getCommandInfo();
}
