package unnamed;

import java.util.Comparator;

/**
 * XComparator orders MercatorNodeBase objects stored in the ClusterSet object by latitude.
 */
class XComparator implements Comparator {

    /**
     * The set owning this comparator.
     */
    final ClusterSet owner;

    /**
     * Constructor for XComparator.
     * @param owner, the set owning this comparator.
     */
    XComparator(ClusterSet owner) {
        this.owner = owner;
    }

    /**
     * Compares 2 MercatorNodeBase objects by their first coordinates.
     * @param left, first MercatorNodeBase to compare.
     * @param right, second MercatorNodeBase to compare.
     * @return int */
    public int compareByX(MercatorNodeBase left, MercatorNodeBase right) {
        // Orders by E6 latitude, then by zoom, which insert makes unique, so items with equal
        // latitude stay distinct entries. Latitudes within ±90,000,000 differ by at most
        // 180,000,000, which fits an int.
        final int compare = left.getPoint().getLatE6() - right.getPoint().getLatE6();
        return compare == 0 ? left.getZoom() - right.getZoom() : compare;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByX((MercatorNodeBase)o1, (MercatorNodeBase)o2);
    }
}
