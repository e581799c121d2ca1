/*
 * Holds one push command name with its type, its callback and two flags, and defines the callback
 * through which pushed data and errors reach whoever registered it. Two commands are equal only
 * when they share the same callback instance, have an equal non-null name and have the same type;
 * the two flags play no part.
 */
package com.dianping.sharkpush;

public class PushCommand {
    /**
     * 原始的指令
     */
    private String name;
    private int type;
    private PushCallback callback;
    private boolean retain;
    private boolean enabled;

    public PushCommand(String command, int type, PushCallback callback) {
        this(command, type, false, callback);
    }

    public PushCommand(String command, int type, boolean resend, PushCallback callback) {
        this(command, type, resend, true, callback);
    }

    public PushCommand(String name, int type, boolean resend, boolean dispatchImmediately, PushCallback callback) {
        this.name = name;
        this.type = type;
        this.callback = callback;
        // The resend argument is stored as retain and dispatchImmediately as enabled; the
        // three-argument constructor passes false and true for them.
        this.retain = resend;
        this.enabled = dispatchImmediately;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public PushCallback getCallback() {
        return callback;
    }

    public boolean getRetain() {
        return retain;
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof PushCommand) {
            PushCommand pushCommand = (PushCommand) o;
            if (this.callback == pushCommand.getCallback() && name != null && name.equals(pushCommand.name) && type == pushCommand.type)
                return true;
        }
        return false;
    }

    public interface PushCallback {
        void onPush(String name, byte[] data);

        void onError(String name, int code, String error);
    }
}
