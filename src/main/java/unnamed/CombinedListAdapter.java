/*
 * Flattens several adapters into one sectioned list in which each section gives one header row
 * followed by its own rows. The row adapters are the map's values, walked in keySet order, while
 * the headers come from the separate SimpleAdapter, indexed by section number. getItem, getItemId,
 * getItemViewType and getView all walk the sections the same way. Each subtracts a section's size,
 * its row count plus one, from the position until the position falls inside a section. Headers
 * have view type 0 and rows view type 1.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

import java.util.Map;

public final class CombinedListAdapter extends BaseAdapter {
	
	    /**
	     * The values are the adapters of each section
	     */
	    public final Map sections;
	    public final SimpleAdapter simpleAdapter;
	    
	
	public CombinedListAdapter(Context context, SimpleAdapter a, Map map) {
		simpleAdapter = a;
		sections = map;
	}

		@Override
	    public boolean isEnabled(int position) {
	        return true;
	    }

	    @Override
	    public int getViewTypeCount() {
	        return 2;    // section headers and section items
	    }

	    public boolean hasStableIds() {
	        return true;
	    }

	    public Object getItem(int position) {
	        int sectionCount = 0;
	        for (Object section : this.sections.keySet()) {
	            Adapter adapter = (Adapter) sections.get(section);
	            // Example with sections of 2 and 3 rows, so sizes 3 and 4: position 0 is header 0,
	            // positions 1 and 2 are rows 0 and 1 of the first section, and position 3 is
	            // header 1. Position 5 becomes 2 after the first section, so it maps to row 1 of
	            // the second section.
	            int size = adapter.getCount() + 1;

	            // check if position inside this section
	            if (position == 0) return simpleAdapter.getItem(sectionCount);
	            if (position < size) return adapter.getItem(position - 1);

	            // otherwise jump into next section
	            position -= size;
	            sectionCount++;
	        }
	        // Positions past the last section give null.
	        return null;
	    }

	    public long getItemId(int position) {
	        long id = -1;
	        int countSections = 0;
	        for (Object section : this.sections.keySet()) {
	            Adapter adapter = (Adapter) sections.get(section);
	            int size = adapter.getCount() + 1;
	            // check if position inside this section
	            if (position == 0) return -2-countSections;
	            // Row ids are offset by 1024 per section, so row id 7 in section 1 becomes 1031.
	            // Header ids are −2 minus the section index: −2 for section 0, −3 for section 1.
	            if (position < size) return id = 1024*countSections + adapter.getItemId(position - 1);

	            // otherwise jump into next section
	            position -= size;
	            countSections++;
	        }
	        // Positions past the last section give −1.
	        return id;
	    }

	    public int getItemViewType(int position) {
	        
	        for (Object section : this.sections.keySet()) {
	            Adapter adapter = (Adapter) sections.get(section);
	            int size = adapter.getCount() + 1;

	            if (position == 0) return 0;
	            if (position < size) return 1;

	            // otherwise jump into next section
	            position -= size;
	        }
	        // −1 marks a position beyond all sections.
	        return -1;
	    }

	    public int getCount() {
	        // total together all sections, plus one for each section header
	        int total = 0;
	        for (Object adapter : this.sections.values())
	            total += ((Adapter)adapter).getCount() + 1;
	        return total;
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

	        int sectionCount = 0;
	        for (Object section : this.sections.keySet()) {
	            Adapter adapter = (Adapter) sections.get(section);
	            int size = adapter.getCount() + 1;

	            // check if position inside this section
	            if (position == 0) return this.simpleAdapter.getView(sectionCount,convertView,parent);
	            if (position < size) return adapter.getView(position - 1, convertView, parent);

	            // otherwise jump into next section
	            position -= size;
	            sectionCount++;
	        }
	        // null for a position beyond all sections.
	        return null;
		}
}
