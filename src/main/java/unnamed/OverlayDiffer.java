/*
 * Keeps markers in step with the nodes a NodeSet returns for the current viewport and zoom. update
 * stores both and calls reconcile, which reuses the pair already made for any node seen in the
 * previous update, creates items through the ItemFactory for the rest, and reports pairs not seen
 * again as removed. Two maps, keyed by item and by node, hold the pairs shown after the last
 * update.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;

public final class OverlayDiffer {

	private HashMap previousItems = new HashMap();
	private HashMap previousNodes = new HashMap();

	private final NodeSet nodeSet;
	private final ItemFactory itemFactory;
	
	public OverlayDiffer(final NodeSet nodeSet, final ItemFactory itemFactory) {
		this.nodeSet = nodeSet;
		this.itemFactory = itemFactory;
	}
	
	private DiffResult reconcile(final HashMap initialItems) {
		final DiffResult result = new DiffResult(this);
		final HashMap items = new HashMap();
		final HashMap nodes = new HashMap();
		for (MapNode node: (Iterable<MapNode>)nodeSet.queryNodes(zoom, viewport)) {
			// search previous marker
			Endpoints markerpair = (Endpoints)previousNodes.get(node);
			if (markerpair == null) {
				if (initialItems != null) markerpair = (Endpoints)initialItems.get(node);
				if (markerpair == null) {
					MarkerItem item = itemFactory.createItem(node);
					markerpair = new Endpoints(item, node);
				}
				result.added.add(markerpair.getItem());
				items.put(markerpair.getItem(), markerpair);
				nodes.put(markerpair.getNode(), markerpair);
			} else {
				// Taking the pair out of the previous maps leaves only stale pairs there for the
				// removal pass.
				previousItems.remove(markerpair.getItem());
				previousNodes.remove(markerpair.getNode());
				items.put(markerpair.getItem(), markerpair);
				nodes.put(markerpair.getNode(), markerpair);
			}
		}
		// markers left over from the previous update are no longer displayed
		for (Iterator iter = previousItems.values().iterator(); iter.hasNext(); ) {
			Endpoints markerpair = (Endpoints)iter.next();
			result.removed.add(markerpair.getItem());
		}
		
		// Swapping in the new maps makes this update the baseline for the next call.
		previousItems = items;
		previousNodes = nodes;

		return result;
	}
	
	private Region viewport = null;
	private ZoomLevel zoom = null;
	
	/**
	 * Sets the viewport and zoom and returns the markers added and removed since the previous update.
	 */
	public final DiffResult update(final Region viewport, final ZoomLevel zoom) {
		this.viewport = viewport;
		this.zoom = zoom;
		
		return reconcile(null);
	}
}
