package old.amanoapp.boothcore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import old.amanoapp.TestPhone;
import old.amanoapp.app.activities.mHomeActivity;
import old.amanoapp.app.activities.mInfosActivity;
import old.amanoapp.app.activities.mInputChoiceActivity;
import old.amanoapp.app.activities.mResultActivity;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.model.PhotoItem;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.oldage.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestPhone.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    static void saveJpeg(String path, int color) throws Exception {
        new File(path).getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private ActivityController<mHomeActivity> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(mHomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(mHomeActivity.class, launch).setup();
    }

    private static PhotoItem cell(Activity home, int position) {
        GridView grid = home.findViewById(R.id.gridview);
        ListAdapter adapter = grid.getAdapter();
        adapter.getView(position, null, grid).performClick();
        return (PhotoItem) adapter.getItem(position);
    }

    @Test
    public void newUserOpensSavedResultStartsAndReadsInfos() throws Exception {
        ActivityController<mHomeActivity> controller = launch();
        mHomeActivity home = controller.get();
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        PhotoItem defaultCell = cell(home, 0);
        assertEquals("-1", defaultCell.getId());
        assertNull(shadowOf(home).getNextStartedActivity());

        for (String id : new String[] {"100", "200"}) {
            saveJpeg(AppFiles.boothDir + id + "_o.jpg", Color.RED);
            saveJpeg(AppFiles.boothDir + id + "_r.jpg", Color.BLUE);
        }
        controller.pause().resume();
        assertTrue(defaultCell.getBitmap().isRecycled());
        grid = home.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        PhotoItem rendered = cell(home, 3);
        assertEquals("200", rendered.getId());
        assertEquals(40, rendered.getBitmap().getWidth());
        assertTrue(Color.blue(rendered.getBitmap().getPixel(20, 30)) > 200);
        assertEquals(mResultActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("200", AppPreferences.getInstance(app).getProcessingTime());
        assertEquals("rendered", AppPreferences.getInstance(app).getResultStatus());
        PhotoItem original = cell(home, 0);
        assertTrue(Color.red(original.getBitmap().getPixel(20, 30)) > 200);
        assertEquals("100", AppPreferences.getInstance(app).getProcessingTime());
        assertEquals("original", AppPreferences.getInstance(app).getResultStatus());
        shadowOf(home).getNextStartedActivity();

        home.findViewById(R.id.startButton).performClick();
        assertEquals(123, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(app).grantPermissions(PERMISSIONS);
        home.onRequestPermissionsResult(123, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(mInputChoiceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.infosButton).performClick();
        Intent infosIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(mInfosActivity.class.getName(), infosIntent.getComponent().getClassName());
        Activity infos = Robolectric.buildActivity(mInfosActivity.class, infosIntent).setup().get();
        assertEquals("v1.0", ((TextView) infos.findViewById(R.id.version)).getText().toString());
        infos.findViewById(R.id.creditsButton).performClick();
        AlertDialog credits = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(credits.isShowing());
        assertEquals(AppFiles.getCredits(), shadowOf(credits).getMessage().toString());
        infos.findViewById(R.id.facebookLinkButton).performClick();
        Intent facebook = shadowOf(infos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(AppFiles.getFacebookUrl(), facebook.getDataString());
        infos.findViewById(R.id.twitterLinkButton).performClick();
        Intent twitter = shadowOf(infos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals(AppFiles.getTwitterUrl(), twitter.getDataString());
    }

    @Test
    public void startWaitsForBothPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        mHomeActivity home = launch().get();
        home.findViewById(R.id.startButton).performClick();
        assertEquals(PERMISSIONS[1], shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(home).getNextStartedActivity();
        home.onRequestPermissionsResult(123, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(app).grantPermissions(PERMISSIONS);
        mHomeActivity again = launch().get();
        again.findViewById(R.id.startButton).performClick();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(mInputChoiceActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flaggedInterstitialIsShownOnce() {
        AppPreferences.getInstance(app).setAdMobInterstitial(true);
        launch();
        assertFalse(AppPreferences.getInstance(app).isAdMobInterstitial());
    }
}
