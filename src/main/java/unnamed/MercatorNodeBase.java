/*
 * MapNode with a zoom, an owning PairNode and a span, implementing Projector; its overrides only
 * forward to MapNode, with addChild made public.
 */
package unnamed;

import java.util.ArrayList;

public abstract class MercatorNodeBase extends MapNode implements Projector {

	/**
	 * Stays -1 until setZoom is called.
	 */
	private int zoom = -1;
	private PairNode owner = null;
	private Locatable span = null;
	
	public MercatorNodeBase(final E6Point point) {
		super(point);
	}
	
	final void setZoom(final int zoom) {
		this.zoom = zoom;
	}
	
	@Override
	protected void setChildren(final ArrayList children) {
		super.setChildren(children);
	}
	
	@Override
	protected void setParent(final MapNode parent) {
		super.setParent(parent);
	}
	
	@Override
	protected void setKey(final ZoomLevel key) {
		super.setKey(key);
	}
	
	final void setOwner(final PairNode owner) {
		this.owner = owner;
	}

	@Override
	public void addChild(final MapNode node) {
		super.addChild(node);
	}
	
	public final void setSpan(final Locatable span) {
		this.span = span;
	}
	
	/**
	 * Nodes are equal when zooms match, both or neither have a parent, the parents share a zoom,
	 * and the keys compare equal or are both null; the point is not compared. Parents must be
	 * MercatorNodeBase, or the cast throws ClassCastException.
	 */
	@Override
	public boolean equals(final Object object) {
		if (!(object instanceof MercatorNodeBase)) {
			return false;
		}
		final MercatorNodeBase parent = (MercatorNodeBase)getParent();
		final MercatorNodeBase objectParent = (MercatorNodeBase)((MercatorNodeBase)object).getParent();
		final ZoomLevel key = getKey();
		final ZoomLevel objectKey = ((MercatorNodeBase)object).getKey();

		return 
			!(object instanceof MercatorNodeBase) ? 
			false : 
			zoom != ((MercatorNodeBase)object).zoom ? 
			false :
			parent != null && objectParent == null ?
			false : 
			parent == null && objectParent != null ?
			false : 
			parent != null && objectParent != null && parent.zoom != objectParent.zoom ?
			false : 
			key != null && objectKey == null ?
			false : 
			key == null && objectKey != null ?
			false : 
			key == null || objectKey == null || key.compareTo(objectKey) == 0;
	}
	
	public final int getZoom() {
		return zoom;
	}
	
	public final PairNode getOwner() {
		return owner;
	}

	public final Locatable getSpan() {
		return span;
	}
	
	@Override
	public String toString() {
		// The text is just the zoom number, e.g. "12".
		return zoom + "";
	}

}
