/*
 * Persists beacons in SQLite through DatabaseHelper, with one table per type: IBeacon, AltBeacon
 * and EddyStoneUrlBeacon, each keyed by _id. Java overload resolution on the beacon's static type
 * picks the table. Every insert, update and delete overload creates the helper on first use and
 * writes to one table. loadAll also creates the helper, reads the three tables and returns their
 * rows as BeaconKey pairs of row id and rebuilt beacon. The helper stays open across calls until
 * close, so a caller builds one store, runs its operations and then closes it, as deleteBeacon in
 * BeaconListAdapter does.
 */
package com.dorsanor.app.vbeacon.trial;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorsanor.app.vbeacon.trial.db.DatabaseHelper;
import com.dorsanor.beacon.AltBeacon;
import com.dorsanor.beacon.BeaconBuilder;
import com.dorsanor.beacon.EddystoneUrlBeacon;
import com.dorsanor.beacon.IBeacon;

import java.util.ArrayList;

/**
 * A convenience wrapper around the android database operations for persisting beacon data.
 */
class BeaconStore
{
    /**
     * Passed to DatabaseHelper, and to BeaconBuilder when rows are turned back into beacons.
     */
    private Context context = null;
    
    /**
     * Null until the first operation; close only acts once it exists.
     */
    private DatabaseHelper dbHelper = null;
    
    
    BeaconStore(Context context)
    {
        this.context = context;
    }
    
    
    /**
     * Does nothing when no operation ever created the helper; otherwise closes it.
     */
    void close()
    {
        if( dbHelper != null )
        {
            dbHelper.close();
        }
    }
    

    /**
     * Writes name, proximity UUID, major and minor as a new IBeacon row and returns
     * SQLiteDatabase.insert's result: the new row id, or -1 if the insert failed.
     */
    long insert(IBeacon beacon)
    {
        // Created lazily, so a store that is built but never used opens nothing.
        if( dbHelper == null )
        {
            dbHelper = new DatabaseHelper(context);
        }
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("Name", beacon.getName());
        values.put("ProximityUuid", beacon.getProximityUuid());
        values.put("Major", beacon.getMajor());
        values.put("Minor", beacon.getMinor());
        
        long newlyCreatedRowId = db.insert("IBeacon", null, values);

        return newlyCreatedRowId;
    }
    
    /**
     * Same as the iBeacon insert but for the AltBeacon table, with beacon id and region id
     * columns.
     */
    long insert(AltBeacon beacon)
    {
        if( dbHelper == null )
        {
            dbHelper = new DatabaseHelper(context);
        }
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("Name", beacon.getName());
        values.put("BeaconId_16Bytes", beacon.getBeaconId());
        values.put("RegionId_4Bytes", beacon.getRegionId());
        
        long newlyCreatedRowId = db.insert("AltBeacon", null, values);

        return newlyCreatedRowId;
    }    
    
    /**
     * Stores both the actual and the advertised URL alongside the name.
     */
    long insert(EddystoneUrlBeacon beacon)
    {
        if( dbHelper == null )
        {
            dbHelper = new DatabaseHelper(context);
        }
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("Name", beacon.getName());
        values.put("ActualEddyStoneUrl", beacon.getActualUrl());    
        values.put("AdvertisedEddyStoneUrl", beacon.getAdvertisedUrl()); 
        
        long newlyCreatedRowId = db.insert("EddyStoneUrlBeacon", null, values);

        return newlyCreatedRowId;
    }    


    /**
     * Deletes the IBeacon row with this id and returns how many rows were removed: 1 on success, 0
     * if no row had that id. The beacon argument only picks the overload.
     */
    int delete(long rowId, IBeacon beacon)
    {
        if( dbHelper == null )
        {
            dbHelper = new DatabaseHelper(context);
        }
 
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        // Define 'where' part of query.
        String selection = "_id = ?";

        // Specify arguments in placeholder order.
        String[] selectionArgs = { rowId + "" };
        
        // Issue SQL statement.
        int rowsDeleted = db.delete("IBeacon", selection, selectionArgs);
        
        return rowsDeleted;
    }
    
    /**
     * AltBeacon counterpart; the list adapter treats any count other than 1 as failure.
     */
    int delete(long rowId, AltBeacon beacon)
    {
        if( dbHelper == null )
        {
            dbHelper = new DatabaseHelper(context);
        }
 
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        // Define 'where' part of query.
        String selection = "_id = ?";

        // Specify arguments in placeholder order.
        String[] selectionArgs = { rowId + "" };
        
        // Issue SQL statement.
        int rowsDeleted = db.delete("AltBeacon", selection, selectionArgs);
        
        return rowsDeleted;
    }    
    
    /**
     * Eddystone counterpart of delete, with the same return rule.
     */
    int delete(long rowId, EddystoneUrlBeacon beacon)
    {
        if( dbHelper == null )
        {
            dbHelper = new DatabaseHelper(context);
        }
 
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        // Define 'where' part of query.
        String selection = "_id = ?";

        // Specify arguments in placeholder order.
        String[] selectionArgs = { rowId + "" };
        
        // Issue SQL statement.
        int rowsDeleted = db.delete("EddyStoneUrlBeacon", selection, selectionArgs);
        
        return rowsDeleted;
    } 


    /**
     * Overwrites all four iBeacon columns of the row with this id; returns the number of rows
     * changed, which is 0 if the id is absent.
     */
    int update(long rowId, IBeacon beacon)
    {
        if( dbHelper == null )
        {
            dbHelper = new DatabaseHelper(context);
        }
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Define 'where' part of query.
        String selection = "_id = ?";

        // Specify arguments in placeholder order.
        String[] selectionArgs = { rowId + "" };

        ContentValues values = new ContentValues();
        values.put("Name", beacon.getName());
        values.put("ProximityUuid", beacon.getProximityUuid());
        values.put("Major", beacon.getMajor());
        values.put("Minor", beacon.getMinor());

        // Update table where rowId matches 'selection' criteria.
        int count = db.update("IBeacon", values, selection, selectionArgs);

        return count;
    }

    /**
     * AltBeacon counterpart, rewriting name, beacon id and region id.
     */
    int update(long rowId, AltBeacon beacon)
    {
        if( dbHelper == null )
        {
            dbHelper = new DatabaseHelper(context);
        }
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Define 'where' part of query.
        String selection = "_id = ?";

        // Specify arguments in placeholder order.
        String[] selectionArgs = { rowId + "" };

        ContentValues values = new ContentValues();
        values.put("Name", beacon.getName());
        values.put("BeaconId_16Bytes", beacon.getBeaconId());
        values.put("RegionId_4Bytes", beacon.getRegionId());

        // Update table where rowId matches 'selection' criteria.
        int count = db.update("AltBeacon", values, selection, selectionArgs);

        return count;
    }    

    /**
     * Eddystone counterpart, rewriting name and both URLs.
     */
    int update(long rowId, EddystoneUrlBeacon beacon)
    {
        if( dbHelper == null )
        {
            dbHelper = new DatabaseHelper(context);
        }
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Define 'where' part of query.
        String selection = "_id = ?";

        // Specify arguments in placeholder order.
        String[] selectionArgs = { rowId + "" };

        ContentValues values = new ContentValues();
        values.put("Name", beacon.getName());
        values.put("ActualEddyStoneUrl", beacon.getActualUrl());
        values.put("AdvertisedEddyStoneUrl", beacon.getAdvertisedUrl());

        // Update table where rowId matches 'selection' criteria.
        int count = db.update("EddyStoneUrlBeacon", values, selection, selectionArgs);

        return count;
    }    

    /**
     * Requires dbHelper to be set already, which loadAll ensures before any load method runs; the
     * caller owns the returned cursor and must close it.
     */
    private Cursor query(String tableName)
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        
        // No filter: all rows are returned.
        String selection = null;
        String[] selectionArgs = null;
        
        // How you want the results sorted in the resulting Cursor
        String sortOrder = null;
        
        // Specify which columns you want.
        String[] projection = null;

        // The two nulls in the middle are group-by and having, so every column of every row comes
        // back in whatever order SQLite returns.
        Cursor c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        
        return c;
    }    
    
    /**
     * Turns each IBeacon row into a BeaconKey of its _id and a beacon rebuilt by BeaconBuilder
     * from name, UUID, major and minor; an empty table gives an empty list.
     */
    private ArrayList<BeaconKey> loadIBeacons()
    {
        Cursor c = query("IBeacon");
    
        int idxBeaconId         = c.getColumnIndex("_id");
        int idxBeaconName       = c.getColumnIndex("Name"); 
        int idxBeaconState      = c.getColumnIndex("State");    
        int idxProximityUuid    = c.getColumnIndex("ProximityUuid");
        int idxMajorId          = c.getColumnIndex("Major");
        int idxMinorId          = c.getColumnIndex("Minor");
     
        IBeacon beacon = null;
        ArrayList<BeaconKey> beacons = new ArrayList<BeaconKey>();
        
        // moveToFirst returns false on an empty cursor, so the body then never runs.
        for(boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext() )
        {
            long beaconId = c.getLong(idxBeaconId);

            String beaconName = c.getString(idxBeaconName);
            
            int state = c.getInt(idxBeaconState);
            
            String proximityUuid = c.getString(idxProximityUuid);
            
            // Major and minor are read as strings, the form in which build receives them.
            String major = c.getString(idxMajorId);
            
            String minor = c.getString(idxMinorId);
            
            beacon = new BeaconBuilder(context).build(beaconName, proximityUuid, major, minor);
            
            beacons.add(new BeaconKey(beaconId, beacon));
        }
        // Closed here because query hands ownership of the cursor to the caller.
        c.close();
        
        return beacons;    
    }

    /**
     * Same as loadIBeacons for the AltBeacon table, rebuilding each beacon from name, beacon id
     * and region id.
     */
    private ArrayList<BeaconKey> loadAltBeacons()
    {
        Cursor c = query("AltBeacon");
    
        int idxBeaconId         = c.getColumnIndex("_id");
        int idxBeaconName       = c.getColumnIndex("Name"); 
        int idxBeaconState      = c.getColumnIndex("State");    
        int idxBeaconIdValue    = c.getColumnIndex("BeaconId_16Bytes");
        int idxRegionIdValue    = c.getColumnIndex("RegionId_4Bytes");
     
        AltBeacon beacon = null;
        ArrayList<BeaconKey> beacons = new ArrayList<BeaconKey>();
        
        for(boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext() )
        {
            long beaconId = c.getLong(idxBeaconId);

            String beaconName = c.getString(idxBeaconName);
            
            int state = c.getInt(idxBeaconState);
            
            String beaconIdValue = c.getString(idxBeaconIdValue);
            
            String regionIdValue = c.getString(idxRegionIdValue);
            
            beacon = new BeaconBuilder(context).build(beaconName, beaconIdValue, regionIdValue);
            
            beacons.add(new BeaconKey(beaconId, beacon));
        }
        c.close();
        
        return beacons;    
    }
    
    /**
     * Same pattern for Eddystone rows; each beacon is rebuilt from its name and actual URL.
     */
    private ArrayList<BeaconKey> loadEddystoneBeacons()
    {
        Cursor c = query("EddyStoneUrlBeacon");
    
        int idxBeaconId         = c.getColumnIndex("_id");
        int idxBeaconName       = c.getColumnIndex("Name"); 
        int idxBeaconState      = c.getColumnIndex("State");    
        int idxActualUrlValue   = c.getColumnIndex("ActualEddyStoneUrl");
        int idxAdvUrlValue      = c.getColumnIndex("AdvertisedEddyStoneUrl"); 
     
        ArrayList<BeaconKey> beacons = new ArrayList<BeaconKey>();
        
        for(boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext() )
        {
            long beaconId = c.getLong(idxBeaconId);

            String beaconName = c.getString(idxBeaconName);
            
            int state = c.getInt(idxBeaconState);
            
            String actualUrl = c.getString(idxActualUrlValue);
            
            String advertisedUrl = c.getString(idxAdvUrlValue);
            
            EddystoneUrlBeacon eddystoneUrlBeacon = new BeaconBuilder(context).build(beaconName, actualUrl);
            
            beacons.add(new BeaconKey(beaconId, eddystoneUrlBeacon));
        }
        c.close();
        
        return beacons;    
    }
    
    
    /**
     * Returns every saved beacon: all iBeacons first, then AltBeacons, then Eddystone beacons,
     * each group in the order its query returned.
     */
    ArrayList<BeaconKey> loadAll()
    {
        // query needs the helper, so it is created before the first load.
        if( dbHelper == null )
        {
            dbHelper = new DatabaseHelper(context);
        }
        
        ArrayList<BeaconKey> iBeacons = loadIBeacons();
        
        ArrayList<BeaconKey> altBeacons = loadAltBeacons();
        
        ArrayList<BeaconKey> eddystoneUrlBeacons = loadEddystoneBeacons();
        
        ArrayList<BeaconKey> beacons = new ArrayList<BeaconKey>();
        
        beacons.addAll(iBeacons);
        
        beacons.addAll(altBeacons);
        
        beacons.addAll(eddystoneUrlBeacons);
        
        return beacons;
        
    }
    
}
