package old.amanoapp.boothcore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import old.amanoapp.TestPhone;
import old.amanoapp.app.activities.mHomeActivity;
import old.amanoapp.app.activities.mResultActivity;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.boothcore.utils.BoothDatabase;
import old.amanoapp.oldage.R;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private static final String TIME = "20240101_120000";
    private static final List<String> scanned = new CopyOnWriteArrayList<>();

    private Application app;
    private Sensor accelerometer;
    private ResultActivity activity;

    @Before
    public void setUp() throws Exception {
        TestPhone.setUp();
        app = RuntimeEnvironment.getApplication();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        scanned.clear();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).checkActivities(true);
        addActivity(new ComponentName("android", "com.android.internal.app.ChooserActivity"), Intent.ACTION_CHOOSER, null);
        addActivity(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"), Intent.ACTION_VIEW, "market");
    }

    @Test
    public void resultJob() throws Exception {
        makeResult(400, 500);
        start();
        assertTrue(showsRendered());
        shake();
        assertFalse(showsRendered());
        shake();
        assertTrue(showsRendered());
        idle(3000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuBottom).getVisibility());

        click(R.id.saveButton);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(new File(result("_r.jpg")).length(), new File(AppFiles.SAVE_DIR + TIME + "_r.jpg").length());
        for (int i = 0; i < 100 && scanned.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(AppFiles.SAVE_DIR + TIME + "_r.jpg", scanned.get(0));

        click(R.id.mailButton);
        assertChooserSends("text/html", result("_r.jpg"));
        click(R.id.shareButton);
        assertChooserSends("image/jpeg", result("_r.jpg"));

        click(R.id.twitterButton);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Uri.parse("market://details?id=com.twitter.android"), started().getData());
        click(R.id.facebookButton);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Uri.parse("market://details?id=com.facebook.katana"), started().getData());

        click(R.id.deleteButton);
        answer(AlertDialog.BUTTON_POSITIVE);
        for (String file : new String[] {result("_r.jpg"), result("_o.jpg"), AppFiles.boothDir + TIME + "_r.jpg", AppFiles.boothDir + TIME + "_o.jpg"}) {
            assertFalse(file, new File(file).exists());
        }
        assertHome(started());

        makeResult(400, 500);
        AppPreferences.getInstance(app).setAdEnabled(true);
        new BoothDatabase(app).saveAd("ban7", "market://details?id=game", "ban7.png", "game", 1, "fullscreen-ban");
        write(AppFiles.adsDir + "ban7.png", Color.GREEN, 20, 20);
        start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(AdsActivity.class.getName(), started().getComponent().getClassName());
        assertNull(started());
        assertEquals(3, AppPreferences.getInstance(app).getLaunchCount());
    }

    @Test
    public void allSevenButtonsLieWhollyOnScreen() throws Exception {
        makeResult(400, 500);
        start();
        idle(3000);
        View screen = activity.getWindow().getDecorView();
        for (int id : new int[] {R.id.restartButton, R.id.deleteButton, R.id.facebookButton, R.id.twitterButton,
                R.id.mailButton, R.id.shareButton, R.id.saveButton}) {
            Button button = activity.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(button.getText() + " at " + at[0] + "," + at[1], button.isShown() && at[0] >= 0 && at[1] >= 0
                    && at[0] + button.getWidth() <= screen.getWidth() && at[1] + button.getHeight() <= screen.getHeight());
        }
    }

    @Test
    public void unreadableResultShowsTheMessageDialog() throws Exception {
        AppPreferences.getInstance(app).setProcessingTime(TIME);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_read_sd_card), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void shakeSwapsOnlyPastTheThresholdAndAfterTheCooldown() throws Exception {
        makeResult(400, 500);
        start();
        jolt(20f);
        idle(1000);
        jolt(5f);
        assertTrue(showsRendered());
        jolt(20f);
        assertFalse(showsRendered());
        assertEquals("original", AppPreferences.getInstance(app).getResultStatus());
        jolt(20f);
        assertFalse(showsRendered());
    }

    @Test
    public void shakeHintAnimatesOnEveryTenthLaunchAndHidesWhenDone() throws Exception {
        makeResult(400, 500);
        start();
        idle(8000);
        assertTrue(activity.shakeAnimation.hasStarted() && activity.shakeAnimation.hasEnded());
        assertEquals(View.GONE, activity.findViewById(R.id.shakeImageView).getVisibility());
        AppPreferences.getInstance(app).incrementLaunchCount();
        start();
        idle(8000);
        assertNull(activity.shakeAnimation);
    }

    @Test
    public void tallResultIsSharedAsA600PixelCopyOfTheShownImage() throws Exception {
        makeResult(800, 1000);
        AppPreferences.getInstance(app).setResultStatus("original");
        addActivity(new ComponentName("com.twitter.android", "com.twitter.android.PostActivity"), Intent.ACTION_SEND, null);
        start();
        click(R.id.shareButton);
        assertChooserSends("image/jpeg", result("_s.jpg"));
        Bitmap shared = BitmapFactory.decodeStream(new FileInputStream(result("_s.jpg")));
        assertEquals(480, shared.getWidth());
        assertEquals(600, shared.getHeight());
        assertTrue(Color.blue(shared.getPixel(240, 300)) > 200);
        click(R.id.twitterButton);
        Intent post = started();
        assertEquals("com.twitter.android.PostActivity", post.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(result("_s.jpg"))), post.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareCopyThatCannotBeWrittenIsReportedAndNotSent() throws Exception {
        makeResult(800, 1000);
        addActivity(new ComponentName("com.twitter.android", "com.twitter.android.PostActivity"), Intent.ACTION_SEND, null);
        start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        for (int button : new int[] {R.id.shareButton, R.id.twitterButton}) {
            click(button);
            assertNull(started());
            assertEquals(app.getString(R.string.error_write_sd_card),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void backWithAnInterstitialDueFlagsItForHome() throws Exception {
        makeResult(400, 500);
        AppPreferences.getInstance(app).setAdEnabled(true);
        new BoothDatabase(app).saveAd("admob-interstitial0", "admobinterstitial", "noUrl", "old.amanoapp.noAppID9000", 1, "admob-interstitial");
        start();
        click(R.id.restartButton);
        assertHome(started());
        assertTrue(AppPreferences.getInstance(app).isAdMobInterstitial());
        assertNull(new BoothDatabase(app).nextAdToShow());
    }

    public static class MediaProvider extends SearchRecentSuggestionsProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned.add(arg);
            return new Bundle();
        }
    }

    private void start() {
        activity = Robolectric.buildActivity(mResultActivity.class, new Intent(app, mResultActivity.class)).setup().get();
    }

    private static String result(String suffix) {
        return AppFiles.TEMP_DIR + TIME + suffix;
    }

    private void makeResult(int width, int height) throws Exception {
        AppPreferences.getInstance(app).setProcessingTime(TIME);
        AppPreferences.getInstance(app).setResultStatus("rendered");
        write(result("_r.jpg"), Color.RED, width, height);
        write(result("_o.jpg"), Color.BLUE, width, height);
        write(AppFiles.boothDir + TIME + "_r.jpg", Color.RED, 40, 50);
        write(AppFiles.boothDir + TIME + "_o.jpg", Color.BLUE, 40, 50);
    }

    private static void write(String path, int color, int width, int height) throws Exception {
        new File(path).getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void addActivity(ComponentName component, String action, String scheme) {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private void jolt(float x) {
        for (int i = 0; i < 31; i++) {
            shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {i == 0 ? x : 0f, 0f, 9.81f}).build());
        }
    }

    private void shake() {
        jolt(0f);
        idle(1000);
        jolt(20f);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertChooserSends(String type, String file) {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(Uri.fromFile(new File(file)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void assertHome(Intent intent) {
        assertEquals(mHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private boolean showsRendered() {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.mainImageView)).getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.blue(pixel)) > 150);
        return Color.red(pixel) > Color.blue(pixel);
    }
}
