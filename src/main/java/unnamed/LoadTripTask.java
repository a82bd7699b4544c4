/*
 * Loads every capture of one trip off the UI thread and passes them to the trip map view. loadTrip
 * reads the trip's date range and all capture rows into a TrackBuilder and copies the built Track
 * through TrackCopy. It turns each point into a node with DefaultNodeFactory and collects the
 * nodes in a ClusterSet built on the same factory. onPostExecute passes that set to the map
 * container's showResults.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;

import com.michael.diguet.gps4cam.CommonMapActivity;
import com.michael.diguet.gps4cam.Gps4camMapContainerView;
import com.michael.diguet.gps4cam.R;

import java.util.ArrayList;
import java.util.Date;

public class LoadTripTask extends AsyncTask {
    final CommonMapActivity activity;

    public LoadTripTask(CommonMapActivity activity) {
        this.activity = activity;
    }

    /**
     * params[0] is the trip id. The trip row must exist, because getLong on an empty cursor
     * throws.
     */
    protected NodeSet loadTrip(Long... params) {
        TripsDbAdapter db = new TripsDbAdapter(this.activity);
        db.open();
        Cursor tripCursor = db.queryTrip(params[0].longValue());
        tripCursor.moveToFirst();
        long begDate = tripCursor.getLong(tripCursor.getColumnIndex("beg_date"));
        long endDate = tripCursor.getLong(tripCursor.getColumnIndex("end_date"));
        tripCursor.close();
        TrackBuilder builder = new TrackBuilder(begDate, endDate);
        Cursor captCursor = db.queryCaptures(params[0].longValue());
        captCursor.moveToFirst();
        int quality = 0;
        // Unlike ExportTripTask, every capture is added whatever the licence state. quality is
        // again the running index from 0.
        while (!captCursor.isAfterLast()) {
            TrackPoint pt = new TrackPoint(captCursor.getDouble(captCursor.getColumnIndex("longitude")), captCursor.getDouble(captCursor.getColumnIndex("latitude")), new Date(captCursor.getLong(captCursor.getColumnIndex("timestamp"))), captCursor.getFloat(captCursor.getColumnIndex("accuracy")));
            pt.setQuality(quality);
            pt.setSource(captCursor.getInt(captCursor.getColumnIndex("localTimeShift")));
            builder.addPoint(pt);
            captCursor.moveToNext();
            quality++;
        }
        captCursor.close();
        db.close();
        TrackCopy points = new TrackCopy(new Track(builder));
        NodeFactory factory = new DefaultNodeFactory();
        ArrayList inputNodes = new ArrayList<>();
        for (TrackPoint point : (Iterable<TrackPoint>) points) {
            inputNodes.add(factory.createNode(point));
        }
        // The set is given the same factory that created the nodes.
        ClusterSet results = new ClusterSet(factory);
        results.addAll(inputNodes);
        return results;
    }

    protected void showTrip(NodeSet results) {
        ((Gps4camMapContainerView) this.activity.findViewById(R.id.currentTripMap)).showResults(results);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadTrip((Long) params[0]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        showTrip((NodeSet) result);
    }
}
