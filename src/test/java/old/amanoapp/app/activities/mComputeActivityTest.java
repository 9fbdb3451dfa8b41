package old.amanoapp.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import old.amanoapp.TestPhone;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.appclass.CloudRendererTest;
import old.amanoapp.appclass.YearsCounterView;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.oldage.R;

@RunWith(RobolectricTestRunner.class)
public class mComputeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestPhone.setUp();
        CloudRendererTest.setLandmarks();
    }

    private mComputeActivity render(Bitmap portrait) throws Exception {
        new File(AppFiles.pictureDir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(AppFiles.pictureDir + "start.png")) {
            portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mComputeActivity activity = Robolectric.buildActivity(mComputeActivity.class, new Intent(RuntimeEnvironment.getApplication(), mComputeActivity.class)).setup().get();
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static Bitmap load(String file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap rendered() throws Exception {
        String time = AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getProcessingTime();
        return load(AppFiles.TEMP_DIR + time + "_r.jpg");
    }

    private static boolean same(Bitmap a, Bitmap b) {
        int[] pa = new int[a.getWidth() * a.getHeight()];
        int[] pb = new int[b.getWidth() * b.getHeight()];
        a.getPixels(pa, 0, a.getWidth(), 0, 0, a.getWidth(), a.getHeight());
        b.getPixels(pb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return java.util.Arrays.equals(pa, pb);
    }

    private static int lightness(int c) {
        return (Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) + Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)))) / 2;
    }

    private static int saturation(int c) {
        return Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
    }

    // centre row of the dark spot on the cheek near x
    private static float spotRow(Bitmap b, int x) {
        float sum = 0, n = 0;
        for (int y = 220; y < 275; y++) {
            for (int dx = -12; dx <= 12; dx++) {
                if (lightness(b.getPixel(x + dx, y)) < 110) {
                    sum += y;
                    n++;
                }
            }
        }
        return sum / n;
    }

    @Test
    public void agesThePortraitAndOpensTheResult() throws Exception {
        Bitmap portrait = CloudRendererTest.face(CloudRendererTest.HAIR);
        mComputeActivity activity = render(portrait);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(mResultActivity.class.getName(), next.getComponent().getClassName());
        AppPreferences preferences = AppPreferences.getInstance(activity);
        assertEquals("rendered", preferences.getResultStatus());
        String time = preferences.getProcessingTime();
        for (String file : new String[] {AppFiles.TEMP_DIR + time + "_o.jpg", AppFiles.boothDir + time + "_r.jpg", AppFiles.boothDir + time + "_o.jpg"}) {
            assertTrue(file, new File(file).length() > 0);
        }

        Bitmap aged = rendered();
        assertEquals(portrait.getWidth(), aged.getWidth());
        assertEquals(portrait.getHeight(), aged.getHeight());
        assertTrue(saturation(aged.getPixel(160, 190)) * 2 < saturation(portrait.getPixel(160, 190)));
        assertTrue(lightness(aged.getPixel(160, 35)) > 200);
        assertTrue(spotRow(aged, 110) > spotRow(portrait, 110) + 4);
        assertTrue(spotRow(aged, 210) > spotRow(portrait, 210) + 4);

        YearsCounterView counter = (YearsCounterView) activity.findViewById(R.id.counterView);
        Bitmap shown = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        counter.draw(new Canvas(shown));
        int ahead = -1;
        for (int years = 30; years <= 35; years++) {
            YearsCounterView expected = new YearsCounterView(activity);
            expected.startCounting(Calendar.getInstance().get(Calendar.YEAR) + years, 0, 0);
            Bitmap drawn = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            expected.draw(new Canvas(drawn));
            ahead = same(drawn, shown) ? years : ahead;
        }
        assertTrue(ahead >= 30);

        mResultActivity result = Robolectric.buildActivity(mResultActivity.class, next).setup().get();
        Bitmap onScreen = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.mainImageView)).getDrawable()).getBitmap();
        assertEquals(aged.getWidth(), onScreen.getWidth());
        assertTrue(lightness(onScreen.getPixel(160, 35)) > 200);
    }

    @Test
    public void aPortraitAfterOneWithBangsIsAgedLikeAFirstOne() throws Exception {
        render(CloudRendererTest.face(CloudRendererTest.HAIR | CloudRendererTest.BANGS));
        assertTrue(lightness(rendered().getPixel(160, 35)) > 200);
        render(CloudRendererTest.face(CloudRendererTest.HAIR | CloudRendererTest.GLASSES));
        assertTrue(lightness(rendered().getPixel(160, 35)) > 200);
    }
}
