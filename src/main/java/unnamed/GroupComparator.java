package unnamed;

import java.util.Comparator;

/**
 * GroupComparator orders PairNode objects by their distance.
 */
class GroupComparator implements Comparator {

    /**
     * The set owning this comparator.
     */
    final ClusterSet owner;

    /**
     * Constructor for GroupComparator.
     * @param owner, the set owning this comparator.
     */
    GroupComparator(ClusterSet owner) {
        this.owner = owner;
    }

    /**
     * Compares 2 PairNode objects based on their distance.
     * @param left, first PairNode to compare.
     * @param right, second PairNode right to compare.
     * @return int */
    public int compareByPair(PairNode left, PairNode right) {
        // Equal distances give 0, so a TreeSet using this comparator keeps only one pair for each
        // distinct distance.
        return left.getDistance().compareTo(right.getDistance());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByPair((PairNode)o1, (PairNode)o2);
    }
}
