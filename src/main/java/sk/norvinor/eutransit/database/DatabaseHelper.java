/*
 * Creates and opens the app's SQLite database. onCreate builds the region table and the road
 * table. onUpgrade drops both tables and builds them again, so stored rows are lost when the
 * version rises. getCarrierNameFromRoutes locks the UtilityDatabaseItemHelper class object, then
 * reads the distinct carrier names from the road table.
 */
package sk.norvinor.eutransit.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityDatabaseItemHelper;

import java.util.ArrayList;

/**
 * Database helper
 */
public class DatabaseHelper extends UtilityDatabaseItemHelper {

    // table name
    public static final String REGION_TABLE_NAME = "RegionTable";
    /**
     * RegionItemModel and RoadItemModel use these constants as their table names.
     */
    public static final String ROAD_TABLE_NAME = "RoadTable";

    public static final String DATABASE_NAME = "eutransit.db";
    /**
     * Raising this number makes the open helper call onUpgrade, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Class constructor
     *
     * @param context
     */
    public DatabaseHelper(Context context) {
        // A null cursor factory makes the database use default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Create tables
     *
     * @param database
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Each create method logs its own failure and returns false. onCreate ignores both
        // results.
        internalCreateRegionTable(database);
        internalCreateRoadTable(database);
    }

    /**
     * Called when the database needs to be upgraded
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the upgrade go on even when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + REGION_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ROAD_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Get routes carrier name
     *
     * @return
     */
    public ArrayList<String> getCarrierNameFromRoutes() {
        // The lock runs this read one call at a time with any other code that locks the same class
        // object.
        synchronized (UtilityDatabaseItemHelper.class) {
            return internalGetCarrierNameFromRoutes();
        }
    }

    /**
     * Get routes carrier name
     *
     * @return
     */
    private ArrayList<String> internalGetCarrierNameFromRoutes() {
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = this.getReadableDatabase();
            // GROUP BY on the single column returns each carrier name once. For example, road rows
            // A, B, A give the list A, B.
            cursor = database.rawQuery(String.format("SELECT CarrierName " +
                            "FROM %s " +
                            "GROUP BY CarrierName",
                    ROAD_TABLE_NAME), null);

            if (cursor != null) {
                ArrayList<String> list = new ArrayList<>();
                // moveToFirst is false on an empty table, so the result is an empty list, not
                // null.
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
                return list;
            }
        } catch (Exception ex) {
            Utility.log(getContext(), ex);
        } finally {
            // The finally block closes the cursor and the database on every path, so each call
            // opens and closes the database again.
            if (cursor != null)
                cursor.close();
            if (database != null)
                database.close();
        }
        // The method returns null only after a logged exception or a null cursor. Callers must
        // tell this apart from an empty list.
        return null;
    }

    /**
     * Create region table
     *
     * @param database
     * @return
     */
    private Boolean internalCreateRegionTable(SQLiteDatabase database) {
        try {
            // Returns true on success. On failure it logs the exception and returns false.
            database.execSQL(String.format("CREATE TABLE %s (" +
                    "IdRegion TEXT primary key, " +
                    "RegionName TEXT NOT NULL, " +
                    "CountryName TEXT NOT NULL, " +
                    "CcountryCode TEXT NOT NULL, " +
                    "CreateDate INTEGER NOT NULL, " +
                    "UpdateDate INTEGER NOT NULL" +
                    ")", REGION_TABLE_NAME));

            // success
            return true;
        } catch (Exception ex) {
            Utility.log(getContext(), ex);
        }
        // unsuccessful
        return false;
    }

    /**
     * Create road table
     *
     * @param database
     * @return
     */
    private Boolean internalCreateRoadTable(SQLiteDatabase database) {
        try {
            // Description and DefaultPrice are the only nullable columns.
            // RoadItemModel.readFromCursor reads the columns by position, in this declared order.
            database.execSQL(String.format("CREATE TABLE %s (" +
                    "IdRoad TEXT primary key, " +
                    "CarrierName TEXT NOT NULL, " +
                    "CarrierContactPerson TEXT NOT NULL, " +
                    "CarrierTel TEXT NOT NULL, " +
                    "CarrierEmail TEXT NOT NULL, " +
                    "Direction TEXT NOT NULL, " +
                    "Items TEXT NOT NULL, " +
                    "Regions TEXT NOT NULL, " +
                    "DateTime INTEGER NOT NULL, " +
                    "Description TEXT, " +
                    "DefaultPrice FLOAT, " +
                    "FromItem TEXT NOT NULL, " +
                    "ToItem TEXT NOT NULL, " +
                    "CreateDate INTEGER NOT NULL, " +
                    "UpdateDate INTEGER NOT NULL" +
                    ")", ROAD_TABLE_NAME));

            // success
            return true;
        } catch (Exception ex) {
            Utility.log(getContext(), ex);
        }
        // unsuccessful
        return false;
    }
}
