package old.amanoapp.appclass;

import android.os.Environment;

/**
 * The app's folders and file names: the work folder (camera picture and cropped start.png),
 * the results, their thumbnails, the downloaded ads, and the public folder where results are saved.
 */
public class AppFiles {
    private static final String ROOT = Environment.getExternalStorageDirectory() + "/.oldbooth/";

    public static final String pictureDir = ROOT + "work/";
    public static final String TEMP_DIR = ROOT + "results/";
    public static final String boothDir = ROOT + "thumbnails/";
    public static final String adsDir = ROOT + "ads/";
    public static final String SAVE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/OldBooth/";

    public static String pictureFileName() {
        return "picture.jpg";
    }

    public static String resultFileName() {
        return "start.png";
    }

    public static String getPreferencesName() {
        return "oldbooth_preferences";
    }

    public static String getCredits() {
        return "Old Booth\nSee yourself thirty years older.";
    }

    public static String getFacebookUrl() {
        return "https://www.facebook.com/oldbooth";
    }

    public static String getTwitterUrl() {
        return "https://twitter.com/oldbooth";
    }
}
