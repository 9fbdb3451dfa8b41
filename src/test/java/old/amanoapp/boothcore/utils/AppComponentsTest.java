package old.amanoapp.boothcore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import old.amanoapp.TestPhone;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.model.PhotoItem;

@RunWith(RobolectricTestRunner.class)
public class AppComponentsTest {

    @Before
    public void setUp() throws Exception {
        TestPhone.setUp();
        new File(AppFiles.boothDir).mkdirs();
    }

    private static void save(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(AppFiles.boothDir + name)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void onlyCompletePairsCountAndOnePairGetsTwoDefaultsInFront() throws Exception {
        save("100_o.jpg");
        save("100_r.jpg");
        save("200_r.jpg");
        new File(AppFiles.boothDir + "300_o.jpg").createNewFile();
        save("300_r.jpg");
        save("400_o.jpg");

        ArrayList<PhotoItem> list = AppComponents.getInstance(RuntimeEnvironment.getApplication()).getAppList();

        String[] ids = {"-1", "-1", "100", "100"};
        boolean[] rendered = {true, false, false, true};
        assertEquals(ids.length, list.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], list.get(i).getId());
            assertEquals(rendered[i], list.get(i).isRendered());
        }
        assertNotNull(list.get(0).getBitmap());
    }
}
