/*
 * Sets up crash reporting and a Google Analytics tracker when the app process starts, then starts
 * loading an interstitial ad. The tracker is shared through a static field. The ad is reloaded
 * after each attempt to show it.
 */
package old.amanoapp.boothcore;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import old.amanoapp.oldage.R;

public class BoothApplication extends Application {
	/**
	 * Static so any class can reach it without a context; it stays null until onCreate has run.
	 */
	public static Tracker tracker;
	private InterstitialAd interstitial;

	@Override
	public void onCreate() {
		super.onCreate();

		Fabric.with(this, new Crashlytics());

		// Initialize Google Analytics
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		analytics.enableAutoActivityReports(this);
		tracker = analytics.newTracker(R.xml.global_tracker);
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		loadInterstitial();
	}

	/**
	 * Shows the ad only if it has finished loading, but always replaces it afterwards. A call made
	 * before loading completes therefore drops that ad and starts a new load.
	 */
	public void showInterstitial() {
		if (interstitial.isLoaded())
			interstitial.show();
		loadInterstitial();
	}

	/**
	 * Builds a new InterstitialAd on each call and overwrites the field, so callers always hold
	 * the most recent request.
	 */
	private void loadInterstitial() {
		// Create interstitial ad for showing later
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(old.amanoapp.oldage.R.string.adMobInterstitialId));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}

}
