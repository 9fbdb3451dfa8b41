package old.amanoapp.boothcore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import old.amanoapp.TestPhone;
import old.amanoapp.appclass.AppFiles;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraShadow.class)
public class CameraActivityOldTest {

    @Before
    public void setUp() throws Exception {
        TestPhone.setUp();
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        CameraShadow.scene = out.toByteArray();
    }

    @After
    public void tearDown() {
        CameraShadow.busy = false;
        CameraShadow.displayFails = false;
    }

    @Test
    public void takeShowsPictureAndUseReturnsItWritten() throws Exception {
        CameraActivityOld activity = Robolectric.buildActivity(CameraActivityOld.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivityOld.class)).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(activity.surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 640, 480);
        assertNotNull(activity.camera);

        activity.takeButton.performClick();
        assertEquals(View.VISIBLE, activity.useButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.takeButton.getVisibility());
        assertTrue(((BitmapDrawable) activity.overlay.getBackground()).getBitmap() == activity.capturedBitmap);

        activity.useButton.performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File picture = new File(AppFiles.pictureDir + AppFiles.pictureFileName());
        Bitmap written;
        try (FileInputStream in = new FileInputStream(picture)) {
            written = BitmapFactory.decodeStream(in);
        }
        assertEquals(640, written.getWidth());
        assertTrue(Color.red(written.getPixel(320, 240)) > 200);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(picture.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void unusablePreviewSurfaceClosesTheScreen() {
        CameraShadow.displayFails = true;
        CameraActivityOld activity = start();
        activity.surface.surfaceCreated(activity.surface.holder);
        assertNull(activity.camera);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraHeldElsewhereOnReturnClosesTheScreen() {
        CameraActivityOld activity = start();
        CameraPreview2 surface = activity.surface;
        surface.surfaceCreated(surface.holder);
        surface.surfaceChanged(surface.holder, 0, 640, 480);
        surface.surfaceDestroyed(surface.holder);
        CameraShadow.busy = true;
        surface.surfaceCreated(surface.holder);
        surface.surfaceChanged(surface.holder, 0, 640, 480);
        assertNull(activity.camera);
        assertTrue(activity.isFinishing());
    }

    private static CameraActivityOld start() {
        return Robolectric.buildActivity(CameraActivityOld.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivityOld.class)).setup().get();
    }
}
