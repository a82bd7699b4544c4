/*
 * Flattens several trip adapters into one list with a header row before each section. Every
 * section takes 1 + its adapter's count positions, header first. Each lookup walks the sections in
 * insertion order, subtracting section sizes until the position falls inside one. Headers come
 * from a string adapter filled in the same order as the map, so the running header count doubles
 * as an index into it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.michael.diguet.gps4cam.R;
import com.michael.diguet.gps4cam.TripsListElement;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

// to list trips with sections
public final class SectionedTripsAdapter extends BaseAdapter
{
    public SectionedTripsAdapter(Context context)
    {
        headers = new ArrayAdapter<String>(context, R.layout.tripslist_header);
        sections = new LinkedHashMap();
    }

    public void addSection(String section, Adapter adapter)
    {
        // A repeated section name adds a second header but replaces the map entry in its original
        // place, so header and section order then differ.
        headers.add(section);
        sections.put(section, adapter);
    }

    @Override
    public int getCount()
    {
        int total = 0;
        Iterator iter = sections.values().iterator();
		
        while(iter.hasNext())
        {
            // Example: sections of 2 and 1 trips give 3 + 2 = 5 rows. An empty section still
            // counts one row for its header.
            total = total + ((Adapter)iter.next()).getCount() + 1;
        }
		
        return total;
    }

    @Override
    public Object getItem(int position)
    {
        Object result = null;

        Iterator iter = sections.keySet().iterator();
        while(iter.hasNext())
        {
            Object section = iter.next();
            int adapterSize = ((Adapter)sections.get(section)).getCount() + 1;
            if(position == 0)
            {
                result = section;
                break;
            }
            else if(position < adapterSize)
            {
                // Example with section sizes 3 and 2: position 4 is too large for the first
                // section, becomes 1 in the second, and maps to that adapter's item 0.
                result = ((Adapter) sections.get(section)).getItem(position - 1);
                break;
            }
            position = position - adapterSize;
        }
        // if not found int the section will remain null
        return result;
    }

    /**
     * Section headers get negative ids.
     */
    @Override
    public long getItemId(int position)
    {
        // Stays -1 only when the position is past the last section.
        long result = -1;
        int nbTripListHeader = 0;
        Iterator iter = sections.keySet().iterator();
        while(iter.hasNext())
        {
            Object section = iter.next();
            int adapterSize = ((Adapter)sections.get(section)).getCount() + 1;
            if(position == 0)
            {
                long lowestTripId = -2;
                // Headers get -2, -3, -4 and so on in section order, which keeps them distinct
                // from the -1 not-found value.
                result =  lowestTripId - nbTripListHeader;
                break;
            }
            else if(position < adapterSize)
            {
                result = ((Adapter) sections.get(section)).getItemId(position - 1);
                break;
            }
            position = position - adapterSize;
            ++nbTripListHeader;
        }
        return result;
    }

    /**
     * 0 for section headers, 1 for trips.
     */
    @Override
    public int getItemViewType(int position)
    {
        // Stays -1 past the end, and isEnabled then reports that position as enabled.
        int result = -1;

        Iterator iter = sections.keySet().iterator();
        while(iter.hasNext())
        {
            Object section = iter.next();
            int adapterSize = ((Adapter)sections.get(section)).getCount() + 1;
            if(position == 0)
            {
                result = 0;
                break;
            }
            else if(position < adapterSize)
            {
                result = 1;
                break;
            }
            position = position - adapterSize;
        }
        return result;
    }

    @Override
    public int getViewTypeCount()
    {
        // Matches the two values getItemViewType returns for valid positions.
        return 2;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    /***
     * Prevents section headers from being selected.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return (getItemViewType(position) != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView)
    {
        View result = null;

        int nbTripListHeader = 0;
        Iterator iter = sections.keySet().iterator();
        while(iter.hasNext())
        {
            Object section = iter.next();
            int adapterSize = ((Adapter)sections.get(section)).getCount() + 1;
            if(position == 0)
            {
                // The header count equals this section's index in the headers adapter.
                result = headers.getView(nbTripListHeader, convertView, parentView);
                break;
            }
            else if(position < adapterSize)
            {
                // Trip rows must be TripsListElement views containing the state label, or the cast
                // or lookup below throws. The color is set on every call, so a reused convertView
                // never keeps another row's color.
                result = ((Adapter) sections.get(section)).getView(position - 1, convertView, parentView);
                // change the text color according to state
                ((TextView)result.findViewById(R.id.tripslistExportedOrPausedLbl)).
                setTextColor(result.getContext().getResources().getColor(TripsListElement.getStateColorResId(((TripsListElement)result).getTripState())));
                break;
            }
            position = position - adapterSize;
            ++nbTripListHeader;
        }

        // null when the position is past the last section.
        return result;
    }

    /**
     * Keyed by section title in insertion order; the values are the child adapters.
     */
    public final Map sections;
    public final ArrayAdapter headers;
}
