package unnamed;

import java.util.Comparator;

/**
 * YComparator orders MercatorNodeBase objects stored in the ClusterSet object by longitude.
 */
class YComparator implements Comparator {

    /**
     * The set owning this comparator.
     */
    final ClusterSet owner;

    /**
     * Constructor for YComparator.
     * @param owner, the set owning this comparator.
     */
    YComparator(ClusterSet owner) {
        this.owner = owner;
    }

    /**
     * Compares 2 MercatorNodeBase objects by their second coordinate.
     * @param left, first MercatorNodeBase to compare.
     * @param right, second MercatorNodeBase to compare.
     * @return int */
    public int compareByY(MercatorNodeBase left, MercatorNodeBase right) {
        // Orders by E6 longitude, then by zoom, which insert makes unique, so items with equal
        // longitude stay distinct entries. Longitudes within ±180,000,000 differ by at most
        // 360,000,000, which fits an int.
        final int compare = left.getPoint().getLngE6() - right.getPoint().getLngE6();
        return compare == 0 ? left.getZoom() - right.getZoom() : compare;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByY((MercatorNodeBase)o1, (MercatorNodeBase)o2);
    }
}
