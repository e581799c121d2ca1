/*
 * Declares a registry that accepts runnable Action objects through register.
 */
package com.sankuai.meituan.android.knb.callback;

public interface ActionRegistry {
    interface Action {
        void run();
    }

    /**
     * 注册行为
     *
     * @param action 行为
     */
    void register(Action action);
}
