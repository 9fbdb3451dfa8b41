/*
 * Positive button of the no-face dialog: crops the image centre through the task's cropCenter,
 * then cancels the dialog.
 */
package old.amanoapp.boothcore.activities;

import android.content.DialogInterface;

class FaceRetryListener implements DialogInterface.OnClickListener {
    final FaceCropTask task;

    FaceRetryListener(FaceCropTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int id) {
        task.cropCenter();
        dialog.cancel();
    }
}
