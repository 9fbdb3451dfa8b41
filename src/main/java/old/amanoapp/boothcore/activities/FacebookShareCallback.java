package old.amanoapp.boothcore.activities;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

class FacebookShareCallback implements com.facebook.widget.d {

    final ResultActivity activity;

    FacebookShareCallback(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(FacebookDialog.PendingCall pendingCall, Bundle data) {
        Log.i("Activity", "Success!");
    }

    @Override
    public void a(FacebookDialog.PendingCall pendingCall,
                  Exception error, Bundle data) {
        Log.e("Activity", String.format("Error: %s", error.toString()));
    }

}
