/*
 * Shows a live camera preview in a ViewGroup whose only child is a SurfaceView, sized to the
 * preview's aspect ratio and centred, so it overflows the view rather than stretching. openCamera
 * drives the setup: it releases any open camera, opens the requested one, creates the surface if
 * needed, sets display orientation and parameters, and starts the preview. The surface callbacks
 * attach the camera once the surface exists, whichever comes first. They also stop or restart the
 * preview when the surface goes or changes. Sizes are reported as seen on screen, with width and
 * height swapped for 90 and 270 degree sensors.
 */
package old.amanoapp.boothcore.views;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Our Camera preview.
 *
 */
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {

    private final String TAG = "CameraPreview";

    /**
     * surfaceHolder stays null until setup first runs; surfaceView is the child that onLayout
     * positions.
     */
    SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;

    Camera camera;
    /* package */List<Camera.Size> supportedPreviewSizes;
    /**
     * Set by configureParameters and null before the first openCamera; while it is null, onLayout
     * makes the child fill the view.
     */
    Camera.Size previewSize;

    /**
     * Set by surfaceCreated, so openCamera can attach the preview display at once when the surface
     * already exists.
     */
    private boolean surfaceReady;
    /**
     * Sensor orientation in degrees, normalised to 0 to 359; it decides whether toPreviewSize
     * swaps width and height.
     */
    private int cameraOrientation;

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setup(Context context) {
        // When the manufacturer string is exactly samsung, the SurfaceView is discarded and
        // rebuilt on every open; on other devices it is created once and reused.
        if (surfaceHolder != null && Build.MANUFACTURER.equals("samsung")) {
            surfaceHolder.removeCallback(this);
            removeView(surfaceView);
            surfaceHolder = null;
        }

        if (surfaceHolder == null) {
            surfaceView = new SurfaceView(context);
            addView(surfaceView);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
            // Camera preview needs push buffers on old API levels; newer levels ignore this
            // setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    public void openCamera(int cameraId) {
        // Releasing first lets openCamera be called again to switch camera ids; Camera.open fails
        // while another Camera object holds the device.
        releaseCamera();
        camera = Camera.open(cameraId);
        if (camera != null) {
            setup(getContext());
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            // Adding 360 keeps the result of the modulo non-negative.
            cameraOrientation = (cameraInfo.orientation + 360) % 360;
            int displayOrientation = cameraOrientation;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Example: a front sensor at 270 gives (360-270)%360 = 90, while a back sensor at
                // 90 is used as is.
                displayOrientation = (360 - cameraOrientation) % 360; // compensate the mirror
            }
            camera.setDisplayOrientation(displayOrientation);

            // If the surface is not ready yet, surfaceCreated attaches the display later.
            if (surfaceReady) {
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }

            Camera.Parameters parameters = configureParameters();

            camera.setParameters(parameters);
            camera.startPreview();
            // requestLayout makes onLayout resize the SurfaceView to the newly chosen preview
            // size.
            invalidate();
            requestLayout();
        }
    }

    private Camera.Parameters configureParameters() {
        Camera.Parameters parameters = camera.getParameters();
        boolean match = false;
        List<String> supportedFlashModes = (parameters.getSupportedFlashModes() == null) ? null
                : parameters.getSupportedFlashModes();
        if (supportedFlashModes != null) {
            for (String flashMode : supportedFlashModes) {
                // FLASH_MODE_AUTO is set only when the camera lists it; otherwise the flash mode
                // is left as it was.
                if (flashMode.compareTo(Camera.Parameters.FLASH_MODE_AUTO) == 0) {
                    match = true;
                    break;
                }
            }
            if (match) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }
        }

        supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size pictureSize = null;

        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();

        // evaluate the largest size in area
        for (Camera.Size supportedPictureSize : supportedPictureSizes) {
            // Keeps the first size with the largest width*height, since ties do not replace it.
            // Example: 4000x3000 (12,000,000) beats 3264x2448 (7,990,272).
            if (pictureSize == null
                    || pictureSize.width * pictureSize.height < supportedPictureSize.width
                    * supportedPictureSize.height) {
                pictureSize = supportedPictureSize;
            }
        }

        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        // The picture size as seen on screen becomes the target for the preview size, so preview
        // and picture share an aspect ratio when one matches.
        PreviewOffset orientedPictureSize = toPreviewSize(pictureSize);

        previewSize = chooseOptimalPreviewSize(parameters.getSupportedPreviewSizes(), orientedPictureSize.width,
                orientedPictureSize.height);

        // Set the preview size to something similar to the one we use to take
        // the picture to avoid
        // having a grey border around the camera view
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        return parameters;
    }

    public void releaseCamera() {
        // Does nothing when no camera is open, so openCamera can call it every time.
        if (camera != null) {
            camera.stopPreview();
            camera.release(); // release the camera for other applications
            // Clearing the field makes the surface callbacks skip the camera after release.
            camera = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We purposely disregard child measurements because act as a
        // wrapper to a SurfaceView that centers the camera preview instead
        // of stretching it.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;
            // From API 11 on, the oriented preview size drives the child's shape. Below that,
            // previewWidth and previewHeight keep the view size, so the else branch makes the
            // child fill the whole view.
            if (previewSize != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {


                PreviewOffset orientedPreviewSize = toPreviewSize(previewSize);
                previewWidth = orientedPreviewSize.width;
                previewHeight = orientedPreviewSize.height;
            }


            // Center the child SurfaceView within the parent.
            if (width * previewHeight < height * previewWidth) {
                // Example: a 1080x1920 view with a 960x1280 oriented preview gives 1080*1280 <
                // 1920*960. The child takes the full height and width 960*1920/1280 = 1440, laid
                // out from -180 to 1260, so the view crops its sides.
                final int scaledChildWidth = previewWidth * height / previewHeight;
                child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);

            } else {
                // Here the view is relatively taller. The child takes the full width and a height
                // from the preview ratio, centred vertically, with any overflow cropped top and
                // bottom.
                final int scaledChildHeight = previewHeight * width / previewWidth;

                child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set even with no camera, so a camera opened later attaches to this surface.
        surfaceReady = true;
        // The Surface has been created, tell the camera where to draw.

        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The camera stays open; only the preview stops with the surface.
            camera.stopPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The surface changed, restart the preview.
        if (camera != null) {
            camera.stopPreview();
            camera.startPreview();
        }
    }

    private Camera.Size chooseOptimalPreviewSize(List<Camera.Size> sizes, int targetWidth, int targetHeight) {
        // Use a very small tolerance because we want an exact match.
        final double RATIO_TOLERANCE = 0.05;
        // The target is already in screen orientation, like each size after toPreviewSize below.
        final double targetRatio = (double) targetWidth / targetHeight;
        if (sizes == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        // Start with max value and refine as we iterate over available preview
        // sizes. This is the
        // minimum difference between view and camera height.
        double minDiff = Double.MAX_VALUE;
        // Try to find an size match aspect ratio and size
        List<Camera.Size> sortedSizes = new ArrayList<Camera.Size>();
        sortedSizes.addAll(sizes);
        // Sorting a copy leaves the caller's list in its order. Among equal height differences,
        // the earliest sorted size is kept, because only a strictly smaller difference replaces
        // it.
        Collections.sort(sortedSizes, new SizeComparator(this));
        for (Camera.Size size : sortedSizes) {
            PreviewOffset previewResult = toPreviewSize(size);
            double ratio = (double) previewResult.width / previewResult.height;
            // Example: a 3000x4000 target has ratio 0.75. On a 90 degree sensor, 1440x1080 becomes
            // 1080x1440 with ratio 0.75 and passes, while 1920x1080 becomes 1080x1920 with ratio
            // 0.5625 and is skipped.
            if (Math.abs(ratio - targetRatio) > RATIO_TOLERANCE)
                continue;
            if (Math.abs(previewResult.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(previewResult.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // The fallback is the first size in SizeComparator order.
            optimalSize = sortedSizes.get(0);
        }
        return optimalSize;
    }

    private PreviewOffset toPreviewSize(Camera.Size size) {
        // Sensors at 90 or 270 degrees report landscape sizes; swapping gives the size as the user
        // sees it.
        if (cameraOrientation == 90 || cameraOrientation == 270) {
            return new PreviewOffset(this, size.height, size.width);
        }

        return new PreviewOffset(this, size.width, size.height);
    }

    public void takePicture(Camera.PictureCallback pictureCallback) {
        // Only the JPEG callback is given; the shutter and raw callbacks are null. A camera must
        // be open.
        camera.takePicture(null, null, pictureCallback);
    }

    public PreviewOffset getPictureSize() {
        // Reads the live parameters, so a camera must be open.
        Camera.Size size = camera.getParameters().getPictureSize();
        return toPreviewSize(size);
    }

    public PreviewOffset getPreviewSize() {
        // openCamera must have chosen previewSize first.
        return toPreviewSize(previewSize);
    }
}
