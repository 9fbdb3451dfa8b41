/*
 * Shows the stored result picture with a FaceMarkersLayout set up from that bitmap, its ImageView
 * and the face landmarks held by AppComponents. Tapping the layout goes to a SlideUpListener given
 * this activity. The validate button opens the compute screen and closes this one. The screen
 * extends Activity directly rather than BoothActivity.
 */
package old.amanoapp.boothcore.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import old.amanoapp.app.activities.mComputeActivity;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.AppComponents;
import old.amanoapp.boothcore.utils.StorageUtils;
import old.amanoapp.boothcore.exceptions.ExternalStorageReaderException;
import old.amanoapp.boothcore.model.FaceLandmarks;
import old.amanoapp.boothcore.views.FaceMarkersLayout;
import old.amanoapp.oldage.R;

public class PlaceMarkersActivity extends Activity implements View.OnClickListener {

    protected FaceLandmarks faces;
    public FaceMarkersLayout markersLayout;
    public View tipsView;
    private Bitmap photo;
    private ImageView photoView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placemarkers);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tipsView = findViewById(R.id.marker_tips);
        photoView = (ImageView) findViewById(R.id.marker_iv);
        markersLayout = (FaceMarkersLayout) findViewById(R.id.marker_fml);
        findViewById(R.id.marker_validate).setOnClickListener(this);

        //Reading selectedImage
        String path = AppFiles.pictureDir + AppFiles.resultFileName();
        // The picture is read from pictureDir plus the name from AppFiles.resultFileName; a read
        // failure closes the screen.
        try {
            this.photo = StorageUtils.loadBitmap(path);
            photoView.setImageBitmap(photo);
            faces = AppComponents.getInstance(this).getFaceLandmarks();
            // Runs after setImageBitmap, so the layout gets a view that is already showing the
            // bitmap it is given.
            markersLayout.setup(photo, photoView, faces);
            markersLayout.setOnClickListener(new SlideUpListener(this));
        } catch (ExternalStorageReaderException ex) {
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This activity owns the bitmap, so it frees it here and drops the reference so nothing
        // touches it once recycled.
        if (photo != null)
            photo.recycle();
        photo = null;
    }

    @Override
    public void onClick(View v) {
        // Only the validate button uses this listener. Finishing keeps Back from returning to this
        // screen.
        startActivity(new Intent(this, mComputeActivity.class));
        finish();
    }
}
