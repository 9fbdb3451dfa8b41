package old.amanoapp.boothcore.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.util.Log;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.BitmapUtils;

class PictureTakenCallback2 implements Camera.PictureCallback {

    final CameraActivityOld activity;

    PictureTakenCallback2(CameraActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] picture, Camera camera) {
        Log.d("oldage", "onPictureTaken");
        /*
            When we just take the picture, the user has the choice between taking another picture
            or use the current one. We set the different button now, then we set the image as
            a backgroundDrawable to display in on top of the current preview.
        */
        activity.useButton.setVisibility(Button.VISIBLE);
        activity.retakeButton.setVisibility(Button.VISIBLE);
        activity.takeButton.setVisibility(Button.INVISIBLE);
        activity.switchButton.setVisibility(Button.INVISIBLE);

        activity.previewing = false;
        activity.pictureRotation = 0;

        // RotateImageTask and then the face crop read the picture from the picture file
        try {
            new File(AppFiles.pictureDir).mkdirs();
            FileOutputStream fos = new FileOutputStream(AppFiles.pictureDir + AppFiles.pictureFileName());
            try {
                fos.write(picture);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        Class cameraInfoClass = null;

        //We get the CameraInfo of the current camera used
        try {
            if (activity.cameraClass != null) {
                Class[] cameraClasses = activity.cameraClass.getClasses();

                for (int i = 0; i < cameraClasses.length; i++) {
                    if (cameraClasses[i].getSimpleName().compareTo("CameraInfo") == 0)
                        cameraInfoClass = cameraClasses[i];
                }

                if (cameraInfoClass != null) {
                    Object cameraInfo = cameraInfoClass.newInstance();
                    Method cameraGetInfoMethod = activity.cameraClass.getMethod("getCameraInfo", Integer.TYPE, cameraInfoClass);

                    cameraGetInfoMethod.invoke(null, activity.cameraIndex, cameraInfo);

                    Field orientation = cameraInfo.getClass().getDeclaredField("orientation");
                    activity.pictureRotation = orientation.getInt(cameraInfo);
                    if (activity.cameraIndex > 0 && activity.rotation == 0)
                        activity.pictureRotation += 180;
                    activity.pictureRotation += activity.rotation * -90;
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        Camera.Size pictureSize = activity.camera.getParameters().getPictureSize();
        int maxSize = activity.screenWidth * 2;
        int scale = 2, dimension = pictureSize.width;
        if (dimension > maxSize) {
            do {
                scale *= 2;
            } while (dimension / scale >= maxSize);
        }

        options.inSampleSize = scale;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        activity.capturedBitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
        activity.capturedBitmap = BitmapUtils.rotate(activity.capturedBitmap, activity.pictureRotation);

        float aspect = (((float) activity.screenHeight / activity.screenWidth) / (3.0f / 4.0f));
        float bitmapAspect = (float) activity.capturedBitmap.getHeight() / activity.capturedBitmap.getWidth();

        int width, height, offsetX, offsetY;

        if (bitmapAspect > aspect) {
            offsetX = 0;
            offsetY = (int) (activity.capturedBitmap.getHeight() / 2.0f - activity.capturedBitmap.getWidth() / 2.0f * aspect);
            width = activity.capturedBitmap.getWidth();
            height = (int) (aspect * activity.capturedBitmap.getWidth());
            activity.capturedBitmap = BitmapUtils.crop(activity.capturedBitmap, offsetX, offsetY, width, height);
        }

        activity.overlay.setBackgroundDrawable(new BitmapDrawable(activity.capturedBitmap));
    }

}
