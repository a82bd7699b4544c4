/*
 * Creates the map node for a recorded track point; DefaultNodeFactory makes MercatorNodes.
 */
package unnamed;

public interface NodeFactory {

	public MapNode createNode(TrackPoint point);

}
