/*
 * Dialog dismiss handler that finishes the owning camera activity whenever the dialog closes,
 * however it was dismissed.
 */
package old.amanoapp.boothcore.activities;

import android.content.DialogInterface;

class CameraDismissListener implements DialogInterface.OnDismissListener {

    final CameraActivity activity;

    CameraDismissListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }

}
