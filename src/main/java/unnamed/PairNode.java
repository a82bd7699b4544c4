/*
 * Represents two map nodes joined as one projector, whose distance to another point resolves to
 * one of its two ends. Per-point state picks the end: a point in neither set gets the nearer end,
 * one in directLinks gets the farther end, and one in removedLinks skips both ends. invalidate
 * moves a point through these states. For another pair, it also records a mutual dependency and
 * invalidates the joining ends on both sides. findSplit picks that joining pair by the same end
 * rule, and reachable follows the dependency links to collect every connected pair.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class PairNode implements Projector {
    private final Endpoints endpoints;
    /**
     * Filled on the first getDistance call and reused for the life of the pair.
     */
    private Locatable cachedDistance = null;
    /**
     * Only MercatorNodeBase instances are added here, and each moves to removedLinks on its second
     * invalidate.
     */
    private final HashSet directLinks = new HashSet();
    private final HashSet removedLinks = new HashSet();
    /**
     * Links are added in both directions: when two pairs are invalidated against each other, each
     * records the other.
     */
    private final HashSet dependents = new HashSet();

    PairNode(MercatorNodeBase a, MercatorNodeBase b) {
        this.endpoints = new Endpoints(a, b);
    }

    public MercatorNodeBase getLeft() {
        return (MercatorNodeBase) this.endpoints.getFirst();
    }

    public MercatorNodeBase getRight() {
        return (MercatorNodeBase) this.endpoints.getSecond();
    }

    /**
     * Returns the left end unless the argument is the left end itself, so an argument that is
     * neither end also yields the left end.
     */
    MercatorNodeBase otherEnd(MercatorNodeBase otherA) {
        MercatorNodeBase a = this.getLeft();
        MercatorNodeBase b = this.getRight();
        return otherA != a ? a : b;
    }

    Locatable getDistance() {
        if (this.cachedDistance == null) {
            this.cachedDistance = ((MercatorNodeBase) this.endpoints.getFirst()).convert((Projector) this.endpoints.getSecond());
        }
        return this.cachedDistance;
    }

    @Override
    public Locatable convert(Projector point) {
        if (this.removedLinks.contains(point)) {
            return point.getOrigin();
        }
        Locatable aDist = point.convert(this.getLeft());
        Locatable bDist = point.convert(this.getRight());
        boolean isDirect = this.directLinks.contains(point);
        // The nearer end wins unless the point is direct, which reverses the choice, and ties
        // count as left nearer. With distances 3 and 5 the result is 3, or 5 for a direct point;
        // with 4 and 4 the left result is returned, or the right one when direct.
        return aDist.compareTo(bDist) <= 0
                ? (!isDirect ? aDist : bDist)
                : (isDirect ? aDist : bDist);
    }

    void invalidate(Projector point) {
        if (ClusterSet.debug) {
            System.out.println(ClusterSet.logPrefix() + "invalidate one dist between: " + this + " and " + point);
        }
        // Each point goes from unknown to direct to removed, so a third invalidate of the same
        // point is rejected.
        if (this.removedLinks.contains(point)) {
            throw new RuntimeException("Internal Error. Error code = 149615739");
        }
        if (this.directLinks.contains(point)) {
            this.directLinks.remove(point);
            this.removedLinks.add((MercatorNodeBase) point);
            return;
        }
        if (point instanceof MercatorNodeBase) {
            MercatorNodeBase p = (MercatorNodeBase) point;
            this.directLinks.add(p);
            return;
        }
        if (point instanceof PairNode) {
            PairNode p = (PairNode) point;
            // Both sides are linked before the split is computed, so each pair can later reach the
            // other through reachable.
            this.dependents.add(p);
            p.dependents.add(this);
            // The split's left is an end of this pair and its right an end of p, because findSplit
            // flips the pairs it gets from p. Each side then invalidates the other side's end.
            PairNode pairNode = this.findSplit(point);
            if (pairNode == null) {
                throw new RuntimeException("Internal Error. Error code = 12617266");
            }
            this.invalidate(pairNode.getRight());
            p.invalidate(pairNode.getLeft());
            return;
        }
        throw new RuntimeException("Internal Error. Error code = 76429913");
    }

    public Projector simplify() {
        // When one end's parent is the other end, the pair collapses to that parent.
        if (this.getLeft().getParent() == this.getRight()) {
            return this.getRight();
        }
        if (this.getRight().getParent() == this.getLeft()) {
            return this.getLeft();
        }
        if (this.getLeft().getParent() != null || this.getRight().getParent() != null) {
            throw new RuntimeException("Internal Error. Error id = 1547193146");
        }
        return this;
    }

    public PairNode findSplit(Projector point) {
        if (this.removedLinks.contains(point)) {
            return null;
        }
        if (point instanceof MercatorNodeBase) {
            MercatorNodeBase jointPoint;
            MercatorNodeBase a = this.getLeft();
            MercatorNodeBase b = this.getRight();
            Locatable aDist = point.convert(a);
            Locatable bDist = point.convert(b);
            boolean isDirect = this.directLinks.contains(point);
            if (aDist.compareTo(bDist) <= 0) {
                jointPoint = !isDirect ? a : b;
            } else {
                jointPoint = isDirect ? a : b;
            }
            // The chosen end of this pair goes on the left and the point on the right, which
            // findForcedEnd reads through getLeft.
            return new PairNode(jointPoint, (MercatorNodeBase) point);
        }
        if (point instanceof PairNode) {
            PairNode p = (PairNode) point;
            // Each call gives a pair from an end of p to one end of this pair. Flipping puts this
            // pair's end first, and the pair with the shorter distance is kept, with the left one
            // winning ties.
            PairNode leftNode = p.findSplit(this.getLeft());
            PairNode rightNode = p.findSplit(this.getRight());
            if (leftNode == null && rightNode == null) {
                return null;
            }
            if (leftNode == null) {
                return rightNode.flip();
            }
            if (rightNode == null) {
                return leftNode.flip();
            }
            return leftNode.getDistance().compareTo(rightNode.getDistance()) <= 0
                    ? leftNode.flip() : rightNode.flip();
        }
        throw new RuntimeException("Internal Error. Error code = 74932621");
    }

    PairNode flip() {
        return new PairNode(this.getRight(), this.getLeft());
    }

    MercatorNodeBase findForcedEnd(Projector point) {
        MercatorNodeBase endPoint = null;
        if (point == null) {
            MercatorNodeBase left = this.getLeft();
            MercatorNodeBase right = this.getRight();
            // With no point, the end with the higher zoom is forced, and equal zooms choose the
            // left end.
            endPoint = left.getZoom() < right.getZoom() ? right : left;
        } else {
            if (this.removedLinks.contains(point)) {
                throw new RuntimeException("Internal Error. Error code = 462262711");
            }
            // A direct point forces the end that findSplit would join it to. A plain node that has
            // not been invalidated forces no end, so the result stays null.
            if (this.directLinks.contains(point)) {
                endPoint = this.findSplit(point).getLeft();
            } else if (point instanceof MercatorNodeBase) {
                // do nothing
            } else if (point instanceof PairNode) {
                PairNode p = (PairNode) point;
                boolean leftRemoved = p.removedLinks.contains(this.getLeft());
                boolean rightRemoved = p.removedLinks.contains(this.getRight());
                if (leftRemoved && rightRemoved) {
                    throw new RuntimeException("Internal Error. Error code = 462227511");
                }
                // If p has dropped one of this pair's ends, the other end is forced; if neither is
                // dropped, none is.
                if (leftRemoved) {
                    endPoint = this.getRight();
                } else if (rightRemoved) {
                    endPoint = this.getLeft();
                }
            } else {
                throw new RuntimeException("Internal Error. Error code = 14627638");
            }
        }
        return endPoint;
    }

    @Override
    public Locatable getOrigin() {
        return this.getLeft().getOrigin();
    }

    @Override
    public Region project(Locatable point) {
        Region l = this.getLeft().project(point);
        Region r = this.getRight().project(point);
        // The region is where both ends project, and it must still contain both ends.
        Region reg = l.intersect(r);
        if (!reg.containsNode(this.getLeft())) {
            throw new RuntimeException("Internal error. Error id = 145718427");
        }
        if (!reg.containsNode(this.getRight())) {
            throw new RuntimeException("Internal error. Error id = 145718427");
        }
        return reg;
    }

    public HashSet getDependents() {
        // Returns the set itself, so changes made by callers affect this pair.
        return this.dependents;
    }

    private void collectReachable(Set result) {
        // A false result from add stops revisits, which the two-way dependency links would
        // otherwise turn into endless recursion.
        if (!result.add(this)) {
            return;
        }
        Iterator i = this.dependents.iterator();
        while (i.hasNext()) {
            PairNode pn = (PairNode) i.next();
            pn.collectReachable(result);
        }
    }

    public Set reachable() {
        HashSet result = new HashSet();
        this.collectReachable(result);
        return result;
    }

    // --------------- Object implementation ----------------------------------

    @Override
    public String toString() {
        // Shows the zooms of the left and right ends, in that order.
        return "(" + this.getLeft().getZoom() + "," + this.getRight().getZoom() + ")";
    }
}
