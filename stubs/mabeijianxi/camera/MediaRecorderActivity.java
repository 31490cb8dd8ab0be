// Stand-in for the small-video recorder mabeijianxi.camera.MediaRecorderActivity (camera recording screen).
// The recorder (camera + encoder) is not available here: opening it tells the user so and records nothing;
// the screen named to return to is not opened.
package mabeijianxi.camera;

import android.app.Activity;
import android.widget.Toast;

import mabeijianxi.camera.model.MediaRecorderConfig;

public class MediaRecorderActivity {
    /** Records a short video, then returns to the activity named overGOActivityName. */
    public static void goSmallVideoRecorder(Activity activity, String overGOActivityName,
                                            MediaRecorderConfig config, boolean fromPost) {
        notAvailable(activity);
    }

    /** Records a short video for the given receiver (the app passes the user it is addressed to). */
    public static void goSmallVideoRecorder(Activity activity, MediaRecorderConfig config, Object receiver) {
        notAvailable(activity);
    }

    private static void notAvailable(Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, "视频录制不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
