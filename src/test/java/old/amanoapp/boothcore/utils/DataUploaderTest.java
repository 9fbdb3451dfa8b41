package old.amanoapp.boothcore.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import old.amanoapp.TestPhone;
import old.amanoapp.appclass.AppFiles;

@RunWith(RobolectricTestRunner.class)
public class DataUploaderTest {

    @Test
    public void adModeFollowsTheDueAdTheFrequencyAndTheNetworks() throws Exception {
        TestPhone.setUp();
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(app);
        BoothDatabase db = new BoothDatabase(app);
        prefs.setAdEnabled(true);
        prefs.setAdFrequency(0);
        assertEquals(0, DataUploader.getAdMode(app));

        prefs.setAdFrequency(2);
        db.saveAd("ban7", "market://details?id=game", "ban7.png", "game", 1, "fullscreen-ban");
        prefs.incrementLaunchCount();
        assertEquals(0, DataUploader.getAdMode(app));
        new File(AppFiles.adsDir).mkdirs();
        new File(AppFiles.adsDir + "ban7.png").createNewFile();
        assertEquals(1, DataUploader.getAdMode(app));
        prefs.incrementLaunchCount();
        assertEquals(0, DataUploader.getAdMode(app));
        prefs.incrementLaunchCount();
        prefs.setAdEnabled(false);
        assertEquals(0, DataUploader.getAdMode(app));

        prefs.setAdEnabled(true);
        prefs.setAdNetwork1Enabled(true);
        assertEquals(2, DataUploader.getAdMode(app));
        prefs.setAdNetwork1Enabled(false);
        prefs.setAdFrequency(0);
        assertEquals(2, DataUploader.getAdMode(app));

        prefs.setAdFrequency(2);
        db.deleteAd("ban7");
        db.saveAd("admob-interstitial0", "admobinterstitial", "noUrl", "old.amanoapp.noAppID9000", 1, "admob-interstitial");
        assertEquals(1, DataUploader.getAdMode(app));
    }
}
