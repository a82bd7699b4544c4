package unnamed;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A quadtree node over E6Point locations. Every node keeps all the points that fall in its
 * rectangle. split() copies them into children without removing them from this node.
 */
final class QuadTreeNode {
	final ClusterSet owner;
	QuadTreeNode children[];
	QuadTreeNode parent;
	
	/** The level in the tree corresponding to the node. */
	private int treeLevel;
	
	/** The position of the node in its parent, used to compute the node bounds. */
	private int parentPosition;
	
	/** The points in the current cluster */
	TreeSet points;
	
	QuadTreeNode(ClusterSet owner) {
		this.owner = owner;
		children = null;
		parent = null;
		treeLevel = 0;
		parentPosition = 0;
		points = null;

		// The set is ordered by PointComparator, so a point that compares equal to one already
		// present is not added again.
		points = new TreeSet(new PointComparator(this));
	}
	
	/**
	 * Return the quadrant of the node bounds in which a point is located.
	 * @param point a point.
	 * @return the quadrant.
	 */
	private int quadrantOf(E6Point point) {
		return bounds().quadrantOf(point);
	}

	
	/**
	 * Return the deepest node that contains two points. See also {@link #childFor(E6Point)}.
	 * @param a first point.
	 * @param b second point.
	 * @return the deepest node, possibly {@code this}, containing two points.
	 */
	final QuadTreeNode descend(E6Point a, E6Point b) {
		// Descent stops at the first level where the two points fall in different quadrants, or
		// where their shared quadrant has no child.
		QuadTreeNode node = this;
		if (children != null) {
			QuadTreeNode ca = childFor(a);
			QuadTreeNode cb = childFor(b);
			if (ca != null && ca == cb) {
				node = ca.descend(a, b);
			}
		}
		return node;
	}
	
	/**
	 * Return the child node containing a point.
	 * @param point a point.
	 * @return the requested node if it exists.
	 */
	final QuadTreeNode childFor(E6Point point) {
		// Returns null both for a leaf and for a quadrant that received no point in split().
		return children == null ? null : children[quadrantOf(point)];
	}
	
	/**
	 * Split a node in children according to the locations of its points. Used internally.
	 * A child is created only for a quadrant that receives at least one point.
	 */
	final void split() {
		// A node can be split only once.
		if (children != null) {
			throw new RuntimeException("Internal Error. Error code = " + 2486792);
		}
		
		children = new QuadTreeNode[4];
		for (MercatorNodeBase na : (SortedSet<MercatorNodeBase>) getPoints()) {
			int q = quadrantOf(na.getPoint());
			if (children[q] == null) {
				children[q] = new QuadTreeNode(owner);
				children[q].parent = this;
				children[q].treeLevel = treeLevel + 1;
				children[q].parentPosition = q;
			}
			children[q].getPoints().add(na);
		}
	}
	
	/**
	 * Return the node bounding rectangle.
	 * @return the rectangle.
	 */
	final GeoRect bounds() {
		// Bounds are not stored. Each call walks up to the root and subdivides once per level, so
		// the cost grows with depth.
		if (parent == null) {
			return new GeoRect(new E6Point(89999999, -180000000),
							   new E6Point(-90000000, 179999999));
		} else {
			return parent.bounds().subdivide(parentPosition);			
		}
	}
	
	/**
	 * Return the deepest node containing a point. See also {@link #childFor(E6Point)} and 
	 * {@link #descend(E6Point, E6Point)}.
	 * @param point a point.
	 * @return the deepest node, possibly {@code this}, containing the point if it exists.
	 */
	final QuadTreeNode leafFor(E6Point point) {
		QuadTreeNode node = this;
		if (children != null) {
			QuadTreeNode child = childFor(point);
			if (child != null) {
				node = child.leafFor(point); 
			}
		}
		return node;
	}
	
	/**
	 * Return the cluster size.
	 * @return the size;
	 */
	final int size() {
		return points.size();
	}
	
	/**
	 * Return the tree level corresponding to a node. It is zero at the root
	 * and it is incremented by one at each level.
	 * @return the tree level.
	 */
	final int getDepth() {
		return treeLevel;
	}

	/**
	 * A node is resolved if it has at most one point or if its second point, in the
	 * order of {@link PointComparator}, has a zoom level.
	 * @return true if the node is resolved, false if the node is not resolved.
	 */
	final boolean isResolved() {
		boolean resolved;
		// Points are sorted by PointComparator, so only the second point needs checking.
		if (size() <= 1) {
			resolved = true;
		} else {
			Iterator it = points.iterator();
			it.next(); // Skip the first point.
			MercatorNodeBase next = (MercatorNodeBase) it.next();
			resolved = next.getKey() != null;
		}
		return resolved;
	}
	
	/**
	 * Return the points in the cluster. The cluster
	 * points are sorted according to the {@link PointComparator}.
	 * @return the points.
	 */
	SortedSet getPoints() {
		return points;
	}
	
}
