/*
 * Dialog button handler that cancels its dialog and then records a "cancel share" analytics event
 * under the facebook category and share action.
 */
package old.amanoapp.boothcore.activities;

import android.content.DialogInterface;

import old.amanoapp.boothcore.utils.Analytics;

class ShareCancelListener implements DialogInterface.OnClickListener {
    final ResultActivity activity;

    ShareCancelListener(ResultActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        Analytics.trackEvent("facebook", "share", "cancel share");
    }
}
