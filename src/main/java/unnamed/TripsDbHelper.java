/*
 * Opens the app's database file at schema version 2. It creates the trips and captures tables on
 * first use and rebuilds them empty on an upgrade.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class TripsDbHelper extends SQLiteOpenHelper
{
    TripsDbHelper(Context context)
    {
        // Raising this version number makes the next open run onUpgrade, which deletes every
        // stored trip and capture.
        super(context, "gps4camDb", null, 2);
    }

    /**
     * Create the dabatase tables (trips and captures).
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table trips ("
                   + "_id integer primary key autoincrement, "
                   + "name text not null, "
                   + "beg_date integer, "
                   + "end_date integer, "
                   + "capture_mode integer, "
                   + "is_paused_or_exported integer, "
                   + "trip_index integer"
                   + ");");

        // tripId holds a trips _id value but declares no foreign key, so TripsDbAdapter.deleteTrip
        // removes a trip's captures itself.
        db.execSQL("create table captures ("
                   + "_id integer primary key autoincrement, "
                   + "localTimeShift integer, "
                   + "longitude real, "
                   + "latitude real, "
                   + "accuracy real, "
                   + "timestamp integer, "
                   + "altitude real, "
                   + "tripId integer"
                   + ");");
    }

    /**
     * Upgrade the database by dropping the tables and creating them again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        android.util.Log.w("TripsDbAdapter", "Upgrading database from version " + oldVersion + " to "
                           + newVersion + ", which will destroy all old data");
        // Both tables are dropped before onCreate runs again.
        db.execSQL("DROP TABLE IF EXISTS trips");
        db.execSQL("DROP TABLE IF EXISTS captures");
        // The drops must come first because onCreate's create statements lack IF NOT EXISTS and
        // would fail on existing tables.
        onCreate(db);
    }
}
