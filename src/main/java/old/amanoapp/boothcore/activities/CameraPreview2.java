package old.amanoapp.boothcore.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import old.amanoapp.boothcore.utils.DialogUtils;

class CameraPreview2 extends SurfaceView implements SurfaceHolder.Callback {

    SurfaceHolder holder = getHolder();
    final CameraActivityOld activity;

    @SuppressWarnings("deprecation")
    CameraPreview2(CameraActivityOld activity, Context context) {
        super(context);
        this.activity = activity;

        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        activity.camera = null;

        Camera.Parameters parameters;
        PackageManager packageManager = activity.getPackageManager();

        if (activity.cameraCount > 1 || !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            try {
                Method cameraOpenMethod = activity.cameraClass.getMethod("open", Integer.TYPE);

                if (cameraOpenMethod != null)
                    activity.camera = (Camera) cameraOpenMethod.invoke(null, activity.cameraIndex);
            } catch (RuntimeException e) {
                Log.e("ERROR CAM:", "Camera failed to open: " + e.getLocalizedMessage());
            } catch (NoSuchMethodException e) {
                Log.e("ERROR CAM:", "NoSuchMethodException " + e.getLocalizedMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.e("ERROR CAM:", "IllegalAccessException " + e.getLocalizedMessage());
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                Log.e("ERROR CAM:", "InvocationTargetException " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        if (activity.camera == null) {
            try {
                activity.camera = Camera.open();
            } catch (RuntimeException e) {
                String error = "Fail to connect to camera service - Restart your phone";
                DialogUtils.createDialog(activity, error);
                activity.camera = null;
            }
        }

        if (activity.camera != null) {
            try {
                activity.camera.setErrorCallback(activity.errorCallback);
                activity.camera.setPreviewDisplay(surfaceHolder);

                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(activity.cameraIndex, info);

                int result, degrees = 0, rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

                switch (rotation) {
                    case Surface.ROTATION_0:
                        degrees = 0;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 90;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 180;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 270;
                        break;
                }

                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    result = (info.orientation + degrees) % 360;
                    result = (360 - result) % 360;  // compensate the mirror
                } else {  // back-facing
                    result = (info.orientation - degrees + 360) % 360;
                }

                activity.camera.setDisplayOrientation(result);

            } catch (IOException e) {
                activity.camera.release();
                activity.camera = null;
                activity.finish();
                return;
            }

            parameters = activity.camera.getParameters();

            Camera.Size largestPictureSize = parameters.getSupportedPictureSizes().get(0);

            for (Camera.Size s : parameters.getSupportedPictureSizes()) {
                if (s.height >= largestPictureSize.height && s.width >= largestPictureSize.width)
                    largestPictureSize = s;
            }

            parameters.setPictureSize(largestPictureSize.width, largestPictureSize.height);

            List<String> flashModes = parameters.getSupportedFlashModes();

            if (flashModes != null) {
                for (String f : flashModes) {
                    if (f.compareTo(Camera.Parameters.FLASH_MODE_AUTO) == 0) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        break;
                    }
                }
            }

            activity.camera.setParameters(parameters);

        } else {
            activity.finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (activity.camera != null) {
            activity.camera.stopPreview();
            activity.camera.release();
            activity.camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (activity.previewing && activity.camera != null)
            activity.camera.stopPreview();


        if (activity.camera != null) {
            try {
                activity.camera.setPreviewDisplay(holder);
                activity.camera.startPreview();
                activity.previewing = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed)
            layoutPreview();
    }

    private void layoutPreview() {
        int layoutHeight = activity.screenHeight, layoutWidth = (layoutHeight * 4) / 3, offset;

        offset = -(layoutHeight - activity.screenHeight) / 2;
        layout(0, offset, layoutWidth, offset + layoutHeight);
    }

}
