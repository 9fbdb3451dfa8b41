/*
 * Background task that decodes the chosen photo, finds the main face, cuts a screen-shaped region
 * around it, scales that to the screen, saves it as a PNG and writes eye, mouth and chin points
 * into the shared FaceLandmarks. doInBackground runs processImage off the UI thread and returns a
 * status string, which onPostExecute passes to showResult to show an error dialog, offer a retry,
 * or open mPlaceMarkersActivity. The bitmap field is shared between processImage and cropCenter,
 * so when no face is found the retry button can crop whatever image processImage left in it.
 */
package old.amanoapp.boothcore.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

import old.amanoapp.app.activities.mPlaceMarkersActivity;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.AppComponents;
import old.amanoapp.boothcore.utils.BitmapUtils;
import old.amanoapp.boothcore.utils.DialogUtils;
import old.amanoapp.boothcore.utils.FaceFinder;
import old.amanoapp.boothcore.utils.ImageSize;
import old.amanoapp.boothcore.utils.StorageUtils;
import old.amanoapp.boothcore.exceptions.ExternalStorageReaderException;
import old.amanoapp.boothcore.exceptions.ExternalStorageWriterException;
import old.amanoapp.boothcore.exceptions.NoFaceDetectedException;
import old.amanoapp.boothcore.model.FaceLandmarks;
import old.amanoapp.oldage.R;

class FaceCropTask extends AsyncTask<Void, Void, String> {
    final InputChoiceActivity activity;
    /**
     * Set by processImage and reused by cropCenter; recycled and set to null after each successful
     * save.
     */
    Bitmap bitmap = null;

    FaceCropTask(InputChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return processImage();
    }

    /**
     * Returns "NoError", "NoFaceDetectedException", "ExternalStorageReaderException" or
     * "ExternalStorageWriterException"; showResult compares against these exact strings.
     */
    protected String processImage() {
        try {
            ParcelFileDescriptor parcelFileDescriptor;
            // With a URI on KitKat or later the full image is decoded through a file descriptor
            // without subsampling; otherwise a path is resolved (from the URI or the app's picture
            // file) and the image is read at a reduced sample size.
            if (activity.selectedUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(activity.selectedUri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                parcelFileDescriptor.close();
            } else {
                String filePath;
                if (activity.selectedUri != null) {
                    filePath = activity.getPathFromUri(activity.selectedUri);
                } else {
                    filePath = AppFiles.pictureDir + AppFiles.pictureFileName();
                }
                ImageSize size = StorageUtils.readImageSize(filePath);
                // Grow the sample size until the decoded width falls below twice the screen width
                int sampleSize = 1;
                int targetWidth = activity.screenWidth * 2;
                // Example: image width 4000, screen width 720, so target 1440; sample 2 gives
                // 2000, still at least 1440, and sample 3 gives 1333, so 3 is used. An image no
                // wider than the target keeps sample size 1.
                if (size.width > targetWidth) {
                    do {
                        sampleSize++;
                    } while (size.width / sampleSize >= targetWidth);
                }
                bitmap = StorageUtils.loadSampledBitmap(filePath, sampleSize);
            }
            // A null bitmap means decoding failed, which is reported as a read error.
            if (bitmap == null) {
                return "ExternalStorageReaderException";
            } else {
                // Make the width even before face detection
                if (bitmap.getWidth() % 2 != 0) {
                    // android.media.FaceDetector needs an even bitmap width; the image is rescaled
                    // one pixel narrower, not cropped, e.g. 1333 wide becomes 1332.
                    bitmap = BitmapUtils.resize(bitmap, bitmap.getWidth() - 1, bitmap.getHeight());
                }
                FaceFinder finder = new FaceFinder();
                finder.detectFaces(bitmap);
                FaceDetector.Face face = finder.getMainFace();
                int eyeDist = (int) finder.getEyesDistance(face);
                // The activity turns the eye distance into a starting crop size; the steps below
                // fit it to the screen's aspect ratio and to the bitmap.
                int displayWidth = activity.getCropWidth(eyeDist);
                int displayHeight = activity.getCropHeight(eyeDist);
                int displayX = 0;
                int displayY = 0;
                // If a screen-shaped box of this width would be taller than the image, the width
                // is derived from the crop height instead.
                if (activity.screenHeight * displayWidth / activity.screenWidth > bitmap.getHeight()) {
                    displayWidth = displayHeight * activity.screenWidth / activity.screenHeight;
                }
                if (displayWidth > bitmap.getWidth()) {
                    displayWidth = bitmap.getWidth();
                }
                // Height is recomputed from width at the screen ratio, and if that is still too
                // tall both shrink together. Example: screen 720x1280, width 900, bitmap
                // 1332x1000: height 1600 exceeds 1000, so width becomes 900*1000/1600 = 562 and
                // height 1000.
                displayHeight = activity.screenHeight * displayWidth / activity.screenWidth;
                if (displayHeight > bitmap.getHeight()) {
                    displayWidth = displayWidth * bitmap.getHeight() / displayHeight;
                    displayHeight = bitmap.getHeight();
                }
                // The activity places the left edge from the eye midpoint; it is then clamped so
                // the crop lies within the bitmap's width.
                displayX = activity.computeCropLeft(finder.getMidPoint(face).x, displayWidth);
                if (displayX + displayWidth > bitmap.getWidth()) {
                    displayX = bitmap.getWidth() - displayWidth;
                }
                if (displayX < 0) {
                    displayX = 0;
                }
                // The top edge is placed from the eye midpoint and eye distance, then clamped into
                // the bitmap's height the same way.
                displayY = activity.computeCropTop(finder.getMidPoint(face).y, eyeDist, displayHeight);
                if (displayY + displayHeight > bitmap.getHeight()) {
                    displayY = bitmap.getHeight() - displayHeight;
                }
                if (displayY < 0) {
                    displayY = 0;
                }
                bitmap = BitmapUtils.crop(bitmap, displayX, displayY, displayWidth, displayHeight);
                bitmap = BitmapUtils.resize(bitmap, activity.screenWidth, activity.screenHeight);
                PointF eyesMidPoint = finder.getMidPoint(face);
                // Landmarks move into the saved image by subtracting the crop offset and scaling
                // by screen width over crop width; one factor serves both axes because the crop
                // has the screen's aspect ratio. Example: midpoint (400,500), offset (100,200),
                // crop width 360, screen width 720 gives scale 2, point (600,600), and eye
                // distance 50 becomes 100.
                PointF midPointInCrop = new PointF(eyesMidPoint.x - displayX, eyesMidPoint.y - displayY);
                float scale = ((float) activity.screenWidth) / ((float) displayWidth);
                PointF scaledMidPoint = new PointF(midPointInCrop.x * scale, midPointInCrop.y * scale);
                int resultEyeDist = (int) (((float) eyeDist) * scale);
                try {
                    // A write failure returns its own status here before the rest of the landmarks
                    // are set.
                    StorageUtils.saveBitmap(bitmap, AppFiles.pictureDir, AppFiles.resultFileName(), Bitmap.CompressFormat.PNG, 100);
                } catch (ExternalStorageWriterException e) {
                    return "ExternalStorageWriterException";
                }
                // Recycling frees the pixel memory once the PNG is written; nulling keeps the
                // recycled bitmap from being used again.
                bitmap.recycle();
                bitmap = null;
                FaceLandmarks faceLandmarks = AppComponents.getInstance(activity.getApplicationContext()).getFaceLandmarks();
                faceLandmarks.setEyeDistance(resultEyeDist);
                // Eyes sit half the eye distance either side of the midpoint on its row, the mouth
                // one eye distance below and the chin two; resultEyeDist/2 is integer division, so
                // 101 gives 50.
                faceLandmarks.setLeftEyePosition(new Point((int) (scaledMidPoint.x - ((float) (resultEyeDist / 2))), (int) scaledMidPoint.y));
                faceLandmarks.setRightEyePosition(new Point((int) (scaledMidPoint.x + ((float) (resultEyeDist / 2))), (int) scaledMidPoint.y));
                faceLandmarks.setMouthPosition(new Point((int) scaledMidPoint.x, (int) (scaledMidPoint.y + ((float) resultEyeDist))));
                faceLandmarks.setChinPosition(new Point((int) scaledMidPoint.x, (int) (scaledMidPoint.y + ((float) (resultEyeDist * 2)))));
            }
            return "NoError";
        } catch (ExternalStorageReaderException e) {
        } catch (FileNotFoundException e) {
        } catch (NoFaceDetectedException e) {
            return "NoFaceDetectedException";
        }catch(IOException ioe){
            // An IOException, such as from closing the file descriptor, is reported with the
            // write-error status.
            return "ExternalStorageWriterException";
        }
        // Reached from the empty ExternalStorageReaderException and FileNotFoundException catches,
        // so both report a read error.
        return "ExternalStorageReaderException";
    }

    /**
     * Runs on the UI thread from onPostExecute. Any string other than the three error names,
     * including "NoError", opens mPlaceMarkersActivity; the no-face dialog cannot be dismissed by
     * back and offers cancel or a centre-crop retry.
     */
    protected void showResult(String result) {
        if (result.equals("ExternalStorageReaderException")) {
            DialogUtils.createDialog(activity, activity.getString(R.string.error_read_sd_card)).show();
        } else if (result.equals("ExternalStorageWriterException")) {
            DialogUtils.createDialog(activity, activity.getString(R.string.error_write_sd_card)).show();
        } else if (result.equals("NoFaceDetectedException")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.no_faces_detected_title).setMessage(R.string.no_faces_detected_description).setCancelable(false).
                    setNegativeButton(activity.getString(R.string.no_faces_detected_cancel),new CancelDialogListener(this)).
                    setPositiveButton(activity.getString(R.string.no_faces_detected_try), new FaceRetryListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            Intent intent = new Intent(activity, mPlaceMarkersActivity.class);
            activity.startActivity(intent);
        }
        // The activity's progress dialog is dismissed after every outcome; the empty catch ignores
        // failures such as the dialog already being null.
        try {
            activity.dialog.dismiss();
            activity.dialog = null;
        } catch (Exception e) {
        }
    }

    // Without a detected face: crop the centre to the screen's aspect ratio and use default landmarks
    void cropCenter() {
        // Runs on the UI thread when FaceRetryListener calls it, so cropping, scaling and saving
        // happen there.
        try {
            int width;
            int height;
            int xOffset;
            int yOffset;
            // For landscape or square images, use the full height with the screen-ratio width
            // centred horizontally, falling back to full width centred vertically. Example: bitmap
            // 1332x1000, screen 720x1280: width 1000*720/1280 = 562, xOffset 666 - 281 = 385.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                yOffset = 0;
                height = bitmap.getHeight();
                width = bitmap.getHeight() * activity.screenWidth / activity.screenHeight;
                xOffset = bitmap.getWidth() / 2 - width / 2;
                if (width > bitmap.getWidth()) {
                    width = bitmap.getWidth();
                    height = bitmap.getWidth() * activity.screenHeight / activity.screenWidth;
                    yOffset = bitmap.getHeight() / 2 - height / 2;
                    xOffset = 0;
                }
            } else {
                // For portrait images, use the full width first, falling back to the full height.
                // Example: bitmap 1000x1500, screen 720x1280: height 1777 exceeds 1500, so height
                // 1500, width 843, xOffset 500 - 421 = 79.
                xOffset = 0;
                width = bitmap.getWidth();
                height = bitmap.getWidth() * activity.screenHeight / activity.screenWidth;
                yOffset = bitmap.getHeight() / 2 - height / 2;
                if (height > bitmap.getHeight()) {
                    height = bitmap.getHeight();
                    width = bitmap.getHeight() * activity.screenWidth / activity.screenHeight;
                    xOffset = bitmap.getWidth() / 2 - width / 2;
                    yOffset = 0;
                }
            }
            bitmap = BitmapUtils.crop(bitmap, xOffset, yOffset, width, height);
            bitmap = BitmapUtils.resize(bitmap, activity.screenWidth, activity.screenHeight);
            StorageUtils.saveBitmap(bitmap, AppFiles.pictureDir, AppFiles.resultFileName(), Bitmap.CompressFormat.PNG, 100);
            bitmap.recycle();
            bitmap = null;
            FaceLandmarks faceLandmarks = AppComponents.getInstance(activity.getApplicationContext()).getFaceLandmarks();
            // Fixed default landmarks: eye distance one fifth of screen width, eyes one third
            // down. Example screen 720x1280: eyes (288,426) and (432,426), mouth (360,570), chin
            // (360,714).
            int eyeDist = activity.screenWidth / 5;
            faceLandmarks.setEyeDistance(eyeDist);
            faceLandmarks.setLeftEyePosition(new Point((activity.screenWidth / 2) - (eyeDist / 2), activity.screenHeight / 3));
            faceLandmarks.setRightEyePosition(new Point((activity.screenWidth / 2) + (eyeDist / 2), activity.screenHeight / 3));
            faceLandmarks.setMouthPosition(new Point(activity.screenWidth / 2, (activity.screenHeight / 3) + eyeDist));
            faceLandmarks.setChinPosition(new Point(activity.screenWidth / 2, activity.screenHeight / 3 + eyeDist * 2));
            // This path does not go through showResult, so it opens the marker screen itself.
            Intent intent = new Intent(activity, mPlaceMarkersActivity.class);
            activity.startActivity(intent);
        } catch (ExternalStorageWriterException e) {
            // A save failure shows the same write-error dialog that showResult uses.
            DialogUtils.createDialog(activity, activity.getString(R.string.error_write_sd_card)).show();
        }
    }
}
