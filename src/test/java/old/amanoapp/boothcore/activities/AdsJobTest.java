package old.amanoapp.boothcore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import old.amanoapp.TestPhone;
import old.amanoapp.app.activities.mHomeActivity;
import old.amanoapp.app.activities.mResultActivity;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.boothcore.utils.BoothDatabase;
import old.amanoapp.oldage.R;
import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {

    private static final String HOST = "http://www.booth-vendor.example";

    @Rule
    public TemporaryFolder web = new TemporaryFolder();

    private VendorServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestPhone.setUp();
        context = RuntimeEnvironment.getApplication();
        server = VendorServer.start(web.getRoot(), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    @Test
    public void dailyDataThenAdsRotate() throws Exception {
        serveAds(fullscreen("a1", "/ads/a1-mdpi.png") + "," + fullscreen("a2", "/ads/a2-mdpi.png")
                + ",{\"type\":\"admob-interstitial\"}");
        byte[] red = servePng("ads/a1-mdpi.png", Color.RED);
        byte[] blue = servePng("ads/a2-mdpi.png", Color.BLUE);

        home();
        assertEquals(Arrays.asList("a1", "a2", "admob-interstitial2"), activeAds());
        assertTrue(Arrays.equals(red, Files.readAllBytes(new File(AppFiles.adsDir + "a1.png").toPath())));
        assertTrue(Arrays.equals(blue, Files.readAllBytes(new File(AppFiles.adsDir + "a2.png").toPath())));
        SharedPreferences prefs = context.getSharedPreferences(AppFiles.getPreferencesName(), Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("adnetwork1", false));
        assertFalse(prefs.getBoolean("adnetwork2", true));
        assertTrue(prefs.getBoolean("adenabled", false));
        assertEquals(3, prefs.getInt("adfrequence", 0));
        Uri call = Uri.parse(appListCalls().get(0));
        assertEquals(Arrays.asList("app", "lang", "f", "v", "p", "pv", "d"), new ArrayList<>(call.getQueryParameterNames()));
        assertEquals("OldBooth", call.getQueryParameter("app"));
        assertEquals("0", call.getQueryParameter("f"));
        assertEquals("android", call.getQueryParameter("p"));
        assertEquals(1, AppPreferences.getInstance(context).getFirstLaunch());

        int requests = server.requests().size();
        home();
        assertEquals(requests, server.requests().size());

        AdsActivity ad = Robolectric.buildActivity(AdsActivity.class, new Intent(context, AdsActivity.class)).setup().get();
        assertEquals(Color.RED, shownPixel(ad));
        ShadowLog.clear();
        ad.findViewById(90000).performClick();
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(HOST + "/go/a1"), link.getData());
        assertTrue(ad.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("&el=a1"));

        ad = Robolectric.buildActivity(AdsActivity.class, new Intent(context, AdsActivity.class)).setup().get();
        assertEquals(Color.BLUE, shownPixel(ad));
        ad.findViewById(90001).performClick();
        Intent back = shadowOf(ad).getNextStartedActivity();
        assertEquals(mHomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(ad.isFinishing());
        assertEquals("admob-interstitial2", new BoothDatabase(context).nextAdToShow().getString(0));
    }

    @Test
    public void tapOnTheCloseButtonGoesHome() {
        new BoothDatabase(context).saveAd("a1", HOST + "/go/a1", "a1.png", "com.vendor.a1", 1, "fullscreen-ban");
        AdsActivity ad = Robolectric.buildActivity(AdsActivity.class, new Intent(context, AdsActivity.class)).setup().get();
        TestPhone.tap(ad, ad.findViewById(90001));
        Intent home = shadowOf(ad).getNextStartedActivity();
        assertEquals(mHomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void failedDailyCallIsRetriedOnNextHome() throws Exception {
        server.stop();
        home();
        assertEquals(0, AppPreferences.getInstance(context).getLastAnalyticsDataTime());
        assertEquals(0, AppPreferences.getInstance(context).getFirstLaunch());

        server = VendorServer.start(web.getRoot(), 0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        home();
        assertEquals("0", Uri.parse(appListCalls().get(0)).getQueryParameter("f"));
        assertEquals(1, AppPreferences.getInstance(context).getFirstLaunch());
    }

    @Test
    public void adImageNamedOutsideTheAdsFolderIsRefused() throws Exception {
        serveAds(fullscreen("../evil", "/ads/evil.png") + "," + fullscreen("a1", "/ads/a1-mdpi.png"));
        servePng("ads/evil.png", Color.RED);
        servePng("ads/a1-mdpi.png", Color.RED);

        home();
        assertEquals(Arrays.asList("a1"), activeAds());
        assertFalse(new File(AppFiles.adsDir + "../evil.png").exists());
        for (String request : server.requests()) {
            assertFalse(request, request.contains("evil"));
        }
    }

    @Test
    public void nextAdToShowSkipsInstalledAppsAndDisabledAds() throws Exception {
        shadowOf(context.getPackageManager()).installPackage(packageInfo("com.vendor.installed"));
        BoothDatabase db = new BoothDatabase(context);
        db.saveAd("mine", HOST, "img", "com.vendor.installed", 1, "fullscreen-ban");
        Thread.sleep(5);
        db.saveAd("other", HOST, "img", "com.vendor.other", 1, "fullscreen-ban");

        assertEquals("other", db.nextAdToShow().getString(0));
        Cursor all = db.queryActiveAds();
        assertEquals("mine", all.getString(0));
        assertEquals(1, all.getInt(3));

        db.refreshAds();
        assertNull(db.nextAdToShow());
    }

    @Test
    public void bannerClickIsTracked() {
        mResultActivity result = Robolectric.buildActivity(mResultActivity.class).setup().get();
        ShadowLog.clear();
        ((ViewGroup) result.findViewById(R.id.ad)).getChildAt(0).performClick();
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("banner clicked"));
    }

    private void home() throws Exception {
        Robolectric.buildActivity(mHomeActivity.class, new Intent(context, mHomeActivity.class)).setup();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> appListCalls() {
        List<String> calls = new ArrayList<>();
        for (String request : server.requests()) {
            if (request.startsWith("GET " + HOST + "/data/appList-v2.php?")) {
                calls.add(request.substring(4));
            }
        }
        return calls;
    }

    private List<String> activeAds() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = new BoothDatabase(context).queryActiveAds();
        for (int i = 0; i < cursor.getCount(); i++, cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        return ids;
    }

    private static int shownPixel(AdsActivity ad) {
        return ((BitmapDrawable) ad.findViewById(90000).getBackground()).getBitmap().getPixel(0, 0);
    }

    private static String fullscreen(String id, String mdpi) {
        return "{\"type\":\"fullscreen-ban\",\"id\":\"" + id + "\",\"action\":\"" + HOST + "/go/" + id
                + "\",\"appId\":\"com.vendor." + id.replace("../", "") + "\",\"image-ldpi\":\"" + HOST + "/ads/ldpi.png\""
                + ",\"image-mdpi\":\"" + HOST + mdpi + "\",\"image-hdpi\":\"" + HOST + "/ads/hdpi.png\"}";
    }

    private void serveAds(String ads) throws Exception {
        File json = new File(web.getRoot(), "data/ads.json");
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), ("{\"adNetwork1\":true,\"adNetwork2\":false,\"enabled\":true,\"frequency\":3,\"ads\":["
                + ads + "]}").getBytes("UTF-8"));
    }

    private byte[] servePng(String path, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File png = new File(web.getRoot(), path);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Files.readAllBytes(png.toPath());
    }

    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }
}
