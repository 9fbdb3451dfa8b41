package old.amanoapp.boothcore.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import old.amanoapp.boothcore.utils.Analytics;

class TwitterDownloadListener implements DialogInterface.OnClickListener {

    final ResultActivity activity;

    TwitterDownloadListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android")));
        Analytics.trackEvent("twitter", "share", "download application");
    }
}
