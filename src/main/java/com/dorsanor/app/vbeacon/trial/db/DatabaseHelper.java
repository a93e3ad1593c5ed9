/*
 * Creates the SQLite database "beacon.db" at schema version 1, with one table per beacon type:
 * IBeacon, AltBeacon and EddyStoneUrlBeacon. Every table has an autoincrement _id, a required Name
 * and a State integer defaulting to 0, then holds that type's identifiers as required text
 * columns.
 */
package com.dorsanor.app.vbeacon.trial.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	public DatabaseHelper(Context context) {
		super(context, "beacon.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so
		// editing these statements leaves tables on installed copies unchanged.
		db.execSQL("CREATE TABLE IBeacon(" +
			" _id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" Name TEXT NOT NULL , " +
			"State INTEGER NOT NULL DEFAULT 0, " +
			"ProximityUuid TEXT NOT NULL, " +
			"Major TEXT NOT NULL, " +
			"Minor TEXT NOT NULL  );");

		db.execSQL("CREATE TABLE AltBeacon(" +
			" _id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" Name TEXT NOT NULL , " +
			"State INTEGER NOT NULL DEFAULT 0, " +
			"BeaconId_16Bytes TEXT NOT NULL, " +
			"RegionId_4Bytes TEXT NOT NULL  );");

		db.execSQL("CREATE TABLE EddyStoneUrlBeacon(" +
			" _id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" Name TEXT NOT NULL , " +
			"State INTEGER NOT NULL DEFAULT 0, " +
			"ActualEddyStoneUrl TEXT NOT NULL, " +
			"AdvertisedEddyStoneUrl TEXT NOT NULL  );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
//..end class
