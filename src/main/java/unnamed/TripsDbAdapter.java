package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wrapper over the trips and captures tables. open() must run before any other call, since
 * database and dbHelper are only set there.
 */
public final class TripsDbAdapter
{
    /***
     *
     * @param context the Context in which to work
     */
    public TripsDbAdapter(Context context)
    {
        // Only the context is stored here. Both trip indexes are read from the table in open().
        this.context = context;
        // to init at zero in open()
    }

    /***
     *
     * @return the meta index of last trip
     */
    public final int getLastTripIndex()
    {
        // This is the highest trip_index found by open(), raised by each insertTrip.
        return lastTripIndex;
    }
    /**
     * <p>Insert a capture of the given trip.</p>
     *
     * @param shift the local time shift
     * @param longitude the longitude of capture
     * @param latitude the latitude of capture
     * @param accuracy the precision of capture
     * @param altitude the altitude of capture
     * @param time the timestamp of capture
     * @param id the id of trip to which belongs the capture
     * @return rowId or -1 if failed
     */
    public long insertCapture(int shift, double longitude, double latitude, float accuracy, double altitude, long time, long id)
    {
        // Column names must match the captures table created in TripsDbHelper.
        ContentValues initialCaptureValues = new ContentValues();
        initialCaptureValues.put("localTimeShift", shift);
        initialCaptureValues.put("longitude", longitude);
        initialCaptureValues.put("latitude", latitude);
        initialCaptureValues.put("accuracy", accuracy);
        initialCaptureValues.put("timestamp", time);
        initialCaptureValues.put("altitude", altitude);
        // tripId is stored as given. Nothing checks that the trip row exists.
        initialCaptureValues.put("tripId", id);

        // insert returns -1 on failure, as documented above.
        return database.insert("captures", null, initialCaptureValues);
    }

    /**
     * Create a new trip using the name, time and mode provided.
     * <p>End date is set to start date at creation.</p>
     *
     * @param capture_name the name of trip
     * @param time the start date of trip
     * @param mode the mode of capture
     * @return rowId or -1 if failed
     */
    public long insertTrip(String capture_name, long time, int mode)
    {
        // The index is raised before the insert, so it advances even when the insert returns -1.
        // Example: indexes 1..4 exist, so the new trip gets 5.
        ++lastTripIndex;
		
        // This is always true, so every new trip is stored with is_paused_or_exported = 1.
        boolean pause_or_export = true;

        ContentValues initialTripsValues = new ContentValues();
        initialTripsValues.put("beg_date", time);
        initialTripsValues.put("capture_mode", mode);
        // End date equals start date until updateEndDate is called.
        initialTripsValues.put("end_date", time);
        initialTripsValues.put("is_paused_or_exported",
                               (pause_or_export ? 1 : 0));
        initialTripsValues.put("name", capture_name);
        initialTripsValues.put("trip_index", lastTripIndex);

        return database.insert("trips", null, initialTripsValues);
    }

    /**
     * Delete a trip and all its captures.
     *
     * @param rowId the id of trip to delete
     * @return true if successfully deleted
     */
    public boolean deleteTrip(long rowId)
    {
        // rowId is a long, so the where clause can only contain digits and a sign.
        boolean result = database.delete("trips",
                                         "_id=" + rowId, null) > 0;
        if(result)
        {
            // The captures go with the trip. A trip without captures still counts as deleted.
            database.delete("captures",
                            "tripId=" + rowId, null);
        }
        return result;
    }

    /**
     * Update the capture mode of a trip.
     *
     * @param rowId the id of trip to update
     * @param mode the mode of capture
     * @return true if the trip was successfully updated, false otherwise
     */
    public boolean updateCaptureMode(long rowId, int mode)
    {
        ContentValues args = new ContentValues();
        args.put("capture_mode", mode);

        // This returns false when no trip has that id.
        return database.update("trips", args,
                               "_id=" + rowId, null) > 0;
    }

    /**
     * Update end date of trip using paramters provided.
     *
     * @param endDate the end date of trip in milliseconds since january 1st 1970
     * @return true when update went fine
     */
    public boolean updateEndDate(long rowId, long endDate)
    {
        ContentValues args = new ContentValues();
        args.put("end_date", endDate);

        return database.update("trips", args,
                               "_id=" + rowId, null) > 0;
    }

    /**
     * Update the name of a trip.
     *
     * @param rowId the id of trip to update
     * @param name the name of trip
     * @return true if the trip was successfully updated, false otherwise
     */
    public boolean updateName(long rowId, String name)
    {
        ContentValues args = new ContentValues();
        args.put("name", name);

        return database.update("trips", args,
                               "_id=" + rowId, null) > 0;
    }

    /**
     * Update the paused or exported flag of a trip.
     *
     * @param rowId the id of trip to update
     * @param paused the status of trip
     * @return true if the trip was successfully updated, false otherwise
     */
    public boolean updatePausedOrExported(long rowId, boolean paused)
    {
        ContentValues args = new ContentValues();
        // The boolean flag is written into the same integer column that insertTrip fills with 1 or
        // 0.
        args.put("is_paused_or_exported", paused);

        return database.update("trips", args,
                               "_id=" + rowId, null) > 0;
    }

    /**
     * Return a Cursor over all trips.
     *
     * @return Cursor over all trips
     */
    public Cursor queryAllTrips()
    {
        // Rows are sorted ascending by trip_index. open() relies on this to read the lowest index
        // first and the highest last.
        return database.query("trips", new String[] {
                                  "_id", "beg_date", "capture_mode",
                                  "end_date", "is_paused_or_exported",
                                  "name", "trip_index"
                              }, null, null, null, null, "trip_index");
    }

    /**
     * Return a Cursor positioned at the trip that matches the given rowId.
     *
     * @param rowId ID of trip to retrieve
     * @return Cursor positioned to matching trip, if found
     */
    public Cursor queryTrip(long rowId)
    {
        // Callers must still check the count, since an unknown id gives an empty cursor.
        Cursor vTripCursor = database.query(true, "trips", new String[] {
                                                "_id", "beg_date", "capture_mode",
                                                "end_date", "is_paused_or_exported",
                                                "name", "trip_index"
                                            }, "_id=" + rowId, null,
                                            null, null, null, null);
        if(vTripCursor != null)
        {
            vTripCursor.moveToFirst();
        }
        return vTripCursor;
    }

    /**
     * <p>Update the meta index of a trip.</p>
     *
     * @param id the id of trip to update
     * @param index the meta index of trip
     * @return true if the trip was successfully updated, false otherwise
     */
    public boolean updateTripIndex(long id, int index)
    {
        ContentValues args = new ContentValues();
        args.put("trip_index", index);

        return database.update("trips", args,
                               "_id=" + id, null) > 0;
    }

    /***
     *
     * @return Cursor over the captures of the trip, ordered by id
     */
    public Cursor queryCaptures(long id)
    {
        // Ordering by _id returns captures in insertion order.
        Cursor vCapturesCursor = database.query(true, "captures", new String[] {
                "_id", "localTimeShift",
                "longitude", "latitude",
                "accuracy", "timestamp",
                "altitude", "tripId"
            }, "tripId=" + id, null,
            null, null, "_id", null);
        if(vCapturesCursor != null)
        {
            vCapturesCursor.moveToFirst();
        }
        return vCapturesCursor;
    }

    /**
     * Open the database. If it cannot be opened, try to create a new instance of
     * the database. If it cannot be created, throw an exception to signal the failure
     *
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     */
    public TripsDbAdapter open()
    {
        dbHelper = new TripsDbHelper(context);
        // This creates or upgrades the file through TripsDbHelper before the first query.
        database = dbHelper.getWritableDatabase();

        Cursor tripsCursor = queryAllTrips();

        // get the lastest trips indexes
        if(tripsCursor.getCount() > 0)
        {
            // With rows sorted by trip_index, the first row holds the lowest index and the last
            // row the highest.
            tripsCursor.moveToFirst();
            firstTripIndex = tripsCursor.getInt(tripsCursor.getColumnIndex("trip_index"));
            tripsCursor.moveToLast();
            lastTripIndex = tripsCursor.getInt(tripsCursor.getColumnIndex("trip_index"));
        }
        else
        {
            // An empty table resets both to 0, so the next insertTrip uses 1.
            lastTripIndex = firstTripIndex = 0;
        }
        tripsCursor.close();
		
        return this;
    }

    public void close()
    {
        // This closes the database obtained in open(). Call open() again before further use.
        dbHelper.close();
    }
	
    /**
     * Database fields.
     */
    private TripsDbHelper dbHelper;
    private SQLiteDatabase database;

    private int firstTripIndex = 0;
    private int lastTripIndex = 0;

    // to pass to SQLiteOpenHelper
    private final Context context;
}
