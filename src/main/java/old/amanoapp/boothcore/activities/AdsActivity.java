/*
 * Shows a full-screen in-house ad. It takes the next ad row from BoothDatabase and draws the ad's
 * stored PNG as one full-window button, with a small close button layered over its top right
 * corner. Tapping the ad records a click, opens the ad's URL, logs an analytics event and
 * finishes. Closing or pressing back records the view with touchAd and returns to the home
 * activity.
 */
package old.amanoapp.boothcore.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import old.amanoapp.app.activities.mHomeActivity;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.Analytics;
import old.amanoapp.boothcore.utils.BoothDatabase;
import old.amanoapp.boothcore.utils.StorageUtils;
import old.amanoapp.boothcore.exceptions.ExternalStorageReaderException;
import old.amanoapp.oldage.R;

public class AdsActivity extends Activity implements View.OnClickListener {

	private Button adButton;
	private Button closeButton;
	private BoothDatabase adsDb;
	private String adId;
	private String adUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setFormat(PixelFormat.RGBA_8888);

		adsDb = new BoothDatabase(getApplicationContext());
		// Column 0 is the ad id, which is both the database key for markClicked/touchAd and the
		// image file name. Column 2 is the URL opened on click.
		Cursor cursor = adsDb.nextAdToShow();
		adId = cursor.getString(0);
		adUrl = cursor.getString(2);
		cursor.close();
		RelativeLayout base = new RelativeLayout(getApplicationContext());

		Bitmap img = null;
		try {
			// The file path is the ads directory plus "<id>.png". If the read fails the exception
			// is only printed, and img stays null.
			img = StorageUtils.loadBitmap(AppFiles.adsDir + adId + ".png");
		} catch (ExternalStorageReaderException e) {
			e.printStackTrace();
		}
		BitmapDrawable bgImg = new BitmapDrawable(img);
		adButton = new Button(this);
		adButton.setBackgroundDrawable(bgImg);
		// Fixed ids let onClick tell the two programmatic buttons apart; 90000 is the ad and 90001
		// is close.
		adButton.setId(90000);
		adButton.setOnClickListener(this);
		// The ad button becomes the whole content view. The RelativeLayout added later with
		// addContentView sits above it, which keeps the close button visible.
		setContentView(adButton, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		closeButton = new Button(this);
		closeButton
				.setBackgroundResource(old.amanoapp.oldage.R.drawable.ad_bt_close);
		closeButton.setText("Close");
		closeButton.setOnClickListener(this);
		closeButton.setId(90001);

		base.addView(closeButton, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// TOP plus RIGHT gravity places the close button in the upper right corner of the
		// full-screen overlay.
		base.setGravity(Gravity.TOP);
		base.setHorizontalGravity(Gravity.RIGHT);
		addContentView(base, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

	}

	@Override
	public void onClick(View v) {
		// A click on the ad calls markClicked instead of touchAd. Only the close/back path calls
		// touchAd.
		if (v.getId() == adButton.getId()) {
			adsDb.markClicked(adId);

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(adUrl));
			startActivity(i);

			Analytics.trackEvent("ads", "custom ads clicked", adId);

			finish();
		} else if (v.getId() == closeButton.getId()) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Runs after super.onBackPressed has begun finishing the activity, so the view is still
		// recorded when the user backs out.
		adsDb.touchAd(adId);

		Intent mIntent = new Intent(this, mHomeActivity.class);
		// CLEAR_TOP reuses an existing home activity in the task and removes everything stacked
		// above it, including this screen.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);

		finish();
	}

}
