/*
 * Receives the captured picture bytes from the camera and starts a PhotoDecodeTask and a
 * SavePictureTask on the same array through the parallel executor, so the two run concurrently
 * instead of queuing behind each other.
 */
package old.amanoapp.boothcore.activities;

import android.hardware.Camera;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Log;

class PictureTakenCallback implements Camera.PictureCallback {

    final CameraActivity activity;

    PictureTakenCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Log.d("oldage", "onPictureTaken");
        AsyncTaskCompat.executeParallel
                (new PhotoDecodeTask(activity), data);
        AsyncTaskCompat.executeParallel
                (new SavePictureTask(activity), data);
    }
}
