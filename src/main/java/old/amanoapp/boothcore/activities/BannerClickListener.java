/*
 * Click handler that records an analytics event in the "ads" category, labelled with the simple
 * class name of the owning activity.
 */
package old.amanoapp.boothcore.activities;

import android.view.View;

import old.amanoapp.boothcore.utils.Analytics;

class BannerClickListener implements View.OnClickListener {

    final BoothActivity activity;

    BannerClickListener(BoothActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.trackEvent("ads", "banner clicked", activity.getClass().getSimpleName());
    }

}
