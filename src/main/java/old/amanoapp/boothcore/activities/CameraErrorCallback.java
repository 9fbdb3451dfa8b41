package old.amanoapp.boothcore.activities;

import android.hardware.Camera;

import old.amanoapp.boothcore.utils.DialogUtils;

class CameraErrorCallback implements Camera.ErrorCallback {

    final CameraActivityOld activity;

    CameraErrorCallback(CameraActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int error, Camera camera) {
        String errorMessage = "Camera error number " + error;
        DialogUtils.createDialog(activity, errorMessage).show();
    }

}
