/*
 * Negative-button handler for the delete confirmation dialog; it only cancels the dialog and
 * leaves every result file untouched.
 */
package old.amanoapp.boothcore.activities;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

    final ResultActivity activity;

    DeleteCancelListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
