/*
 * Set of nodes that OverlayDiffer queries for those to show at a zoom within a viewport.
 */
package unnamed;

import java.util.Set;

public interface NodeSet extends Set {

	Iterable queryNodes(ZoomLevel zoom, Region viewport);

	Region getViewport();

}
