package old.amanoapp.boothcore.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import old.amanoapp.TestPhone;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.oldage.R;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareActivityTest {

    @Before
    public void setUp() throws Exception {
        TestPhone.setUp();
    }

    @Test
    public void showsThumbnailThenClosesOnSignInRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivityTest.saveJpeg(AppFiles.boothDir + "100_r.jpg", Color.BLUE);
        AppPreferences.getInstance(app).setProcessingTime("100");
        AppPreferences.getInstance(app).setResultStatus("rendered");

        FacebookShareActivity activity = Robolectric.buildActivity(FacebookShareActivity.class,
                new Intent(app, FacebookShareActivity.class)).create().start().resume().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.thumbImageView)).getDrawable());
        assertFalse(activity.isFinishing());

        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
