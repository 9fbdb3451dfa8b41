package old.amanoapp.boothcore.activities;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

/**
 * Receives the outcome of a Facebook share dialog, which ResultActivity.onActivityResult forwards
 * through its UiLifecycleHelper, and only logs it; neither success nor error changes any activity
 * state.
 */
class FacebookShareCallback implements FacebookDialog.Callback {

    final ResultActivity activity;

    FacebookShareCallback(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        Log.i("Activity", "Success!");
    }

    @Override
    public void onError(FacebookDialog.PendingCall pendingCall,
                  Exception error, Bundle data) {
        Log.e("Activity", String.format("Error: %s", error.toString()));
    }

}
