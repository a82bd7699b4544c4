/*
 * Holds two untyped references; getItem and getNode cast them, so each throws ClassCastException
 * unless first is a MarkerItem and second a MapNode (null passes either cast).
 */
package unnamed;

/**
 * An immutable pair: the two ends of a link, or a marker and the node it shows.
 */
public final class Endpoints {

	private final Object first;
	private final Object second;

	public Endpoints(final Object first, final Object second) {
		this.first = first;
		this.second = second;
	}

	public Object getFirst() {
		return first;
	}

	public Object getSecond() {
		return second;
	}

	public MarkerItem getItem() {
		return (MarkerItem) first;
	}

	public MapNode getNode() {
		return (MapNode) second;
	}
}
