// Stand-in for Xiaomi push com.xiaomi.mipush.sdk.MiPushCommandMessage (result of a command such as
// "register" or "set-alias"). The push service is not available here, so no command result arrives.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private String command;
    private List<String> commandArguments;
    private long resultCode;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
