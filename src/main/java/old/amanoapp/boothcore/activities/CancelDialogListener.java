/*
 * Dialog button handler that only cancels its own dialog; FaceCropTask uses it as the no-face
 * alert's negative button.
 */
package old.amanoapp.boothcore.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final FaceCropTask task;

    CancelDialogListener(FaceCropTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
