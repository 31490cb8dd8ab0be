/*
 * Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.content.CustomContent): a custom message body,
 * a map of string values.
 */
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

public class CustomContent {

    private final Map<String, String> values = new HashMap<String, String>();

    public void setAllValues(Map<String, String> map) {
        if (map != null) {
            values.putAll(map);
        }
    }
}
