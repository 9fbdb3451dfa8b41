package old.amanoapp.boothcore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import old.amanoapp.TestPhone;
import old.amanoapp.app.activities.mComputeActivity;
import old.amanoapp.app.activities.mPlaceMarkersActivity;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.model.FaceLandmarks;
import old.amanoapp.boothcore.model.MarkerSprite;
import old.amanoapp.boothcore.utils.AppComponents;
import old.amanoapp.oldage.R;

@RunWith(RobolectricTestRunner.class)
public class PlaceMarkersTest {

    private FaceLandmarks face;

    @Before
    public void setUp() throws Exception {
        TestPhone.setUp();
        face = AppComponents.getInstance(RuntimeEnvironment.getApplication()).getFaceLandmarks();
        face.setLeftEyePosition(new Point(120, 180));
        face.setRightEyePosition(new Point(200, 180));
        face.setMouthPosition(new Point(160, 260));
        face.setChinPosition(new Point(160, 330));
    }

    @Test
    public void markersArePlacedAndDragged() throws Exception {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        mPlaceMarkersActivity activity = start(screen.widthPixels, screen.heightPixels);
        for (MarkerView marker : markers(activity)) {
            assertMarkerOn(activity, marker);
        }

        MarkerView leftEye = markers(activity)[0];
        float[] at = onScreen(activity, face.getLeftEye());
        View window = activity.getWindow().getDecorView();
        TestPhone.touch(window, MotionEvent.ACTION_DOWN, at[0], at[1]);
        assertEquals(View.VISIBLE, leftEye.findViewById(R.id.marker_zoom_container).getVisibility());
        float[] tips = new float[9];
        endOf(activity.tipsView).getValues(tips);
        assertEquals(-2f * activity.tipsView.getHeight(), tips[Matrix.MTRANS_Y], 0.5f);
        TestPhone.touch(window, MotionEvent.ACTION_MOVE, at[0] + 15, at[1] - 10);
        TestPhone.touch(window, MotionEvent.ACTION_UP, at[0] + 15, at[1] - 10);
        assertEquals(new Point(135, 170), face.getLeftEye());
        assertMarkerOn(activity, leftEye);

        activity.findViewById(R.id.marker_validate).performClick();
        assertEquals(mComputeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void markersFollowTheShownPhotoAndTheEyeLine() throws Exception {
        face.setLeftEyePosition(new Point(280, 300));
        face.setRightEyePosition(new Point(360, 280));
        face.setMouthPosition(new Point(320, 380));
        face.setChinPosition(new Point(320, 450));
        mPlaceMarkersActivity activity = start(640, 600);
        for (MarkerView marker : markers(activity)) {
            assertMarkerOn(activity, marker);
            float[] across = {1, 0};
            endOf(marker.findViewById(R.id.marker_view_iv)).mapVectors(across);
            assertEquals(Math.atan2(-20, 80), Math.atan2(across[1], across[0]), 0.01);
        }
    }

    @Test
    public void faceMarkersViewMovesSpritesAndCallsReady() throws Exception {
        mPlaceMarkersActivity activity = start(320, 470);
        FaceMarkersView view = new FaceMarkersView(activity, null);
        view.setScreenWidth(320);
        view.setScreenHeight(470);
        view.loadFace(AppFiles.pictureDir + AppFiles.resultFileName());
        view.setPlaceMarkersActivity(activity);

        MarkerSprite mouth = view.getMouth();
        assertEquals(face.getMouth(), new Point(mouth.getCenterX(), mouth.getCenterY()));
        TestPhone.touch(view, MotionEvent.ACTION_DOWN, 162, 258);
        assertSame(mouth, view.selectedMarker);
        assertFalse(view.labelRising);
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        assertEquals(Color.rgb(240, 190, 150), frame.getPixel(20, 300));
        TestPhone.touch(view, MotionEvent.ACTION_MOVE, 182, 278);
        assertEquals(new Point(180, 280), new Point(mouth.getCenterX(), mouth.getCenterY()));
        TestPhone.touch(view, MotionEvent.ACTION_UP, 182, 278);
        assertNull(view.selectedMarker);
        assertNull(shadowOf(activity).getNextStartedActivity());

        MarkerSprite ready = view.readyButton;
        TestPhone.touch(view, MotionEvent.ACTION_DOWN, ready.getCenterX(), ready.getCenterY());
        TestPhone.touch(view, MotionEvent.ACTION_UP, ready.getCenterX(), ready.getCenterY());
        assertEquals(mComputeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void markerTakesATouchWhenTheWindowSitsBelowAStatusBar() throws Exception {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        mPlaceMarkersActivity activity = start(screen.widthPixels, screen.heightPixels);
        float[] at = onScreen(activity, face.getLeftEye());
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1] + 100, 0);
        down.offsetLocation(0, -100);
        activity.getWindow().getDecorView().dispatchTouchEvent(down);
        assertEquals(View.VISIBLE, markers(activity)[0].findViewById(R.id.marker_zoom_container).getVisibility());
    }

    @Test
    public void markerViewMadeInCodeShowsItsMarker() throws Exception {
        MarkerView marker = new MarkerView(start(320, 470));
        assertNotNull(((ImageView) marker.findViewById(R.id.marker_view_iv)).getDrawable());
    }

    @Test
    public void faceMarkersViewPutsEachEyeAtItsOwnHeight() throws Exception {
        face.setLeftEyePosition(new Point(120, 170));
        FaceMarkersView view = new FaceMarkersView(start(320, 470), null);
        view.loadFace(AppFiles.pictureDir + AppFiles.resultFileName());
        assertEquals(face.getLeftEye(), new Point(view.getLeftEye().getCenterX(), view.getLeftEye().getCenterY()));
    }

    @Test
    public void faceMarkersViewSurfaceRecreatedRightAway() throws Exception {
        FaceMarkersView view = new FaceMarkersView(start(320, 470), null);
        SurfaceHolder holder = view.getHolder();
        view.surfaceCreated(holder);
        view.surfaceDestroyed(holder);
        view.surfaceCreated(holder);
        view.surfaceDestroyed(holder);
    }

    private static mPlaceMarkersActivity start(int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(240, 190, 150));
        new File(AppFiles.pictureDir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(AppFiles.pictureDir + AppFiles.resultFileName())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mPlaceMarkersActivity activity = Robolectric.buildActivity(mPlaceMarkersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), mPlaceMarkersActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MarkerView[] markers(mPlaceMarkersActivity activity) {
        MarkerView[] byType = new MarkerView[4];
        for (int i = 0; i < activity.markersLayout.getChildCount(); i++) {
            MarkerView marker = (MarkerView) activity.markersLayout.getChildAt(i);
            byType[marker.getType().ordinal()] = marker;
        }
        return byType;
    }

    // Where the photo view shows the photo's point, in window coordinates.
    private static float[] onScreen(mPlaceMarkersActivity activity, Point p) {
        ImageView photo = activity.findViewById(R.id.marker_iv);
        float[] xy = {p.x, p.y};
        photo.getImageMatrix().mapPoints(xy);
        int[] origin = new int[2];
        photo.getLocationInWindow(origin);
        return new float[] {xy[0] + origin[0] + photo.getPaddingLeft(), xy[1] + origin[1] + photo.getPaddingTop()};
    }

    private static void assertMarkerOn(mPlaceMarkersActivity activity, MarkerView marker) {
        float[] expected = onScreen(activity, marker.getType().pointOf(activity.markersLayout.faceLandmarks));
        View image = marker.findViewById(R.id.marker_view_iv);
        int[] origin = new int[2];
        image.getLocationInWindow(origin);
        assertEquals(marker.getType() + " x", expected[0], origin[0] + image.getWidth() / 2f, 1.5f);
        assertEquals(marker.getType() + " y", expected[1], origin[1] + image.getHeight() / 2f, 1.5f);
    }

    // The transformation a view's animation leaves it in.
    private static Matrix endOf(View view) {
        Animation animation = view.getAnimation();
        animation.initialize(view.getWidth(), view.getHeight(), 320, 470);
        animation.setStartTime(0);
        Transformation t = new Transformation();
        animation.getTransformation(60000, t);
        return t.getMatrix();
    }
}
