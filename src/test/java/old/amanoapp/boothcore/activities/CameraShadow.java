package old.amanoapp.boothcore.activities;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** A camera whose shots are the JPEG the test holds up to it. */
@Implements(Camera.class)
public class CameraShadow extends ShadowCamera {

    static byte[] scene;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        jpeg.onPictureTaken(scene, camera);
    }
}
