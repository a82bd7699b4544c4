/*
 * Area that can be scaled, combined with another and tested for nodes; GeoRect implements it.
 */
package unnamed;

public interface Region {
	Region intersect(Region r1);
	boolean containsNode(MapNode node);
	Region scale(final float delta, final float zoom);
}
