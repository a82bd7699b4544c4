/*
 * Orders MercatorNodeBase entries by key, then by falling zoom; QuadTreeNode uses it to order its
 * point set.
 */
package unnamed;

import java.util.Comparator;

class PointComparator implements Comparator {
	final QuadTreeNode owner;
	
	PointComparator(QuadTreeNode owner) {
		this.owner = owner;
	}
	
	/**
	 * Sort nodes by zoom level and then by decreasing zoom.
	 */
	public int compareEntries(MercatorNodeBase m0, MercatorNodeBase m1) {
		int compare = 0;
		ZoomLevel z0 = m0.getKey();
		ZoomLevel z1 = m1.getKey();
		if (z0 != null || z1 != null) {
			if (z0 != null) {
				compare = z0.compareTo(z1);
			} else {
				compare = -z1.compareTo(z0);
			}
		}
		// Ties on key fall back to zoom, higher first, so zoom 5 sorts before zoom 3; a result of
		// 0 makes a TreeSet keep only one entry.
		return compare == 0 ? m1.getZoom() - m0.getZoom() : compare;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((MercatorNodeBase) o1, (MercatorNodeBase) o2);
	}
}
