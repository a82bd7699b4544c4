/*
 * Comparable zoom key; isAtMost tells whether this level is no higher than another.
 */
package unnamed;

public interface ZoomLevel extends Comparable {
	boolean isAtMost(ZoomLevel key);
}
