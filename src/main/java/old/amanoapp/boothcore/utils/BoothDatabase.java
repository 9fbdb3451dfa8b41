/*
 * Keeps ads and booth entries in a local SQLite database at schema version 3. saveAd inserts a new
 * ad or updates an existing one, queryActiveAds returns the enabled rows, and nextAdToShow picks
 * among them after marking ads for installed apps, or ads already clicked, as clicked. Every
 * method opens the writable database and closes it again itself. The installed-package list is
 * captured once, when the helper is built.
 */
package old.amanoapp.boothcore.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BoothDatabase extends SQLiteOpenHelper {
    public String installedPackages;

    public BoothDatabase(Context context) {
	super(context, "BOOTHCORE.db", null, 3);
	// This is the string form of the whole installed-package list, and nextAdToShow runs a plain
	// substring search in it.
	this.installedPackages = context.getPackageManager().getInstalledPackages(0).toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	String sql = "CREATE TABLE table_ads (id TEXT PRIMARY KEY, package TEXT, action TEXT, click INTEGER, image TEXT, lastuse DOUBLE, adenabled INTEGER,type TEXT );";
	db.execSQL(sql);
	db.execSQL("CREATE TABLE IF NOT EXISTS table_booth (id TEXT PRIMARY KEY, package TEXT, action TEXT, name TEXT, icon TEXT, new INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// Only table_ads is dropped, so booth rows survive an upgrade; onCreate uses IF NOT EXISTS for
	// table_booth so that recreating it does not fail.
	db.execSQL("DROP TABLE table_ads;");
	this.onCreate(db);
    }

    /**
     * Scans every stored id and compares it exactly; the finally block closes the cursor and the
     * database even when the method returns early.
     */
    public boolean hasAd(String adId) {
	Cursor cu = null;

	SQLiteDatabase db = this.getWritableDatabase();
	try {
	cu = db.query("table_ads", new String[] { "id" }, null, null, null, null, null);
	cu.moveToFirst();
	for (int i=0; i<cu.getCount(); i++) {
	    if (cu.getString(0).compareTo(adId) == 0) {
		return true;
	    }
	    cu.moveToNext();
	}
	} finally {
	if (cu != null) cu.close();
	db.close();
	}
	return false;
    }

    public void saveAd(String adId, String action, String imageUrl, String appId, int enabled, String adType) {
	// A new ad starts unclicked, with lastuse set to the current time in milliseconds; an existing
	// ad only gets its image and enabled flag replaced, so its click state and lastuse are kept.
	if (!this.hasAd(adId)) {
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("id", adId);
	    values.put("action", action);
	    values.put("package", appId);
	    values.put("click", false);
	    values.put("image", imageUrl);
	    values.put("lastuse", System.currentTimeMillis());
	    values.put("adenabled", enabled);
	    values.put("type", adType);

	    db.insert("table_ads", null, values);
	    db.close();
	} else {
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    String whereClause = "id LIKE ?";

	    values.put("image", imageUrl);
	    values.put("adenabled", enabled);

	    db.update("table_ads", values, whereClause, new String[] { adId });
	    db.close();
	}
    }

    public void touchAd(String adId) {
	SQLiteDatabase db = this.getWritableDatabase();
	ContentValues values = new ContentValues();
	String whereClause = "id LIKE ?";

	values.put("lastuse", System.currentTimeMillis());
	db.update("table_ads", values, whereClause, new String[] { adId });
	db.close();

    }

    /**
     * Returns only rows whose adenabled is 1, with the cursor already on the first row; the caller
     * must close it.
     */
    public Cursor queryActiveAds() {
	SQLiteDatabase db = this.getWritableDatabase();
	Cursor cu = null;
	try {
	cu = db.query( "table_ads", new String[] { "id", "package", "action", "click", "image", "lastuse", "adenabled", "type" }, "adenabled LIKE \"1\"", null, null, null, null);
	cu.moveToFirst();
	} finally {
	    db.close();
	}
	return cu;
    }

    // Picks the least recently used ad whose app is not installed and that was not clicked;
    // the others are marked as clicked.
    public Cursor nextAdToShow() {
	Cursor cu = this.queryActiveAds();
	double now = System.currentTimeMillis();
	int cursorLocation = -1;

	// Column indexes follow queryActiveAds: 0 is id, 1 is package, 3 is click and 5 is lastuse.
	// Among the rows that are left, the smallest lastuse below the current time wins; with lastuse
	// values 100 and 50, row 50 is chosen.
	for (int i=0; i<cu.getCount(); i++) {
	    if (this.installedPackages.indexOf(cu.getString(1)) != -1 || cu.getInt(3) != 0) {
		this.markClicked(cu.getString(0));
	    } else {
		if (cu.getDouble(5) < now) {
		    now = cu.getDouble(5);
		    cursorLocation = i;
		}
	    }
	    cu.moveToNext();
	}

	// Returns null when no ad qualifies, otherwise the cursor positioned on the chosen row, which
	// the caller must close.
	if (cursorLocation >= 0) {
	    cu.moveToPosition(cursorLocation);
	} else {
	    cu.close();
	    cu = null;
	}
	return cu;
    }

    public void deleteAd(String adId) {
	SQLiteDatabase db = this.getWritableDatabase();
	db.delete("table_ads", "id LIKE ?", new String[] { adId });
	db.close();
    }

    public void markClicked(String adId) {
	SQLiteDatabase db = this.getWritableDatabase();
	ContentValues values = new ContentValues();
	String whereClause = "id LIKE ?";

	values.put("click", 1);
	db.update("table_ads", values, whereClause, new String[] { adId });
	db.close();	    
    }

    // Disables every active ad before a new ad list is saved.
    public Cursor refreshAds() {
	Cursor cu = this.queryActiveAds();

	for (int i=0; i<cu.getCount(); i++) {
	    // The id already exists, so saveAd takes its update branch: the image is kept and
	    // adenabled becomes 0.
	    this.saveAd(cu.getString(0), "", cu.getString(4), "", 0,"");
	    cu.moveToNext();
	}
	cu.close();
	// Always returns null; the call matters only for its effect on the table.
	return null;
    }

}
