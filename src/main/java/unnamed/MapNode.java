/*
 * Tree node holding a fixed E6Point plus a zoom key, a parent link and a lazily created child
 * list; addChild sets both links together and getRoot walks parent links to the top.
 */
package unnamed;

import java.util.ArrayList;

public abstract class MapNode {
	
	private E6Point point = null;
	public MapNode(final E6Point point) {
		this.point = point;
	}
	public final E6Point getPoint() {
		return point;
	}
	
	private E6Point fallbackPoint = null;
	
	private ZoomLevel key = null;
	private MapNode parent = null;
	private ArrayList children = null;
	protected void setChildren(final ArrayList children) {
		this.children = children;
	}
	protected void setParent(final MapNode parent) {
		this.parent = parent;
	}
	protected void setKey(final ZoomLevel key) {
		this.key = key;
	}
	public final ZoomLevel getKey() {
		return key;
	}
	protected void addChild(final MapNode node) {
		if (children == null) children = new ArrayList();
		children.add(node);
		node.setParent(this);
	}
	/**
	 * 
	 * 
	 * @return null if this is the root node
	 */
	public final MapNode getParent() {
		return parent;
	}
	public final MapNode getRoot() {
		MapNode result = this;
		// Stops at the node whose parent is null; a lone node is its own root.
		for (MapNode temp = getParent(); temp != null; temp = temp.getParent()) result = temp;
		return result;
	}
}
