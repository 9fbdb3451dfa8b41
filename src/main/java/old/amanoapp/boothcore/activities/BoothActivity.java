package old.amanoapp.boothcore.activities;

import android.app.Activity;
import android.os.Bundle;

import old.amanoapp.boothcore.views.AdsContainer;
import old.amanoapp.oldage.R;

/**
 * Every BoothActivity should have this class as its super class.
 * All BoothActivity contains ads, so that all of the ads lifecycles are handled here 
 *
 */

public class BoothActivity extends Activity {
	
	private AdsContainer adsContainer;
	
	/**
	 * Looked up in onPostCreate so that a subclass's setContentView in onCreate has already run.
	 * Layouts without R.id.ad get no ad handling.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		
		super.onPostCreate(savedInstanceState);
	
		adsContainer = (AdsContainer) findViewById(old.amanoapp.oldage.R.id.ad);
		if(adsContainer != null)
		adsContainer.setListener(new BannerClickListener(BoothActivity.this));
	}
	
	@Override
	protected void onDestroy() {
		if(adsContainer != null)
		adsContainer.destroyAds();
		super.onDestroy();
		
	}
	
	/**
	 * Ads are paused and destroyed before the super call and resumed after it, so they never run
	 * while the activity is inactive.
	 */
	@Override
	protected void onPause() {
		if(adsContainer != null)
		adsContainer.pauseAds();
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adsContainer != null)
		adsContainer.resumeAds();
		
	}
}
