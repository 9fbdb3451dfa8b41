package old.amanoapp.boothcore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import old.amanoapp.TestPhone;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.BoothDatabase;
import old.amanoapp.oldage.R;

@RunWith(RobolectricTestRunner.class)
public class BoothCollectionActivityTest {

    @Before
    public void setUp() throws Exception {
        TestPhone.setUp();
    }

    private static void addBooth(SQLiteDatabase db, String id, String pkg, String name) throws Exception {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("package", pkg);
        row.put("action", "market://details?id=" + pkg);
        row.put("name", name);
        row.put("icon", id + ".jpg");
        row.put("new", 0);
        db.insert("table_booth", null, row);
        HomeActivityTest.saveJpeg(AppFiles.adsDir + id + ".jpg", Color.GREEN);
    }

    @Test
    public void installedBoothUnderMineOtherUnderOthersWithItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.booth.fat";
        shadowOf(app.getPackageManager()).installPackage(installed);
        SQLiteDatabase db = new BoothDatabase(app).getWritableDatabase();
        addBooth(db, "1", "com.booth.fat", "Fat Booth");
        addBooth(db, "2", "com.booth.bald", "Bald Booth");
        db.close();

        BoothCollectionActivity activity = Robolectric.buildActivity(BoothCollectionActivity.class,
                new Intent(app, BoothCollectionActivity.class)).setup().get();

        ViewGroup mine = activity.findViewById(R.id.gridMyBooth);
        assertEquals(1, mine.getChildCount());
        ViewGroup mineCell = (ViewGroup) mine.getChildAt(0);
        assertNotNull(((BitmapDrawable) ((ImageView) mineCell.getChildAt(0)).getDrawable()).getBitmap());
        assertEquals("Fat Booth", ((TextView) mineCell.getChildAt(1)).getText().toString());
        ViewGroup others = activity.findViewById(R.id.gridOtherBooth);
        assertEquals(1, others.getChildCount());
        ViewGroup otherCell = (ViewGroup) others.getChildAt(0);
        assertNotNull(((BitmapDrawable) ((ImageButton) otherCell.getChildAt(0)).getDrawable()).getBitmap());
        assertEquals("Bald Booth", ((TextView) otherCell.getChildAt(1)).getText().toString());

        for (int child = 0; child < 2; child++) {
            TestPhone.tap(activity, otherCell.getChildAt(child));
            Intent link = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("market://details?id=com.booth.bald", link.getDataString());
        }
    }

    @Test
    public void boothsStayAfterAnAppUpdateRaisesTheDatabaseVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new BoothDatabase(app).getWritableDatabase();
        addBooth(db, "2", "com.booth.bald", "Bald Booth");
        db.setVersion(2);
        db.close();

        BoothCollectionActivity activity = Robolectric.buildActivity(BoothCollectionActivity.class,
                new Intent(app, BoothCollectionActivity.class)).setup().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.gridOtherBooth)).getChildCount());
    }
}
