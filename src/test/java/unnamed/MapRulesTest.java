/*
 * Checks the geometry the map pins rest on, without Android: splitting one GeoRect around another
 * that wraps in longitude, projecting a MercatorNode to a region, node equality, and how a
 * ClusterSet's viewport shrinks after a removal.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

/** The rules the map's pins rest on: regions, projections and the clustered item set. */
public class MapRulesTest {

  @Test
  public void overlapsStayInsideTheRectangleAndFarProjectionsCoverTheCircle() {
    GeoRect box = new GeoRect(0, 10000000, 0, 20000000);
    // From 170 degrees east round to 30 degrees east: it wraps round this box's west edge.
    GeoRect wrapping = new GeoRect(0, 10000000, 170000000, 30000000);
    // The wrapping rectangle runs past 180 degrees and back to 30 east, covering all of the box's
    // 0 to 20 degrees. So one piece comes back, with the box's full longitude span.
    GeoRect[] pieces = box.splitAround(wrapping);
    assertEquals(1, pieces.length);
    assertEquals(box.getLngSpan(), pieces[0].getLngSpan());

    MercatorNode node = new MercatorNode(new E6Point(0, 100000000));
    // At this distance rank the projected region spans the full 360 degrees of longitude and still
    // contains the node it came from.
    GeoRect reach = (GeoRect) node.project(new DistanceRank(3.5, 0, 0, false, false));
    assertTrue(reach.containsNode(node));
    assertEquals(360000000, reach.getLngSpan());
  }

  @Test
  public void aNodeIsNeverEqualToNullOrToAnotherType() {
    MercatorNode node = new MercatorNode(new E6Point(0, 0));
    assertFalse(node.equals(null));
    assertFalse(node.equals("node"));
  }

  @Test
  public void theViewportKeepsAnItemSharingALatitudeWithARemovedOne() {
    ClusterSet set = new ClusterSet(new DefaultNodeFactory());
    MercatorNode removed = new MercatorNode(new E6Point(10000000, 0));
    MercatorNode kept = new MercatorNode(new E6Point(10000000, 5000000));
    set.addAll(Arrays.asList(removed, kept));
    // After the node at longitude 0 is removed, the viewport shrinks to the kept point alone: both
    // edges at latitude 10 degrees and the west edge at 5 degrees.
    set.remove(removed);
    GeoRect viewport = (GeoRect) set.getViewport();
    assertEquals(10000000, viewport.getSouthEast().getLatE6());
    assertEquals(10000000, viewport.getNorthWest().getLatE6());
    assertEquals(5000000, viewport.getNorthWest().getLngE6());
  }
}
