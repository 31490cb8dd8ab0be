// Stand-in for Xiaomi push com.xiaomi.mipush.sdk.MiPushMessage (one pushed message). No message arrives
// here; the class exists so the app's receiver compiles.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
