package old.amanoapp.boothcore.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import old.amanoapp.boothcore.utils.Analytics;

class FacebookDownloadListener implements DialogInterface.OnClickListener {

    final ResultActivity activity;

    FacebookDownloadListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
        Analytics.trackEvent("facebook", "share", "download application");
    }
}
