/*
 * Positive-button handler for the delete confirmation dialog: it removes the current result's
 * image files, then leaves the result screen.
 */
package old.amanoapp.boothcore.activities;

import android.content.DialogInterface;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.boothcore.utils.StorageUtils;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final ResultActivity activity;

    DeleteConfirmListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All four paths use the processing time stored in preferences as the base name: the _r
        // (rendered) and _o (original) JPEGs, in both the temp directory and the booth directory.
        StorageUtils.deleteFile(AppFiles.TEMP_DIR + AppPreferences
                .getInstance(activity.getApplicationContext()).getProcessingTime()
                + "_r.jpg");
        StorageUtils.deleteFile(AppFiles.TEMP_DIR + AppPreferences
                .getInstance(activity.getApplicationContext()).getProcessingTime()
                + "_o.jpg");
        StorageUtils.deleteFile(AppFiles.boothDir + AppPreferences
                .getInstance(activity.getApplicationContext()).getProcessingTime()
                + "_r.jpg");
        StorageUtils.deleteFile(AppFiles.boothDir + AppPreferences
                .getInstance(activity.getApplicationContext()).getProcessingTime()
                + "_o.jpg");
        // ResultActivity.onBackPressed counts a launch, may route to an ad screen, opens the next
        // activity and finishes this one.
        activity.onBackPressed();
    }

}
