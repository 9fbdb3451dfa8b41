/*
 * Shares one helper across the app, built from the first Context handed to getInstance, that owns
 * a single FaceLandmarks object and answers questions about saved photos, the app version, the
 * device and the locale. getAppList reads the booth directory, keeps only complete photo pairs,
 * and pads the result with bundled default images so it always holds at least four items. The
 * version, device, OS and locale getters supply the query parameters that NetworkClient puts on
 * its request.
 */
package old.amanoapp.boothcore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.model.PhotoItem;
import old.amanoapp.boothcore.model.FaceLandmarks;
import old.amanoapp.oldage.R;

public class AppComponents {
    private static AppComponents instance = null;
    private Context context;
    private FaceLandmarks faceLandmarks;

    private AppComponents(Context context) {
        this.context = context;

        faceLandmarks = new FaceLandmarks();
    }

    /**
     * Only the first call's Context is kept; later Context arguments are ignored once the instance
     * exists.
     */
    public static AppComponents getInstance(Context context) {
        if (instance == null) {
            instance = new AppComponents(context);
        }

        return instance;
    }

    public FaceLandmarks getFaceLandmarks() {
        return faceLandmarks;
    }

    public ArrayList<PhotoItem> getAppList() {
        ArrayList<PhotoItem> appList = new ArrayList<PhotoItem>();
        String[] imagelist = new File(AppFiles.boothDir).list();

        // Sorting puts "name_o.jpg" just before "name_r.jpg" because 'o' sorts before 'r', so the
        // loop can find a pair's other half at the previous index, as long as no other file name
        // sorts between them.
        if (imagelist != null) {
            Arrays.sort(imagelist);
        }

        if (imagelist != null) {
            for (int i = 0; i < imagelist.length; i++) {
                if (imagelist[i].endsWith("_r.jpg")) {
                    // Removes the six-character "_r.jpg" suffix, so "abc_r.jpg" gives "abc" and
                    // the loop then looks for "abc_o.jpg".
                    String filename = imagelist[i].substring(0, imagelist[i].length() - 6);
                    String imagefile = filename + "_o.jpg";

                    // Both files of the pair must be non-empty, and each pair becomes two items,
                    // the false one followed by the true one.
                    if (i > 0 && imagelist[i - 1].equals(imagefile)
                            && new File(AppFiles.boothDir + imagelist[i - 1]).length() > 0
                            && new File(AppFiles.boothDir + imagelist[i]).length() > 0) {
                        appList.add(new PhotoItem(filename, false));
                        appList.add(new PhotoItem(filename, true));
                    }
                }
            }
        }
        // With no pairs, four default images are shown, alternating false and true.
        if (appList.size() == 0) {
            appList.add(new PhotoItem("-1", false, StorageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.home_default_1))));
            appList.add(new PhotoItem("-1", true, StorageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.home_default_2))));
            appList.add(new PhotoItem("-1", false, StorageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.home_default_3))));
            appList.add(new PhotoItem("-1", true, StorageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.home_default_4))));
        } else if (appList.size() == 2) {
            // Each insert goes at index 0, so home_default_3 (true) ends up first, then
            // home_default_4 (false), then the single real pair.
            appList.add(0, new PhotoItem("-1", false, StorageUtils.drawableToBitmap((context.getResources().getDrawable(R.drawable.home_default_4)))));
            appList.add(0, new PhotoItem("-1", true, StorageUtils.drawableToBitmap((context.getResources().getDrawable(R.drawable.home_default_3)))));
        }

        return appList;
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public String getAppVersion() {
        String versionNum = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionNum = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionNum;
    }

    public String getDeviceModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getLocale() {
        return context.getResources().getConfiguration().locale.toString();
    }
}
