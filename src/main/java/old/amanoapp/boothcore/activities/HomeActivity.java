/*
 * Home screen: shows a grid of the items held by AppComponents, opens the info screen, and starts
 * the capture flow once camera and storage permissions are held. onCreate starts a SendDataTask
 * and shows the interstitial when it is flagged. The grid is rebuilt in each onResume, and the
 * bitmaps are recycled and the list cleared in onPause, so images are held only while the screen
 * is visible. The start button and a granted permission request both lead to startInputChoice.
 */
package old.amanoapp.boothcore.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import old.amanoapp.app.activities.mInfosActivity;
import old.amanoapp.app.activities.mInputChoiceActivity;
import old.amanoapp.boothcore.BoothApplication;
import old.amanoapp.boothcore.utils.AppComponents;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.boothcore.model.PhotoItem;
import old.amanoapp.oldage.R;

public class HomeActivity extends BoothActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    private HomeAdapter adapter;
    private GridView gridView;
    private ArrayList<PhotoItem> photos;
    int screenWidth;
    int screenHeight;

    private View infosButton;
    private Button startButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen Flags
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // View
        setContentView(R.layout.home_activity);
        // Screen parameters
        Display d = getWindowManager().getDefaultDisplay();

        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
        // Runs on every creation, including each recreation of the activity after a configuration
        // change.
        SendDataTask task = new SendDataTask(this);
        task.execute();
        // Setup button
        infosButton = findViewById(R.id.infosButton);
        infosButton.setOnClickListener(this);
        startButton = (Button) findViewById(R.id.startButton);
        startButton.setOnClickListener(this);
        // Display the interstitial once if it is flagged
        if(AppPreferences.getInstance(getApplicationContext()).isAdMobInterstitial()) {
            // The flag is cleared before the ad is shown, so a later onCreate does not show it
            // again.
            AppPreferences.getInstance(getApplicationContext()).setAdMobInterstitial(false);
            ((BoothApplication) getApplication()).showInterstitial();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // startInputChoice checks both permissions again, so if only one was granted the request
        // is shown once more.
        startInputChoice();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on each resume because onPause recycled the previous bitmaps and emptied the
        // list.
        photos = AppComponents.getInstance(this).getAppList();
        adapter = new HomeAdapter(this, this);
        adapter.setItems(photos);

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setStackFromBottom(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getBitmap() != null && !photos.get(i).getBitmap().isRecycled())
                photos.get(i).getBitmap().recycle();
        }
        photos.clear();
        // The adapter is told the list is empty, so the grid does not try to draw recycled
        // bitmaps.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == infosButton.getId()) {
            Intent i = new Intent(this, mInfosActivity.class);
            startActivity(i);

        } else if (v.getId() == startButton.getId()) {
            startInputChoice();
        }
    }

    private void startInputChoice() {
        // Both permissions are needed; 123 is the request code EasyPermissions passes back to the
        // callbacks.
        String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(EasyPermissions.hasPermissions(this, permissions)) {
            Intent i = new Intent(this, mInputChoiceActivity.class);
            startActivity(i);
        } else
            EasyPermissions.requestPermissions(this, getString(R.string.permission), 123, permissions);
    }
}
