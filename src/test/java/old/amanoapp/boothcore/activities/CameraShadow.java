package old.amanoapp.boothcore.activities;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;

/** A camera whose shots are the JPEG the test holds up to it; another app may hold it (busy), its preview surface may be unusable (displayFails). */
@Implements(Camera.class)
public class CameraShadow extends ShadowCamera {

    static byte[] scene;
    static boolean busy;
    static boolean displayFails;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        jpeg.onPictureTaken(scene, camera);
    }

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        if (busy)
            throw new RuntimeException("Fail to connect to camera service");
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    @Override
    protected void setPreviewDisplay(SurfaceHolder holder) {
        if (displayFails)
            CameraShadow.<RuntimeException>fail(new IOException("surface unusable"));
        super.setPreviewDisplay(holder);
    }

    /** Throws Camera.setPreviewDisplay's IOException, which ShadowCamera's signature leaves out. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void fail(Throwable e) throws T {
        throw (T) e;
    }
}
