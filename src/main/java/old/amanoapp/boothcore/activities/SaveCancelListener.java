/*
 * Negative-button handler for the save confirmation dialog; it only cancels the dialog, so nothing
 * is copied to the save directory.
 */
package old.amanoapp.boothcore.activities;

import android.content.DialogInterface;

class SaveCancelListener implements DialogInterface.OnClickListener {

    final ResultActivity activity;

    SaveCancelListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
