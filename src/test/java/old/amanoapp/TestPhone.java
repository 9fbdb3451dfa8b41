package old.amanoapp;

import android.hardware.Camera;
import android.os.Environment;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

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
