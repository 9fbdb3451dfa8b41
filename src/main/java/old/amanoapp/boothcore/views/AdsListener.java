/*
 * Forwards an ad's leave-application event to the container's click listener, passing the ad view,
 * when a listener is set.
 */
package old.amanoapp.boothcore.views;

import com.google.android.gms.ads.AdListener;

class AdsListener extends AdListener {
	final AdsContainer container;

	AdsListener(AdsContainer adsContainer) {
		container = adsContainer;
	}

	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();

		if (container.clickListener != null) {
			container.clickListener.onClick(container.adView);
		}
	}
}
