package old.amanoapp.boothcore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import old.amanoapp.TestPhone;
import old.amanoapp.app.activities.mCameraActivity;
import old.amanoapp.app.activities.mInputChoiceActivity;
import old.amanoapp.app.activities.mPlaceMarkersActivity;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.model.FaceLandmarks;
import old.amanoapp.boothcore.utils.AppComponents;
import old.amanoapp.oldage.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FaceDetectorShadow.class, CameraShadow.class})
public class PortraitTest {

    private static final int BACKGROUND = Color.GRAY;
    private static final int HAIR = Color.rgb(90, 50, 20);
    private static final int SKIN = Color.rgb(240, 190, 150);
    private static final String START = AppFiles.pictureDir + AppFiles.resultFileName();

    private InputChoiceActivity screen;

    @Before
    public void setUp() throws Exception {
        TestPhone.setUp();
        screen = Robolectric.buildActivity(mInputChoiceActivity.class).setup().get();
    }

    @Test
    public void galleryPortraitIsCroppedAroundTheFace() throws Exception {
        pick(portrait(600, 800, 300, 300, 80));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        awaitPlaceMarkers();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Bitmap start = decode(START);
        assertEquals(screen.screenWidth, start.getWidth());
        assertEquals(screen.screenHeight, start.getHeight());
        FaceLandmarks face = landmarks();
        assertEquals(Color.BLUE, colourAt(start, face.getLeftEye()));
        assertEquals(Color.BLUE, colourAt(start, face.getRightEye()));
        assertEquals(Color.RED, colourAt(start, face.getMouth()));
        assertWholeHeadInside(start);
    }

    @Test
    public void cropKeepsTheWholeHeadWithRoomForHair() throws Exception {
        int[][] landscapeAndOffCentre = {{1200, 700, 600, 240, 100}, {600, 800, 120, 200, 60}};
        for (int[] p : landscapeAndOffCentre) {
            pick(portrait(p[0], p[1], p[2], p[3], p[4]));
            awaitPlaceMarkers();
            Bitmap start = decode(START);
            assertWholeHeadInside(start);
            float eyes = landmarks().getEyeDistance();
            assertTrue("face fills the screen: " + eyes, eyes > start.getWidth() / 6f);
        }
    }

    @Test
    public void noFaceOffersCancelOrCentreCrop() throws Exception {
        byte[] picture = plain(1000, 600);

        pick(picture);
        AlertDialog noFace = waitForAlert();
        assertEquals(screen.getString(R.string.no_faces_detected_title), shadowOf(noFace).getTitle().toString());
        noFace.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(noFace.isShowing());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        pick(picture);
        waitForAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitPlaceMarkers();
        Bitmap start = decode(START);
        int w = screen.screenWidth;
        int h = screen.screenHeight;
        assertEquals(w, start.getWidth());
        assertEquals(Color.GREEN, colourAt(start, new Point(1, h / 2)));
        assertEquals(Color.GREEN, colourAt(start, new Point(w - 2, h / 2)));
        FaceLandmarks face = landmarks();
        assertEquals(new Point(w / 2 - w / 10, h / 3), face.getLeftEye());
        assertEquals(new Point(w / 2, h / 3 + 2 * (w / 5)), face.getChin());
    }

    @Test
    public void storageErrorsShowTheirMessage() throws Exception {
        pick(null);
        assertAlert(R.string.error_read_sd_card);

        ShadowAlertDialog.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        pick(portrait(600, 800, 300, 300, 80));
        assertAlert(R.string.error_write_sd_card);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cropThatCannotBeWrittenShowsTheWriteError() throws Exception {
        new File(START).mkdirs();
        pick(portrait(600, 800, 300, 300, 80));
        assertAlert(R.string.error_write_sd_card);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cameraShotIsPreviewedRetakenThenCropped() throws Exception {
        Intent open = clickCamera();
        CameraActivity camera = Robolectric.buildActivity(mCameraActivity.class, open).setup().get();

        take(camera, plain(800, 600));
        assertEquals(View.VISIBLE, camera.retakeButton.getVisibility());
        assertEquals(View.VISIBLE, camera.previewImage.getVisibility());
        assertNotNull(camera.previewImage.getDrawable());
        camera.retakeButton.performClick();
        assertEquals(View.INVISIBLE, camera.previewImage.getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_take).getVisibility());

        take(camera, portrait(800, 600, 400, 250, 70));
        use(camera, open);
        awaitPlaceMarkers();
        assertEquals(Color.BLUE, colourAt(decode(START), landmarks().getLeftEye()));
    }

    @Test
    public void cameraShotAfterAGalleryPickCropsTheCameraPicture() throws Exception {
        pick(plain(1000, 600));
        waitForAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        Intent open = clickCamera();
        CameraActivity camera = Robolectric.buildActivity(mCameraActivity.class, open).setup().get();
        take(camera, portrait(800, 600, 400, 250, 70));
        use(camera, open);
        awaitPlaceMarkers();
        assertEquals(Color.BLUE, colourAt(decode(START), landmarks().getLeftEye()));
    }

    private Intent clickCamera() {
        screen.findViewById(R.id.cameraButton).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(mCameraActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    private static void take(CameraActivity camera, byte[] scene) throws InterruptedException {
        CameraShadow.scene = scene;
        camera.findViewById(R.id.camera_take).performClick();
        waitFor(() -> camera.useButton.getVisibility() == View.VISIBLE && !camera.saving);
    }

    private void use(CameraActivity camera, Intent open) {
        camera.useButton.performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    }

    private Intent clickGallery() {
        screen.findViewById(R.id.chooseButton).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent asked = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        return chooser;
    }

    private void pick(byte[] jpeg) throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.jpg");
        photo.getParentFile().mkdirs();
        photo.delete();
        if (jpeg != null) {
            Files.write(photo.toPath(), jpeg);
        }
        shadowOf(screen).receiveResult(clickGallery(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private void awaitPlaceMarkers() throws InterruptedException {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(mPlaceMarkersActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private FaceLandmarks landmarks() {
        return AppComponents.getInstance(screen).getFaceLandmarks();
    }

    private void assertAlert(int message) throws InterruptedException {
        assertEquals(screen.getString(message), shadowOf(waitForAlert()).getMessage().toString());
    }

    // A head with hair, its eyes (blue) d apart around (mx, my), a red mouth.
    private static byte[] portrait(int w, int h, int mx, int my, int d) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACKGROUND);
        Paint paint = new Paint();
        paint.setColor(HAIR);
        canvas.drawOval(mx - 1.4f * d, my - 2.3f * d, mx + 1.4f * d, my + d, paint);
        paint.setColor(SKIN);
        canvas.drawOval(mx - 1.2f * d, my - 1.6f * d, mx + 1.2f * d, my + 2.2f * d, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(mx - d / 2f, my, 0.15f * d, paint);
        canvas.drawCircle(mx + d / 2f, my, 0.15f * d, paint);
        paint.setColor(Color.RED);
        canvas.drawOval(mx - 0.3f * d, my + 0.9f * d, mx + 0.3f * d, my + 1.1f * d, paint);
        return jpeg(bitmap);
    }

    // No face: red, with a green band in the middle 42 %.
    private static byte[] plain(int w, int h) {
        Bitmap middle = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        middle.eraseColor(Color.RED);
        Canvas canvas = new Canvas(middle);
        canvas.clipRect(w * 29 / 100, 0, w * 71 / 100, h);
        canvas.drawColor(Color.GREEN);
        return jpeg(middle);
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    // Which of the pictures' colours the pixel at p is nearest to.
    private static int colourAt(Bitmap bitmap, Point p) {
        int c = bitmap.getPixel(p.x, p.y);
        int best = 0;
        for (int colour : new int[] {BACKGROUND, HAIR, SKIN, Color.BLUE, Color.RED, Color.GREEN}) {
            best = distance(c, colour) < distance(c, best) ? colour : best;
        }
        return best;
    }

    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    // Only background touches the crop's edges: hair, face and chin are all inside.
    private static void assertWholeHeadInside(Bitmap start) {
        int w = start.getWidth();
        int h = start.getHeight();
        for (int i = 0; i < w * h; i++) {
            Point p = new Point(i % w, i / w);
            if (p.x == 0 || p.y == 0 || p.x == w - 1 || p.y == h - 1) {
                assertEquals("edge at " + p, BACKGROUND, colourAt(start, p));
            }
        }
    }

    private static AlertDialog waitForAlert() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
