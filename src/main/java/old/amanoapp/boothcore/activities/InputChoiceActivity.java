/*
 * Abstract screen that lets the user take a photo with the app's camera screen or pick one from
 * the gallery, then runs a face-crop step in the background. Subclasses supply the crop size and
 * position from eye measures. The camera count is looked up by reflection, and the camera button
 * is hidden when there is none. Both kinds of result show a fullscreen popup and start
 * FaceCropTask; selectedUri is set only for gallery results.
 */
package old.amanoapp.boothcore.activities;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import old.amanoapp.app.activities.mCameraActivity;
import old.amanoapp.boothcore.utils.Analytics;
import old.amanoapp.oldage.R;

public abstract class InputChoiceActivity  extends BoothActivity implements View.OnClickListener {

    private Button cameraButton;
    private Button chooseButton ;
    Uri selectedUri;
    int screenWidth;
    int screenHeight;
    Dialog dialog;

    /**
     * Tell the camera and gallery results apart in onActivityResult.
     */
    private static int galleryRequestCode = 48956;
    private static int cameraRequestCode = 68615;

    /**
     * Left edge of the crop, from the face's horizontal centre and the crop width.
     */
    protected abstract int computeCropLeft(float centerX, int cropWidth);

    /**
     * Top edge of the crop, from the eye line's y, the eye distance and the crop height.
     */
    protected abstract int computeCropTop(float eyeY, int eyeDistance, int cropHeight);

    /**
     * Crop width and height are derived only from the distance between the eyes.
     */
    protected abstract int getCropWidth(int eyeDistance);

    protected abstract int getCropHeight(int eyeDistance);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts at 1, so if the lookup fails the camera button stays visible.
        int numberOfCamera = 1;
        try {
            // Look up Camera.getNumberOfCameras by reflection, defaulting to one camera
            Class cameraClass = Class.forName("android.hardware.Camera");
            if (cameraClass != null) {
                Method method = cameraClass.getMethod("getNumberOfCameras");

                if (method != null)
                    numberOfCamera = (Integer) method.invoke(null);
            }
        } catch (ClassNotFoundException e) {
            Log.e("ERROR CAM:", "ClassNotFoundException" + e.getLocalizedMessage());
        } catch (NoSuchMethodException e) {
            Log.e("ERROR CAM:", "NoSuchMethodException" + e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            Log.e("ERROR CAM:", "IllegalAccessException" + e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            Log.e("ERROR CAM:", "InvocationTargetException" + e.getLocalizedMessage());
        } catch (SecurityException e) {
            Log.e("ERROR CAM:", "SecurityException" + e.getLocalizedMessage());
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        setContentView(R.layout.input_choice_activity);

        cameraButton = (Button) findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(this);

        // INVISIBLE rather than GONE, so the layout keeps the button's space.
        if (numberOfCamera < 1)
            cameraButton.setVisibility(View.INVISIBLE);

        chooseButton = (Button) findViewById(R.id.chooseButton);
        chooseButton.setOnClickListener(this);

        Display d = getWindowManager().getDefaultDisplay();

        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == cameraButton.getId()) {

            Intent i = new Intent(this, mCameraActivity.class);
            startActivityForResult(i, cameraRequestCode);

        } else if (v.getId() == chooseButton.getId()) {
            Analytics.trackScreen("Gallery");
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The chooser lets the user pick any app that returns an image for ACTION_GET_CONTENT.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results do nothing, so no popup or task starts.
        if (resultCode == RESULT_OK) {

            dialog = new Dialog(this, R.style.Dialog_Fullscreen);
            dialog.setContentView(R.layout.face_detection_popup);
            dialog.show();

            // Reset so a camera result never reuses an earlier gallery Uri.
            selectedUri = null;
            if (requestCode == galleryRequestCode) {
                selectedUri = data.getData();
            }
            // executeParallel runs the task on the thread pool rather than the serial queue, so it
            // does not wait behind other AsyncTasks such as HomeActivity's SendDataTask.
            AsyncTaskCompat.executeParallel(new FaceCropTask(this), new Void[0]);
        }
    }

    /**
     * Resolves a content Uri to a file path by reading the DATA column of the first row.
     * managedQuery ties the cursor to this activity's lifecycle.
     */
    public String getPathFromUri(Uri contentUri) {


        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);

    }
}
