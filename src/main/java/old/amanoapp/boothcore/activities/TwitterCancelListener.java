/*
 * Back-button handler for the dialog shown when opening Twitter for sharing fails; it cancels the
 * dialog and records a "cancel share" analytics event.
 */
package old.amanoapp.boothcore.activities;

import android.content.DialogInterface;

import old.amanoapp.boothcore.utils.Analytics;

class TwitterCancelListener implements DialogInterface.OnClickListener {

    final ResultActivity activity;

    TwitterCancelListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Analytics.trackEvent("twitter", "share", "cancel share");
    }

}
