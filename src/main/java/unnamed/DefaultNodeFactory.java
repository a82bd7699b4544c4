/*
 * Turns a track point into a MercatorNode, truncating degrees to microdegree ints, e.g. 1.5
 * becomes 1500000.
 */
package unnamed;

public class DefaultNodeFactory implements NodeFactory {

	@Override
	public MapNode createNode(TrackPoint point) {
		return new MercatorNode(
				new E6Point(
						(int)(point.getLatitude() * 1E6), 
						(int)(point.getLongitude() * 1E6)
				)
		);
	}

}
