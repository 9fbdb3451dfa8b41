/*
 * Positive-button handler for the save confirmation dialog: it copies whichever image the result
 * screen currently shows from the temp directory into the save directory and has MediaScanner
 * index the copy.
 */
package old.amanoapp.boothcore.activities;

import android.content.DialogInterface;

import java.io.File;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.boothcore.utils.MediaScanner;
import old.amanoapp.boothcore.utils.StorageUtils;

class SaveConfirmListener implements DialogInterface.OnClickListener {

    final ResultActivity activity;

    SaveConfirmListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File directory = new File(AppFiles.SAVE_DIR);
        // Creates the save directory and any missing parents first, so the copy has a destination.
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        // The result status in preferences follows the image on screen, since shaking updates
        // both, so "rendered" saves the _r file and any other value saves the _o file.
        if (AppPreferences.getInstance(activity.getApplicationContext())
                .getResultStatus().equals("rendered")) {
            StorageUtils.copyFile(AppPreferences
                            .getInstance(activity.getApplicationContext())
                            .getProcessingTime() + "_r.jpg", AppFiles.TEMP_DIR,
                    AppFiles.SAVE_DIR);
            // The scanned path is the save directory plus the same file name passed to copyFile,
            // with the JPEG mime type; the else branch does the same for the _o file.
            new MediaScanner(activity, AppFiles.SAVE_DIR + AppPreferences
                    .getInstance(activity.getApplicationContext())
                    .getProcessingTime() + "_r.jpg",
                    "image/jpeg");
        } else {
            StorageUtils.copyFile(AppPreferences
                            .getInstance(activity.getApplicationContext())
                            .getProcessingTime() + "_o.jpg", AppFiles.TEMP_DIR,
                    AppFiles.SAVE_DIR);
            new MediaScanner(activity, AppFiles.SAVE_DIR + AppPreferences
                    .getInstance(activity.getApplicationContext())
                    .getProcessingTime() + "_o.jpg",
                    "image/jpeg");
        }
    }

}
