package old.amanoapp;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.AppComponents;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.boothcore.utils.NetworkClient;

/** The phone's part for a test: storage mounted, one back camera, the app's folders empty and no singleton left from an earlier test. */
public final class TestPhone {

    private TestPhone() {
    }

    public static void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        for (Class<?> singleton : new Class<?>[] {AppComponents.class, AppPreferences.class, NetworkClient.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        for (String dir : new String[] {AppFiles.pictureDir, AppFiles.TEMP_DIR, AppFiles.boothDir, AppFiles.adsDir, AppFiles.SAVE_DIR}) {
            delete(new File(dir));
        }
    }

    /** A finger's tap through the activity's window at the centre of the view as it lies on screen. */
    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        touch(window, MotionEvent.ACTION_UP, x, y);
    }

    /** One touch event dispatched to the view at (x, y) of its own coordinates, then the main looper idled. */
    public static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
