/*
 * Reads every row of table_booth through the shared helper and returns the cursor positioned on
 * its first row; the caller must close it.
 */
package old.amanoapp.boothcore.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BoothQuery {
    BoothDatabase db;

    public BoothQuery(BoothDatabase db) {
	this.db = db;
    }

    public Cursor queryBooths() {
	SQLiteDatabase sq = this.db.getWritableDatabase();
	Cursor cu = null;
	try {
	cu = sq.query( "table_booth", new String[] { "id", "package", "action", "name", "icon", "new" }, null, null, null, null, null);
	cu.moveToFirst();
	} finally {
	    sq.close();
	}
	return cu;
    }
}
