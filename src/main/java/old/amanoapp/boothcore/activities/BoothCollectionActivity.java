/*
 * Fills two grids from the booth query. Rows whose package name (column 1) is not in the
 * installed-package list go into the "other" grid as tappable image buttons that open the booth
 * with its id (column 2). Installed ones go into the "my" grid as plain images. Both kinds show
 * the image file named in column 4 and the caption in column 3.
 */
package old.amanoapp.boothcore.activities;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.BoothDatabase;
import old.amanoapp.boothcore.utils.BoothQuery;
import old.amanoapp.boothcore.utils.StorageUtils;
import old.amanoapp.boothcore.exceptions.ExternalStorageReaderException;
import old.amanoapp.oldage.R;

public class BoothCollectionActivity extends BoothActivity  {
	private BoothDatabase boothDb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getWindow().setFormat(PixelFormat.RGBA_8888);

		setContentView(R.layout.boothcollection_activity);

		GridLayout myBoothGrid = (GridLayout) findViewById(R.id.gridMyBooth);
		GridLayout otherBoothGrid = (GridLayout) findViewById(R.id.gridOtherBooth);

		boothDb = new BoothDatabase(this.getApplicationContext());
		// Each row's columns used below are 1 package, 2 booth id, 3 caption and 4 image file name
		// inside the ads directory.
		Cursor cursor = new BoothQuery(boothDb).queryBooths();

			// Each pass reads the cursor's current row and then advances, so getCount() passes
			// cover every row starting from wherever queryBooths leaves the cursor.
			for (int i = 0; i < cursor.getCount(); i++) {
				LinearLayout otherLayout = new LinearLayout(this);
				otherLayout.setOrientation(LinearLayout.VERTICAL);
			
			// indexOf returns -1 when the package string is absent, meaning the booth is not
			// installed and is offered as a link.
			if (boothDb.installedPackages.indexOf(cursor.getString(1)) == -1) {
				
				ImageButton imgButton = new ImageButton(this);
				Bitmap img = null;
				try {
					img = StorageUtils.loadBitmap(AppFiles.adsDir + cursor.getString(4));
				} catch (ExternalStorageReaderException e) {
					e.printStackTrace();
				}
				imgButton.setImageBitmap(img);

				String boothId = cursor.getString(2);

				// The listener is set on both the layout and the ImageButton because the button
				// handles its own taps. A tap on the caption area falls through to the layout.
				otherLayout.setOnClickListener( new BoothClickListener(this, boothId));
				imgButton.setOnClickListener( new BoothClickListener(this, boothId));
				otherLayout.addView(imgButton);
				TextView imgText = new TextView(this);
				imgText.setText(cursor.getString(3));
				otherLayout.addView(imgText);

				otherBoothGrid.addView(otherLayout);
			} else {
				ImageView imgView = new ImageView(this);
				Bitmap img = null;
				try {
					img = StorageUtils.loadBitmap(AppFiles.adsDir + cursor.getString(4));
				} catch (ExternalStorageReaderException e) {
					e.printStackTrace();
				}
				imgView.setImageBitmap(img);
				otherLayout.addView(imgView);
			
				TextView imgText = new TextView(this);
				imgText.setText(cursor.getString(3));
				otherLayout.addView(imgText);
				
				myBoothGrid.addView(otherLayout);
			}
			// The move sits outside both branches so every row advances the cursor exactly once.
			cursor.moveToNext();
		}
		cursor.close();
	}
}
