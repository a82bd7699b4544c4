/*
 * Integer zoom level; comparisons subtract levels, so 3 against 5 gives -2 and isAtMost is true. A
 * null other counts as lower.
 */
package unnamed;

public final class ZoomLevelImpl
implements ZoomLevel {

	private int level = 1;
	
	public ZoomLevelImpl(final int level) {
		this.level = level;
	}
		
	@Override
	public boolean isAtMost(final ZoomLevel other) {
		return compareLevel(other) <= 0;
	}
	
	public int compareLevel(final ZoomLevel other) {
		return other == null ? 1 : level - ((ZoomLevelImpl)other).level;
	}
	
	@Override
	public int compareTo(final Object other) {
		return compareLevel((ZoomLevel)other);
	}
}
