package unnamed;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Set of MercatorNodeBase implementing the NodeSet interface.
 */
public final class ClusterSet extends AbstractSet implements unnamed.NodeSet {

    /**
     * Maximal number of items stored in a leaf. If a quad tree has more than maxLeafSize items stored, quad trees are split.
     */
    static int maxLeafSize = 16;

    /**
     * Maximal depth of the quad tree.
     */
    private static int maxDepth = 21;

    /**
     * Divisor applied to the spans of a region to get the minimal size of the leaves searched in it.
     */
    private static int gridScale = 8;
    /**
     * Algorithm used to process clusters. Default is NAIVE_AND_FAST.
     */
    public static ComputationMode algorithm = ComputationMode.NAIVE_AND_FAST;
    /**
     * Debug flag. If true, log messages will be sent to standard output when clusters are computed.
     */
    public static boolean debug = false;

    /**
     * Indentation level for debug output, shared by every ClusterSet. The recursive methods raise
     * it on entry and lower it before returning, and only while debug is on.
     */
    public static int depth = 0;

    /**
     * Running counter printed by logPrefix. Each call takes the next value, and the counter is
     * shared by all instances.
     */
    public static int logCount = 0;

    /**
     * QuadTree used to store items.
     */
    QuadTreeNode root = null;

    /**
     * TreeSet  storing items order by their x coordinate.
     */
    TreeSet xSorted = new TreeSet(new XComparator(this));

    /**
     * TreeSet storing items ordered by their y coordinate.
     */
    TreeSet ySorted = new TreeSet(new YComparator(this));

    /**
     * Set by absorb and addAll so that insert does not start a new absorption computation for each
     * item.
     */
    private boolean suppressCallbacks = false;
    private boolean addingAll = false;
    /**
     * Set by absorb and removeAll, and read by both remove and ItemIterator.remove, so removals
     * made inside a larger operation do not trigger their own computation.
     */
    boolean removingItem = false;
    private boolean removingAll = false;

    /**
     * Last number handed out by insert to items with a negative zoom. Starting at -1 makes the
     * first one 0.
     */
    private int lastId = -1;

    private final NodeFactory provider;
    /**
     * Constructor for ClusterSet.
     *
     * @param provider NodeFactory for items managed by the set.
     */
    public ClusterSet(NodeFactory provider) {
        super();
        this.provider = provider;
        // The root holds every item of the set, and size() and iteration are answered from its
        // point set.
        root = new QuadTreeNode(this);
    }

    /**
     * Finds items in a given Region likely to be absorbed, based on their zoom level
     * and the grid scale chosen for inspection.
     *
     * @param itemZoom      zoom level the items are compared with.
     * @param gridWidth     minimal longitude span for Regions used to separate items.
     * @param gridHeight    minimal latitude span for Regions used to separate items.
     * @param viewport      Region to search items in.
     * @return Collection  items likely to overlap.
     */
    private ArrayList collectNeighbors(ZoomLevel itemZoom, int gridWidth, int gridHeight, Region viewport) {
        ArrayList candidates = new ArrayList();

        ArrayList leaves = new ArrayList();

        // collect children leafs of QuadTree representing the viewport.
        searchRegion((GeoRect)viewport, gridWidth, gridHeight, leaves);
        for (Iterator it = leaves.iterator(); it.hasNext() ;) {
            QuadTreeNode node = (QuadTreeNode)it.next();
            for (Iterator anIt = node.getPoints().iterator(); anIt.hasNext() ;) {
                MercatorNodeBase item = (MercatorNodeBase)anIt.next();
                ZoomLevel limit = item.getKey();
                // Items with no key are kept wherever they lie, because containsNode is checked
                // only for keyed items.
                if (limit == null) {
                    candidates.add(item);
                    continue;
                }

                // With a null itemZoom this test never passes, so the first keyed item ends the
                // leaf. nearestNeighbor uses this to see only full-scale items.
                if (itemZoom != null && !itemZoom.isAtMost(limit)) {
                    if (viewport.containsNode(item)) {
                        candidates.add(item);
                    }
                    continue;
                }

                // The first item that passes neither test stops the scan of this leaf, and later
                // points of the same leaf are not looked at.
                break;
            }
        }

        return candidates;

    }

    /**
     * Returns the item absorbing the given group.
     *
     * @param node PairNode to use as a starting point.
     * @return MercatorNodeBase absorber item.
     */
    private MercatorNodeBase absorbGroup(PairNode node) {
        return computeAbsorberOfGroup(node, null); // look for the item which will absorb the group
    }

    /**
     * Lets one end of a group absorb the other one, unless the stop item prevents it.
     *
     * @param item        PairNode to use as a starting point.
     * @param stopProjector stopping item.
     * @return MercatorNodeBase absorber item
     */
    private MercatorNodeBase absorbGroupStopping(PairNode item, Projector stopProjector) {
        // look for the item which will absorb the group
        MercatorNodeBase absorber = item.findForcedEnd(stopProjector);
        // A null result from findForcedEnd leaves the group and its dependents unchanged, and null
        // is returned.
        if (absorber != null) {
            // the group is dissolved: detach it from the groups depending on it
            for (Iterator it = item.getDependents().iterator(); it.hasNext() ;) {
                ((PairNode)it.next()).getDependents().remove(item);
            }

            // The group is detached from its dependents before absorb clears the owner of both
            // ends, so no dependent still lists a dissolved group.
            absorb(absorber, item.otherEnd(absorber));  // the absorber takes the other end as child
            return absorber;
        } else {
            return absorber;
        }
    }

    /**
     * Computes the next absorption group starting from the item given as argument.
     *
     * @param node MercatorNodeBase staring point.
     * @return PairNode the group obtained.
     */

    private PairNode nextGroupOf(MercatorNodeBase node) {
        return computeNextAbsorptionGroup(node, null);
    }

    /**
     * Calculates the nearest neighbor for an item and finds the next absorption group.
     *
     * @param item  starting point.
     * @param stop  end point.
     * @return PairNode group containing the item and its nearest neighbor, or null if the nearest neighbor is stop.
     */
    private PairNode computeNextAbsorptionGroup(MercatorNodeBase item, Projector stop) {

        if (debug) {
            System.out.println(logPrefix() + "computeNextAbsorptionGroup: item: " + item + " stopItem: " + stop);
            depth++;
        }
        // instance of Projector representing the nearest neighbor of item.
        Projector nearestProjector = nearestNeighbor(item);
        // nearestNeighbor returns null only when no other full-scale target is found, so at least
        // two unabsorbed items or groups are required here.
        if (nearestProjector == null) {
            throw new RuntimeException("Internal error. Error id = 14158164");
        }

        PairNode newNode;
        // When the branch below calls this with stop set to its own item, this null tells it that
        // the two items are each other's nearest neighbor.
        if (nearestProjector == stop) {
            newNode = null;
        } else if (nearestProjector instanceof MercatorNodeBase) {
            MercatorNodeBase neighbor = (MercatorNodeBase)nearestProjector;
            // the nearest neighbor of neighbor is item itself
            if (computeNextAbsorptionGroup(neighbor, item) == null) {
                newNode = new PairNode(item, neighbor);    // item and nearest have not been absorbed
                item.setOwner(newNode);             // item belongs to the group from now on
                neighbor.setOwner(newNode);         // nearest belongs to the group from now on
            } else {
                // The neighbor is closer to something else, and the search for item restarts with
                // whatever the nested call changed.
                newNode = computeNextAbsorptionGroup(item, stop);  // the recursive call resolves the problem
            }
        } else if (nearestProjector instanceof PairNode) {
            PairNode nearestNeighborPairNode = (PairNode)nearestProjector;     // one of the items must absorb its group
            // A null result means the nearest group cannot settle its absorber before item. The
            // group is invalidated against item and the change is pushed to its dependents before
            // retrying.
            if (computeAbsorberOfGroup(nearestNeighborPairNode, item) == null) {
                nearestNeighborPairNode.invalidate(item);
                ArrayList endpoints = new ArrayList();
                endpoints.add(new Endpoints(nearestNeighborPairNode, item));
                propagateAbsorptions(endpoints);
            }
            newNode = computeNextAbsorptionGroup(item, stop);  // the recursive call resolves the problem
        } else {
            throw new RuntimeException("Internal error. Error id = 17481846");
        }

        if (debug) {
            depth--;
            System.out.println(logPrefix() + "returning: item: " + newNode);
        }

        return newNode;
    }



    /**
     * Returns the closest full-scale item or group to projection, or null if there is none. An
     * item passed in must not belong to a group, and a group is located through the tree node
     * covering both of its ends. Items found are replaced by their owning group, so a group
     * competes as one target.
     */
    private Projector nearestNeighbor(Projector projection) {
        Projector candidate = null;

        if (projection instanceof MercatorNodeBase) {
            MercatorNodeBase item = (MercatorNodeBase)projection;

            PairNode itemParent = item.getOwner();
            if (itemParent != null) {
                throw new RuntimeException("Internal error. Error id = 1647826");
            }
        }

        // Obtain the leaf enclosing or closest to the projection
        QuadTreeNode leaf = (projection instanceof MercatorNodeBase) ?
                root.leafFor(((MercatorNodeBase)projection).getPoint()) :
                root.descend(
                        ((PairNode)projection).getLeft().getPoint(),
                        ((PairNode)projection).getRight().getPoint());

        // Starting from this leaf and ascending toward root, find a first full scale item other than the projection

        Projector projTest = null;   // first possible absorber found
        // Any full-scale target other than projection bounds the nearest distance, so climbing
        // stops at the first node holding one.
        while (projTest == null && leaf != null) {   // ascend from leaf to the root
            for (Iterator it = leaf.points.iterator(); it.hasNext() ;) {
                MercatorNodeBase item = (MercatorNodeBase)it.next();
                if (item.getKey() != null) { // the point is not at full scale
                    // A keyed, absorbed item ends the scan of this node, as in collectNeighbors.
                    break;
                }
                PairNode neighborParent = item.getOwner();
                Projector target = (neighborParent != null) ? neighborParent : item;
                if (target == projection) {
                    continue;
                }
                Locatable testDistance = projection.convert(target);
                // A distance to a distinct target must be neither open nor valid, and either state
                // aborts with an internal error.
                if (testDistance.isOpen() || testDistance.isValid()) {
                    throw new RuntimeException("Internal error. Error id = 145714785");
                }
                projTest = target;
                break;
            }
            if (projTest == null) {
                leaf = leaf.parent;          // if no absorber found, ascend one level
            }
        }

        if (projTest != null) {
            // search all items within the distance to the first absorber found for the closest one
            Locatable distance = projection.convert(projTest);
            Region viewport = projection.project(distance);


            // Only the region from projection.project is searched. With gridScale 8, a region
            // 800,000 wide in E6 longitude gives leaves no narrower than 100,000.
            ArrayList neighbors = collectNeighbors(null,
                    ((GeoRect)viewport).getLngSpan() / gridScale,
                    ((GeoRect)viewport).getLatSpan() / gridScale,
                    viewport);
            Locatable intersectTestDistance2min = null;      // minimal distance found so far

            for (Iterator ir = neighbors.iterator(); ir.hasNext() ;) {
                MercatorNodeBase possibleAbsorber = (MercatorNodeBase)ir.next();
                Projector possible = possibleAbsorber.getOwner();
                if (possible == null) {
                    possible = possibleAbsorber;
                }
                if (possible != projection) {

                    Locatable possibleDistance = possible.convert(projection);
                    if (possibleDistance.isEmpty()) {
                        throw new RuntimeException("Internal error. Error id = 1426498562");
                    }
                    // The strict comparison keeps the first of equally close targets, in leaf
                    // order.
                    if ((intersectTestDistance2min == null) || (possibleDistance.compareTo(intersectTestDistance2min) < 0)) {
                        intersectTestDistance2min = possibleDistance;
                        candidate = possible;
                    }

                }
            }
        }
        return candidate;
    }

    /**
     * Returns the absorber of the group if the projector is a group that can be resolved, else the projector itself.
     *
     * @param projector projector.
     * @param openItem  open item.
     * @return Projector resolved projector.
     */
    private Projector resolveTarget(Projector projector, Projector openItem) {
        // Anything that is not an item is cast to PairNode. A group that cannot be resolved
        // because of openItem is returned unchanged.
        if (!(projector instanceof MercatorNodeBase)) {
            MercatorNodeBase absorber = absorbGroupStopping((PairNode)projector, openItem);
            if (absorber != null) {
                projector = absorber;
            }
        }
        return projector;
    }

    /**
     * Propagate the absorptions to ancestors.
     *
     * @param endpoints array of endpoints to use as base for the propagation.
     */
    private void propagateAbsorptions(ArrayList endpoints) {
        // Each entry pairs a group with the projector it was invalidated against. Groups resolved
        // here pass their new absorber on to their own dependents through recursion, depth first.
        for (Iterator it = endpoints.iterator(); it.hasNext() ;) {
            Endpoints curEndpoints = (Endpoints)it.next();
            PairNode dependency = (PairNode)curEndpoints.getFirst();
            Projector absorber = (Projector)curEndpoints.getSecond();

            // check that the dependency is still valid
            // by comparing pairNode and pairNode.simplify()
            if (dependency != dependency.simplify()) {
                // A group for which simplify() no longer returns itself has already been resolved
                // and is skipped.
                continue;
            }

            if (absorber instanceof PairNode) {
                // A group given as counterpart may have been resolved meanwhile, so its simplified
                // form is used.
                absorber = ((PairNode)absorber).simplify();
            }

            MercatorNodeBase newAbsorber = absorbGroupStopping(dependency, absorber);
            if (newAbsorber != null) {
                ArrayList localEndpoints = new ArrayList();
                for (Iterator dependencyIterator = dependency.getDependents().iterator(); dependencyIterator.hasNext() ;) {
                    PairNode pairNode = (PairNode)dependencyIterator.next();
                    // Dependents of a group resolved just now must still be unresolved groups.
                    if (!(pairNode.simplify() instanceof PairNode)) {
                        throw new RuntimeException("Internal error. Error id = 14796457639");
                    }
                    localEndpoints.add(new Endpoints(pairNode, newAbsorber));
                }
                propagateAbsorptions(localEndpoints);
            }
        }
    }

    /**
     * Applies the absorption algorithm to the current instance of ClusterSet.
     *
     * @param added  newly added nodes to the ClusterSet.
     * @param removed nodes removed from the ClusterSet.
     * @param dummy   unused.
     */
    final void computeAbsorptions(Collection added, Collection removed, Collection dummy) {

        // None of the branches reads added, removed or dummy, and every mode except this one
        // recomputes from all points in root. SMART_COMPUTATION leaves all absorption state as it
        // is.
        if (algorithm == ComputationMode.SMART_COMPUTATION) {
            return;
        } else if (algorithm == ComputationMode.SMART_COMPUTATION_FROM_SCRATCH) {

            // Every item is reset first, so groups, parents and keys from a previous run do not
            // carry over.
            SortedSet items = root.getPoints();

            for (Iterator it = items.iterator(); it.hasNext() ;) {
                MercatorNodeBase item = (MercatorNodeBase)it.next();
                item.setParent(null);
                item.setOwner(null);
                item.setChildren(null);
                item.setKey(null);
            }

            if (!items.isEmpty()) {
                Projector item = (Projector)items.first();
                // Alternates between forming the next group from an item and resolving a group to
                // its absorber, until the root reports resolved and the current projector is an
                // item.
                while (!root.isResolved() || item instanceof PairNode) {
                    if (item instanceof MercatorNodeBase) {
                        item = nextGroupOf((MercatorNodeBase)item);
                    } else if (item instanceof PairNode) {
                        item = absorbGroup((PairNode)item);
                    } else {
                        throw new RuntimeException("Internal error. Error id = 1436655267");
                    }

                }
            }
        } else if (algorithm == ComputationMode.ITERATIVE_COMPUTATION) {
            LinkedList items = new LinkedList();

            for (Iterator it = root.getPoints().iterator(); it.hasNext() ;) {
                MercatorNodeBase item = (MercatorNodeBase)it.next();
                item.setParent(null);
                item.setOwner(null);
                item.setChildren(null);
                item.setKey(null);
                items.add(item);
            }

            if (!items.isEmpty()) {
                boolean complete = false;

                // Full passes repeat until one pass forms or resolves nothing.
                while (!complete) {
                    complete = true;

                    for (Iterator it = items.iterator(); it.hasNext() ;) {
                        MercatorNodeBase item = (MercatorNodeBase)it.next();
                        // Absorbed items drop out of the list for later passes.
                        if (item.getParent() != null) {
                            it.remove();
                            continue;
                        }

                        PairNode owner = item.getOwner();

                        Projector projection = owner;

                        // A group is handled once per pass, through its left end.
                        if ((projection != null) && (item != owner.getLeft())) {
                            continue;
                        }

                        if (projection == null) {
                            projection = item;
                        }

                        Projector neighbor = nearestNeighbor(projection);

                        if (neighbor != null) {

                            Projector closestItem = nearestNeighbor(neighbor);
                            if (closestItem != null) {

                                // Only mutual nearest neighbors are joined or resolved, and the
                                // others wait for a later pass.
                                if (projection == closestItem) {
                                    System.out.println("Nearest couple: " + projection + ", " + neighbor);

                                    if ((projection instanceof MercatorNodeBase) && (neighbor instanceof MercatorNodeBase)) {
                                        PairNode newNode = new PairNode((MercatorNodeBase)projection, (MercatorNodeBase)neighbor);    // item and nearest have not been absorbed
                                        ((MercatorNodeBase)projection).setOwner(newNode);             // item belongs to the group from now on
                                        ((MercatorNodeBase)neighbor).setOwner(newNode);         // nearest belongs to the group from now on

                                        complete = false;
                                    } else {
                                        // At least one side is a group. Afterwards group holds
                                        // that group and projection holds the other side.
                                        PairNode group = (PairNode)((projection instanceof PairNode) ? projection : neighbor);
                                        if (projection == group) {
                                            projection = neighbor;
                                        }

                                        group.invalidate(projection);

                                        ArrayList endpoints = new ArrayList();
                                        endpoints.add(new Endpoints(group, projection));
                                        // When both sides are groups, each is propagated with the
                                        // other as its counterpart.
                                        if (projection instanceof PairNode) {
                                            endpoints.add(new Endpoints((PairNode)projection, group));
                                        }
                                        propagateAbsorptions(endpoints);
                                        complete = false;
                                    }
                                }
                            }
                        }
                    }
                }

                // With at least two items left, the first item's group is resolved, and a single
                // remaining item needs nothing.
                Iterator remaining = items.iterator();
                MercatorNodeBase item1 = (MercatorNodeBase)remaining.next();
                MercatorNodeBase item2 = (remaining.hasNext()) ? (MercatorNodeBase)remaining.next() : null;

                if ((item1 != null) && (item2 != null)) {
                    resolveTarget(item1.getOwner(), null);
                }
            }
        } else if (algorithm == ComputationMode.NAIVE_AND_FAST) {
            // Copied to an array because absorb removes and reinserts items in the root's point
            // set during the second loop. This branch does not reset parent, owner, children, key
            // or span first, so values from an earlier run take part in the comparisons.
            MercatorNodeBase[] items = (MercatorNodeBase[])root.getPoints().toArray(new MercatorNodeBase[0]);

            // enumerates node combinations and create pairs

            for (int x = 0; x < items.length; x++) {
                MercatorNodeBase thisItem = items[x];

                for (int y = x + 1; y < items.length; y++) {
                    MercatorNodeBase thatItem = items[y];
                    Locatable distance = thisItem.convert(thatItem);
                    // A null span counts as unbounded. The later item of a pair takes the earlier
                    // one as parent only if the distance is below both current spans. For example,
                    // with A, B, C in array order, B without a span, d(A,C)=5 and then d(B,C)=3, C
                    // ends with span 3 and parent B.
                    if (((thatItem.getSpan() == null) || (thatItem.getSpan().compareTo(distance) > 0))
                        && ((thisItem.getSpan() == null) || (thisItem.getSpan().compareTo(distance) > 0))) {
                        thatItem.setSpan(distance);
                        thatItem.setParent(thisItem);                     //left is absorber, right is absorbed
                    }
                }
            }

            // Absorption starts only after every parent has been chosen, and runs in array order.
            for (int i = 0; i < items.length; i++) {
                MercatorNodeBase absorbed = items[i];
                MercatorNodeBase absorber = (MercatorNodeBase)absorbed.getParent();
                if (absorber != null) {
                    absorb(absorber, absorbed);
                }
            }
        } else if (algorithm == ComputationMode.QUADRATIC_COMPUTATION) {

            // GroupComparator returns 0 for equal distances, so a pair at the same distance as one
            // already stored is not added.
            TreeSet treeSet = new TreeSet(new GroupComparator(this));
            MercatorNodeBase[] items = (MercatorNodeBase[])root.getPoints().toArray(new MercatorNodeBase[0]);

            for (int x = 0; x < items.length; x++) {
                items[x].setParent(null);
                items[x].setOwner(null);
                items[x].setChildren(null);
                items[x].setKey(null);
                for (int y = x + 1; y < items.length; y++) {
                    // n items give n(n-1)/2 pairs, for example 6 pairs for 4 items. Pairs are then
                    // taken in increasing distance.
                    treeSet.add(new PairNode(items[x], items[y]));
                }
            }

            // process all pairs ordered by their distance
            for (Iterator it = treeSet.iterator(); it.hasNext() ;) {
                PairNode current = (PairNode)it.next();
                MercatorNodeBase thisItem = current.getLeft();
                MercatorNodeBase thatItem = current.getRight();
                PairNode thisParent = thisItem.getOwner();
                PairNode thatParent = thatItem.getOwner();

                if (debug) {
                    System.out.println(logPrefix() + "group: " + thisItem.getZoom() + " " + thatItem.getZoom());
                }

                // Pairs with an end already absorbed are skipped.
                if ((thisItem.getParent() != null) || (thatItem.getParent() != null)) {
                    continue;
                }

                if ((thisParent != null) || (thatParent != null)) {

                    PairNode[] parents = {thisParent, thatParent};
                    PairNode[] otherParents = {thatParent, thisParent};
                    MercatorNodeBase[] otherItems = {thatItem, thisItem};

                    for (int i = 0; i < parents.length; i++) {
                        if (parents[i] == null) {
                            continue;
                        }
                        Projector target = (otherParents[i] != null) ? otherParents[i] : otherItems[i];

                        // An existing group must be exactly as far from the other side as this
                        // pair, and any difference aborts.
                        if (parents[i].convert(target).compareTo(current.getDistance()) != 0) {
                            throw new RuntimeException("Internal Error. Error nb = 15151469");
                        }
                    }

                    // one of the items must absorb its group
                    for (int i = 0; i < parents.length; i++) {
                        if (parents[i] == null) {
                            continue;
                        }
                        Projector target = (otherParents[i] != null) ? otherParents[i] : otherItems[i];

                        // Only the first group found is invalidated, while the propagation below
                        // covers every group involved.
                        parents[i].invalidate(target);
                        break;
                    }

                    ArrayList endpoints = new ArrayList();
                    for (int i = 0; i < parents.length; i++) {
                        if (parents[i] == null) {
                            continue;
                        }
                        Object target = (otherParents[i] != null) ? otherParents[i] : otherItems[i];

                        endpoints.add(new Endpoints(parents[i], target));
                    }
                    propagateAbsorptions(endpoints);

                } else {
                    PairNode newNode = new PairNode(thisItem, thatItem);    // item and nearest have not been absorbed
                    thisItem.setOwner(newNode);             // item belongs to the group from now on
                    thatItem.setOwner(newNode);         // nearest belongs to the group from now on
                }
            }

            // The ends of the farthest pair, traced to their roots, must share one group, which is
            // resolved last.
            if (!treeSet.isEmpty()) {
                MercatorNodeBase item1 = (MercatorNodeBase)((PairNode)treeSet.last()).getLeft().getRoot();
                MercatorNodeBase item2 = (MercatorNodeBase)((PairNode)treeSet.last()).getRight().getRoot();
                PairNode group1 = item1.getOwner();
                PairNode group2 = item2.getOwner();
                if (group1 != group2) {
                    throw new RuntimeException("Internal Error. Error id = 15467257");
                }
                resolveTarget(group1, null);
            }
        } else {
            throw new RuntimeException("Internal Error. Error id = 1641326");
        }

    }

    /**
     * Finds the QuadTree leaves covering a given Region.
     *
     * @param viewport  region defining the viewpoert, where to search for items.
     * @param gridWidth minimal longitude span for Regions used to separate items.
     * @param gridHeight minimal latitude span for Regions used to separate items.
     * @param original  list receiving the leaves found.
     */
    private void searchRegion(GeoRect viewport, int gridWidth, int gridHeight, ArrayList original) {
        ArrayList half;

        QuadTreeNode leaf = root;
        E6Point ref = viewport.getCenter();
        // Moves toward the child holding the viewport centre as long as the current node does not
        // contain the viewport, and stops when there is no such child.
        while (!leaf.bounds().contains(viewport)) {
            QuadTreeNode leaf2 = leaf.childFor(ref);
            if (leaf2 == null) {
                break;
            }
            leaf = leaf2;
        }

        // Climbs while the node is narrower than gridWidth or lower than gridHeight, so no node
        // smaller than the grid is returned.
        while ((leaf.bounds().getLngSpan() < gridWidth) || (leaf.bounds().getLatSpan() < gridHeight)) {
            leaf = leaf.parent;
        }

        original.add(leaf);
        half = new ArrayList();
        // rect is the part the strips below are cut around. The rest of the viewport is searched
        // recursively.
        GeoRect rect = (GeoRect)viewport.difference(leaf.bounds());
        if (rect == null) {
            throw new RuntimeException("Internal error. Error is = 15784313");
        }

        // compute the parts of the viewport lying outside of the found leaf
        // and search them as well

        // align all points to same scale to normalize longitudes
        viewport.getNorthWest().setLngReference(viewport.getSouthWest().getLngE6());
        viewport.getSouthEast().setLngReference(viewport.getSouthWest().getLngE6());
        rect.getNorthWest().setLngReference(viewport.getSouthWest().getLngE6());
        rect.getSouthEast().setLngReference(viewport.getSouthWest().getLngE6());

        int sLat = rect.getSouthEast().getLatE6();
        int nLat = rect.getNorthWest().getLatE6();
        int wLng = rect.getNorthWest().getNormalizedLng();
        int eLng = rect.getSouthEast().getNormalizedLng();

        int _sLat = viewport.getSouthEast().getLatE6();
        int _nLat = viewport.getNorthWest().getLatE6();
        int _wLng = viewport.getNorthWest().getNormalizedLng();
        int _eLng = viewport.getSouthEast().getNormalizedLng();

        // Bounds are inclusive, hence the -1 and +1. West and east strips take the viewport's full
        // latitude, north and south only rect's longitudes, so the strips do not overlap. Viewport
        // longitudes -10..10 around rect -5..5 give west -10..-6 and east 6..10.
        if (wLng > _wLng) {
            half.add(new GeoRect(_sLat, _nLat, _wLng, wLng - 1));       //  is west
        }
        if (nLat < _nLat) {
            half.add(new GeoRect(nLat + 1, _nLat, wLng, eLng));              // is north
        }
        if (sLat > _sLat) {
            half.add(new GeoRect(_sLat, sLat - 1, wLng, eLng));                // is south
        }
        if (eLng < _eLng) {
            half.add(new GeoRect(_sLat, _nLat, eLng + 1, _eLng));             // is east
        }

        // Recursion ends where rect covers the whole viewport and no strip is produced.
        for (Iterator it = half.iterator(); it.hasNext() ;) {
            searchRegion((GeoRect)it.next(), gridWidth, gridHeight, original);
        }
    }

    /**
     * Makes item absorb absorbedNode.
     *
     * @param item         absorbing item.
     * @param absorbedNode absorbed item.
     */
    private void absorb(MercatorNodeBase item, MercatorNodeBase absorbedNode) {
        // removingItem keeps remove from starting a computation. The item is taken out before its
        // parent and key change and inserted again afterwards, so the sorted point sets order it
        // by its new values.
        removingItem = true;
        remove(absorbedNode);
        removingItem = false;
        absorbedNode.setParent(item);        // the absorber becomes the parent
        // The key is the coordinate of the distance to the absorber. collectNeighbors and
        // nearestNeighbor treat any keyed item as absorbed.
        absorbedNode.setKey(absorbedNode.convert(item).getCoordinate());
        // set this as key to decide visibility

        item.addChild(absorbedNode);
        absorbedNode.setOwner(null);                 // remove the group storing the association
        item.setOwner(null);                 // remove the group storing the association

        // Without this, insert would run computeAbsorptions again from inside a computation.
        suppressCallbacks = true;
        insert(absorbedNode);
        suppressCallbacks = false;

        if (debug) {
            System.out.println(logPrefix() + "item " + item.getZoom() + " is absorbing item " + absorbedNode.getZoom());
        }
    }

    /**
     * Builds a prefix for the message to write in the log.
     *
     * @return prefix for log messages.
     */
    public static String logPrefix() {
        // Two spaces per depth level, then the counter. Depth 2 and logCount 5 give "    5- " and
        // leave logCount at 6.
        String indent = "";

        for (int i = 0; i < depth; i++) {
            indent = indent + "  ";
        }

        indent = indent + logCount++ + "- ";

        return indent;
    }

    /**
     * Returns the item which will absorb the group.
     *
     * @param group       PairNode containing the group.
     * @param projection  stopping item.
     * @return MercatorNodeBase absorber item, or null if the group can not be resolved before projection.
     */
    private MercatorNodeBase computeAbsorberOfGroup(PairNode group, Projector projection) {
        // find the group reachable from this one with the closest neighbor, resolve
        // that neighbor, then retry until the group has been simplified

        if (debug) {
            System.out.println(logPrefix() + "computeAbsorberOfAGroup: item: " + group + " stopItem: " + projection);
            depth++;
        }

        // reachable() must include the group itself. It is removed so that only other groups are
        // compared below.
        Set connectedGroups = group.reachable();
        if (!connectedGroups.remove(group)) {
            throw new RuntimeException("Internal error. Error id = 1498941");
        }

        Projector bestCandidateNeighbor = nearestNeighbor(group);

        // first absorption attempt without moving any other group
        Locatable distance = (bestCandidateNeighbor != null) ? group.convert(bestCandidateNeighbor) : group.getOrigin();
        PairNode bestCandidate = group;
        // check all reachable groups
        for (Iterator it = connectedGroups.iterator(); it.hasNext() ;) {
            PairNode anotherGroup = (PairNode)it.next();
            Projector anotherGroupNeighbor = nearestNeighbor(anotherGroup);
            if (anotherGroupNeighbor != null) {
                Locatable otherDistance = anotherGroupNeighbor.convert(anotherGroup);
                // The strict comparison keeps group itself on ties.
                if (otherDistance.compareTo(distance) < 0) {
                    distance = otherDistance;
                    bestCandidateNeighbor = anotherGroupNeighbor;
                    bestCandidate = anotherGroup;
                }
            }
        }

        MercatorNodeBase result;

        if (bestCandidateNeighbor == null) {
            result = absorbGroupStopping(group, null);
        } else if ((bestCandidate == group) && (bestCandidateNeighbor == projection)) {
            result = null;
        } else {
            if (bestCandidateNeighbor instanceof MercatorNodeBase) {
                MercatorNodeBase neighbor = (MercatorNodeBase)bestCandidateNeighbor;

                // A null result means neighbor and bestCandidate are mutual nearest neighbors, so
                // bestCandidate is invalidated against neighbor and the change is propagated.
                if (computeNextAbsorptionGroup(neighbor, bestCandidate) == null) {
                    bestCandidate.invalidate(bestCandidateNeighbor);

                    ArrayList localEndpoints = new ArrayList();
                    localEndpoints.add(new Endpoints(bestCandidate, neighbor));
                    propagateAbsorptions(localEndpoints);
                }
            } else if (bestCandidateNeighbor instanceof PairNode) {
                // another group can absorb the group
                PairNode nearestNeighborPairNode = (PairNode)bestCandidateNeighbor;

                // Both groups are propagated, each with the other as its counterpart.
                if (computeAbsorberOfGroup(nearestNeighborPairNode, bestCandidate) == null) {
                    bestCandidate.invalidate(bestCandidateNeighbor);

                    ArrayList localEndpoints = new ArrayList();
                    localEndpoints.add(new Endpoints(bestCandidate, nearestNeighborPairNode));
                    localEndpoints.add(new Endpoints(nearestNeighborPairNode, bestCandidate));
                    propagateAbsorptions(localEndpoints);
                }
            } else {
                throw new RuntimeException("Internal error. Error id = 17481846");
            }

            // Resolving a nearby group may or may not have resolved this one. If it has not, the
            // search starts over with the new state.
            Projector simplification = group.simplify();
            if (group == simplification) {
                result = computeAbsorberOfGroup(group, projection);
            } else {
                result = (MercatorNodeBase)simplification;
            }
        }
        if (debug) {
            depth--;
            System.out.println(logPrefix() + "returning: item: " + result);
        }

        return result;
    }

    /**
     * Required by interface NodeSet.
     *
     * @param zoomLevel zoom level of items to be returned.
     * @param region    area to defile boundaries of search.
     * @return Iterable  items.
     */
    @Override
    public Iterable queryNodes(ZoomLevel zoomLevel, Region region) {
        // Leaves searched are at least one eighth of the region's span in each direction.
        ArrayList nodes = collectNeighbors(zoomLevel, ((GeoRect)region).getLngSpan() / gridScale, ((GeoRect)region).getLatSpan() / gridScale, region);

        return new IterableWrapper(nodes);
    }

    /**
     * Required by interface NodeSet.
     *
     * @return Region  representing viewport.
     */
    @Override
    public Region getViewport() {
        Region viewport;

        // An empty set reports the whole world in E6 units: -90,000,000..89,999,999 latitude and
        // -180,000,000..179,999,999 longitude.
        if ((xSorted == null) || (ySorted == null) || (xSorted.size() <= 0) || (ySorted.size() <= 0)) {
            viewport = new GeoRect(-90000000, 89999999, -180000000, 179999999);
        } else {
            // xSorted is ordered by latitude and ySorted by longitude, so their first and last
            // entries give the south, north, west and east edges.
            int sLat = ((MercatorNodeBase)xSorted.first()).getPoint().getLatE6();
            int nLat = ((MercatorNodeBase)xSorted.last()).getPoint().getLatE6();
            int wLng = ((MercatorNodeBase)ySorted.first()).getPoint().getLngE6();
            int eLng = ((MercatorNodeBase)ySorted.last()).getPoint().getLngE6();

            viewport = new GeoRect(sLat, nLat, wLng, eLng);
        }

        return viewport;
    }

    /**
     * Inserts an item into the set.
     *
     * @param sourceItem item to add to the set.
     * @return true  if the set changed.
     */
    public boolean insert(MapNode sourceItem) {
        MercatorNodeBase targetItem = (MercatorNodeBase)sourceItem;
        // Items with a negative zoom are numbered 0, 1, 2 and so on, in insertion order.
        if (targetItem.getZoom() < 0) {
            targetItem.setZoom(++lastId);
        }

        QuadTreeNode quadNode = root;            // start from root
        // root's point set decides membership. A duplicate leaves the tree and both sorted sets
        // untouched and returns false.
        boolean changed = quadNode.getPoints().add(targetItem);   // if same exists, it is not added
        if (changed) {
            // Splits and descends only while a node holds more than maxLeafSize (16) items and is
            // shallower than maxDepth (21). A node holding 16 or fewer keeps no children, which
            // remove maintains.
            while (quadNode != null && quadNode.size() > maxLeafSize && quadNode.getDepth() < maxDepth) {
                // split full nodes and descend toward the leaf of the item
                if (quadNode.children == null) {
                    quadNode.split();
                    quadNode = quadNode.childFor(targetItem.getPoint());
                } else {
                    quadNode = quadNode.childFor(targetItem.getPoint());
                    if (quadNode != null) {
                        quadNode.getPoints().add(targetItem);
                    }
                }
            }

            // The zoom set above keeps an item sharing a stored item's latitude, or longitude, a
            // distinct entry of xSorted, or ySorted.
            xSorted.add(targetItem);
            ySorted.add(targetItem);

            if (!suppressCallbacks) {
                ArrayList itemList = new ArrayList();
                itemList.add(targetItem);
                computeAbsorptions(itemList, (Collection)null, (Collection)null);
            }
        }

        return changed;
    }

    /**
     * Required by AbstractSet.
     *
     * @param o input Object to insert.
     * @return  true  if set changed.
     */
    @Override
    public boolean add(Object o) {
        return insert((MapNode)o);
    }


    /*
     * Adds all items in the newItems collection, then computes the absorptions once for all of them.
     */
    @Override
    public boolean addAll(Collection newItems) {
        // AbstractSet.addAll calls add, and so insert, for each element. suppressCallbacks makes
        // those calls skip computeAbsorptions, so it runs once below. Every element must be a
        // MercatorNodeBase.
        suppressCallbacks = true;
        boolean result = super.addAll(newItems);
        suppressCallbacks = false;
        if (!addingAll) {
            ArrayList collection = new ArrayList();
            for (Iterator it = newItems.iterator(); it.hasNext() ;) {
                collection.add((MercatorNodeBase)it.next());
            }
            computeAbsorptions(collection, (Collection)null, (Collection)null);
        }
        return result;
    }

    /**
     * Required by AbstractSet.
     *
     * @param o input Object to compare.
     * @return  true if equal.
     */
    @Override
    public boolean equals(Object o) {
        // compare the items stored in the roots of both sets
        boolean equal = true;

        if (!(o instanceof ClusterSet)) {
            equal = false;
        } else {
            if ((root == null) && (((ClusterSet)o).root == null)) {
                equal = true;
            } else if ((root != null) && (((ClusterSet)o).root != null)) {
                // Items are compared pairwise in the iteration order of the two roots.
                Iterator ind1 = root.getPoints().iterator();
                Iterator ind2 = ((ClusterSet)o).root.getPoints().iterator();
                boolean equals = true;

                while (equals && ind1.hasNext()) {
                    if (!ind2.hasNext()) {
                        equals = false;
                        break;
                    }

                    MercatorNodeBase item1 = (MercatorNodeBase)ind1.next();
                    MercatorNodeBase item2 = (MercatorNodeBase)ind2.next();

                    if (!item1.equals(item2)) {
                        equals = false;
                        break;
                    }
                }

                equal = equals;
            } else {
                equal = false;
            }
        }

        return equal;
    }

    /**
     * Required by AbstractSet.
     *
     * @return  Iterator over the items of the set.
     */
    @Override
    public Iterator iterator() {
        return new ItemIterator(this);
    }

    /**
     * Removes an item.
     *
     * @param o The object to remove.
     * @return true   if successful.
     */
    @Override
    public boolean remove(Object o) {
        MercatorNodeBase item = (MercatorNodeBase)o;
        QuadTreeNode leaf = root;
        boolean removed = root.getPoints().remove(item);
        if (removed) {
            // A node left with maxLeafSize items or fewer drops its children, keeping the rule
            // insert relies on.
            if (leaf.size() <= maxLeafSize) {
                leaf.children = null;
            }

            // Walks the path to the item's point, and each node on it must hold the item. The walk
            // ends where children were dropped.
            for (QuadTreeNode node = root; (leaf = node.childFor(item.getPoint())) != null; node = leaf) {
                if (!leaf.getPoints().remove(item)) {
                    throw new RuntimeException("Internal Error. Error Code = 1471452");
                }
                if (leaf.size() <= maxLeafSize) {
                    leaf.children = null;
                }
            }

            xSorted.remove(item);
            ySorted.remove(item);

            if (!removingItem) {
                ArrayList removal = new ArrayList();
                removal.add(item);
                computeAbsorptions((Collection)null, removal, (Collection)null);
            }

        }
        return removed;
    }

    /**
     * Override from Set. Remove all items in the given collection.
     *
     * @param c The collection to remove.
     * @return  true if operation succeeded.
     */
    @Override
    public boolean removeAll(Collection c) {
        // AbstractSet.removeAll either calls remove for each element or removes through
        // iterator(). Both paths read removingItem, so the computation runs once below.
        removingItem = true;
        boolean result = super.removeAll(c);
        removingItem = false;
        if (!removingAll) {
            ArrayList removed = new ArrayList();
            for (Iterator it = c.iterator(); it.hasNext() ;) {
                MercatorNodeBase item = (MercatorNodeBase)it.next();
                removed.add(item);
            }

            computeAbsorptions((Collection)null, removed, (Collection)null);
        }

        return result;
    }

    /**
     * Returns current size.
     *
     * @return  int size.
     */
    @Override
    public int size() {
        return root.size();
    }
}
