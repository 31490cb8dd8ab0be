// Stand-in for the small-video recorder's mabeijianxi.camera.util.Log: its log helper, handing on to
// android.util.Log.
package mabeijianxi.camera.util;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
