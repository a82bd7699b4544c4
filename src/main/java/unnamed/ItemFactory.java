/*
 * Creates the marker item OverlayDiffer shows for a node that has no marker yet.
 */
package unnamed;

public interface ItemFactory {
	MarkerItem createItem(MapNode node);
}
