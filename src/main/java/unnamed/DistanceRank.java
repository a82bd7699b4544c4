/*
 * Orders node-to-node distances and special marker values, and maps a distance to a zoom level. A
 * rank built with empty set sorts after every rank without that flag, and one built with full set
 * sorts before the others; neither can yield a distance or coordinate. Ordinary ranks sort by
 * distance, then by the zero-distance test, then by primary and then secondary rank.
 */
package unnamed;

public final class DistanceRank implements Locatable {

	// scale used to derive a zoom level from a distance
	private static double zoomFactor = 20.0;
    private double distance = -1.0f;
    private int primaryRank = -1;
    private int secondaryRank = -1;

	private boolean empty = false;
	private boolean full = false;

	public DistanceRank(final double distance, final int primaryRank, final int secondaryRank, final boolean empty, final boolean full) {
		this.distance = distance;
		this.primaryRank = primaryRank;
		this.secondaryRank = secondaryRank;
		this.empty = empty;
		this.full = full;
	}
	
	/**
	 * Casts anchor to DistanceRank, so any other Locatable throws ClassCastException. On equal
	 * distance the rank whose isEmpty holds sorts first, i.e. zero distance with equal primary and
	 * secondary ranks.
	 */
	public int compareRank(final Locatable anchor) {
		int result = -1;
		final DistanceRank rank = (DistanceRank)anchor;
		if (empty && rank.empty) {
			result = 0;
		} else if (empty) {
			result = 1;
		} else if (rank.empty) {
			result =  -1;
		} else {
			if (full && rank.full) {
				result = 0;
			} else if (full) {
				result = -1;
			} else if (rank.full) {
				result = 1;
			} else {
				if (distance != rank.distance) {
					result = (distance < rank.distance ? -1 : 1);
				} else {
					if (isEmpty() && rank.isEmpty()) {
						result = 0;
					} else if (isEmpty()) {
						result = -1;
					} else if (rank.isEmpty()) {
						result = 1;
					} else {
						if (primaryRank != rank.primaryRank) {
							result = (primaryRank < rank.primaryRank ? -1 : 1);
						} else {
							if (secondaryRank != rank.secondaryRank) {
								result = (secondaryRank < rank.secondaryRank ? -1 : 1);
							} else {
								result = 0;
							}
						}
					}
					
				}
			}
		}

		return result;
	}
	
	// getters and setters
	@Override
	public boolean isValid() {
		return empty;
	}

	@Override
	public boolean isOpen() {
		return full;
	}
	
	@Override
	public boolean isEmpty() {
		return distance == 0 && primaryRank == secondaryRank;
	}

	@Override
	public int compareTo(final Object anchor) {
		return compareRank((Locatable)anchor); 
	}
	
	@Override
	public ZoomLevel getCoordinate() {
		ZoomLevel result = null;
		if (empty) throw new RuntimeException("Internal Error. Error id = 1531515");
		if (full) throw new RuntimeException("Internal Error. Error id = 1531533");
		// Example: distance 0.01 gives log2(2π·20/0.01) ≈ 13.6, truncated to 13, minus 7 is level
		// 6; distance 1 gives 6 − 7 = −1, so null is returned.
		int level = (int)(Math.log(2.0 * Math.PI * zoomFactor / distance) / Math.log(2)) - 7;
		if (level > 0) result = new ZoomLevelImpl(level);
		return result;
	}

	public final double getDistance() {
		if (empty || full) throw new RuntimeException("Internal Error. Error id = 174582658");
		return distance;
	}

}
