package old.amanoapp.appclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import old.amanoapp.TestPhone;
import old.amanoapp.boothcore.model.FaceLandmarks;
import old.amanoapp.boothcore.utils.AppComponents;
import old.amanoapp.boothcore.utils.Bounds;
import old.amanoapp.boothcore.utils.FaceDetail;

@RunWith(RobolectricTestRunner.class)
public class CloudRendererTest {

    public static final int W = 320, H = 480;
    public static final int HAIR = 1, BANGS = 2, GLASSES = 4;

    @Before
    public void setUp() throws Exception {
        TestPhone.setUp();
    }

    // a face as FaceCropTask frames it: eyes 64 apart, a third of the way down
    public static Bitmap face(int look) {
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(150, 175, 200));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(60, 35, 20));
        if ((look & HAIR) != 0) {
            c.drawOval(new RectF(70, 20, 250, 230), p);
        }
        int hair = p.getColor();
        p.setColor(Color.rgb(225, 170, 135));
        c.drawOval(new RectF(85, 65, 235, 310), p);
        p.setColor(hair);
        if ((look & BANGS) != 0) {
            c.drawRect(95, 60, 225, 140, p);
        }
        p.setColor(Color.rgb(40, 30, 30));
        c.drawOval(new RectF(112, 152, 144, 168), p);
        c.drawOval(new RectF(176, 152, 208, 168), p);
        if ((look & GLASSES) != 0) {
            c.drawRoundRect(new RectF(100, 145, 220, 192), 12, 12, p);
        }
        p.setColor(Color.rgb(120, 70, 50));
        c.drawCircle(110, 240, 7, p);
        c.drawCircle(210, 240, 7, p);
        p.setColor(Color.rgb(150, 50, 50));
        c.drawOval(new RectF(136, 218, 184, 232), p);
        return b;
    }

    public static void setLandmarks() {
        FaceLandmarks f = AppComponents.getInstance(RuntimeEnvironment.getApplication()).getFaceLandmarks();
        f.setEyeDistance(64);
        f.setLeftEyePosition(new Point(128, 160));
        f.setRightEyePosition(new Point(192, 160));
        f.setMouthPosition(new Point(160, 224));
        f.setChinPosition(new Point(160, 288));
    }

    static CloudRenderer renderer(Bitmap source, boolean mirrored) {
        CloudRenderer renderer = new CloudRenderer();
        renderer.source = source;
        renderer.pointB = FaceDetail.of(128, 160);
        renderer.pointA = FaceDetail.of(192, 160);
        renderer.extraA = FaceDetail.of(160, 288);
        renderer.mirrored = mirrored;
        return renderer;
    }

    static boolean covered(Bitmap halfSizeLayer, int x, int y) {
        return Color.alpha(halfSizeLayer.getPixel(x / 2, y / 2)) > 128;
    }

    @Test
    public void theHairLayerCoversTheHairWhicheverSkinGuidesAreUsed() {
        Bitmap hair = renderer(face(HAIR), false).computeOutline(RuntimeEnvironment.getApplication());
        Bitmap bangs = renderer(face(HAIR | BANGS), true).computeOutline(RuntimeEnvironment.getApplication());
        Bitmap bald = renderer(face(0), false).computeOutline(RuntimeEnvironment.getApplication());
        for (Bitmap layer : new Bitmap[] {hair, bangs}) {
            assertTrue(covered(layer, 160, 35));
            assertTrue(covered(layer, 90, 120));
            assertTrue(covered(layer, 230, 120));
            assertTrue(!covered(layer, 160, 200));
        }
        assertTrue(!covered(bald, 160, 35) && !covered(bald, 90, 120) && !covered(bald, 230, 120));
    }

    @Test
    public void bothEndsOfTheHairHangDownAlikeBesideTheChin() {
        CloudRenderer renderer = renderer(face(HAIR), false);
        renderer.computeOutline(RuntimeEnvironment.getApplication());
        Bitmap layer = renderer.renderAdjusted(RuntimeEnvironment.getApplication());
        int left = 0, right = 0, leftBelow = 0, rightBelow = 0;
        for (int x = 0; x < W / 4; x += 2) {
            left += covered(layer, x, 288) ? 1 : 0;
            right += covered(layer, W - 1 - x, 288) ? 1 : 0;
            leftBelow += covered(layer, x, 350) ? 1 : 0;
            rightBelow += covered(layer, W - 1 - x, 350) ? 1 : 0;
        }
        assertTrue(left > 10);
        assertTrue(right > 10);
        assertEquals(rightBelow, leftBelow, 2);
    }

    @Test
    public void aSampleReadsItsPartInsideTheClipAreaOrAllOfItWhenTooLittleIsInside() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.rgb(200, 40, 40));
        Paint blue = new Paint();
        blue.setColor(Color.rgb(40, 40, 200));
        new Canvas(picture).drawRect(100, 0, 200, 100, blue);
        PixelImage image = new PixelImage(picture, 0.5f);
        image.setClipArea(new Bounds(0, 0, 100, 100));
        Point3 across = image.sample(new Bounds(80, 40, 40, 20));
        Point3 outside = image.sample(new Bounds(150, 40, 20, 20));
        Point3 thin = image.sample(new Bounds(99, 40, 20, 20));
        image.fetchSamples();
        assertEquals(200, across.x, 2);
        assertEquals(40, across.z, 2);
        assertEquals(40, outside.x, 2);
        assertEquals(200, outside.z, 2);
        assertEquals(200, thin.z, 20);
    }

    @Test
    public void levelsApplyWithoutAMaskAndTheReverseBlurPassStaysInsideEachRow() {
        Bitmap grey = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));
        PixelImage levels = new PixelImage(grey);
        levels.adjustLevels(50, 0, 0, 0);
        assertEquals(150, Color.red(levels.toBitmap().getPixel(0, 0)), 1);

        Bitmap rows = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        rows.eraseColor(Color.BLACK);
        rows.setPixel(0, 0, Color.WHITE);
        rows.setPixel(1, 0, Color.WHITE);
        PixelImage blurred = new PixelImage(rows);
        blurred.boxBlur(1, 2);
        // the black row's first pixel mixes in the white pixel above it, not the white row's far end as well
        assertEquals(63, Color.red(blurred.toBitmap().getPixel(0, 1)), 1);
    }
}
