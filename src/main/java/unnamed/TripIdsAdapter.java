/*
 * SimpleAdapter whose row ids come from a parallel Vector of Long trip ids instead of row
 * positions.
 */
package unnamed;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Vector;

public final class TripIdsAdapter extends SimpleAdapter
{
    public TripIdsAdapter(Context context, List data, int resource, String[] from, int[] to, Vector ids)
    {
        super(context, data, resource, from, to);
        this.ids = ids;
    }
    /**
     * Returns the trip id stored for the row.
     */
    @Override
    public long getItemId(int position)
    {
        // The Vector must hold a Long at every row index, in row order.
        return ((Long)ids.elementAt(position)).longValue();
    }

    Vector ids = null;
}
