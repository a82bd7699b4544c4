/*
 * Latitude/longitude box in microdegrees that may cross the 180th meridian. Both constructors
 * store the north-west and south-east corners, point their longitude reference at the west edge,
 * and derive inclusive spans and a center; range tests then compare normalized longitudes, so an
 * east edge numerically below the west edge counts as wrapped. Methods comparing boxes or points
 * first reset the references of every corner involved, mutating shared E6Point objects, including
 * the other box's corners and the caller's point. quadrantOf and subdivide share quadrant numbers:
 * 0 north-west, 1 north-east, 2 south-west, 3 south-east.
 */
package unnamed;

public final class GeoRect implements Region {

	private E6Point center = null;
	private int latSpan = -1;
	private int lngSpan = -1;
	private E6Point northWest = null;
	private E6Point southEast = null;
	
	public GeoRect(final int minLatE6, final int maxLatE6, final int minLngE6, final int maxLngE6) {
		if (minLatE6 > maxLatE6) throw new RuntimeException("Internal error. Error id = 1476528569");
		// E6Point rejects maxLatE6 of 90000000 or more and wraps both longitudes, so the west edge
		// may end up numerically east of the east edge.
		this.northWest = new E6Point(maxLatE6, minLngE6);
		this.southEast = new E6Point(minLatE6, maxLngE6);
		northWest.setLngReference(getSouthWest().getLngE6());
		southEast.setLngReference(getSouthWest().getLngE6());
		// Spans are inclusive: 10..19 gives 10. For minLng 170000000 and maxLng -170000000 the
		// normalized edges are 170000000 and 190000000, lngSpan is 20000001, and the center
		// longitude 180000000 wraps to -180000000.
		this.latSpan = northWest.getLatE6() - southEast.getLatE6() + 1;
		this.lngSpan = southEast.getNormalizedLng() - northWest.getNormalizedLng() + 1;
		this.center = new E6Point(
				this.southEast.getLatE6() + this.latSpan / 2, 
				this.northWest.getLngE6() + this.lngSpan / 2);
		if (this.latSpan > 180000000 || this.latSpan < 0) throw new RuntimeException("Internal error. Error id = 1574815489");
		if (this.lngSpan > 360000000 || this.lngSpan < 0) throw new RuntimeException("Internal error. Error id = 1574815489");
	}
	
	/**
	 * The given corner objects are stored as they are, so their longitude references change here
	 * and in later calls.
	 */
	public GeoRect(final E6Point northWest, final E6Point southEast) {
		if (southEast.getLatE6() > northWest.getLatE6()) throw new RuntimeException("Internal error. Error id = 127651758");
		this.northWest = northWest;
		this.southEast = southEast;
		this.northWest.setLngReference(getSouthWest().getLngE6());
		this.southEast.setLngReference(getSouthWest().getLngE6());
		this.latSpan = this.northWest.getLatE6() - this.southEast.getLatE6() + 1;
		this.lngSpan = this.southEast.getNormalizedLng() - this.northWest.getNormalizedLng() + 1;
		this.center = new E6Point(
				this.southEast.getLatE6() + this.latSpan / 2, 
				this.northWest.getLngE6() + this.lngSpan / 2);
		if (this.latSpan > 180000000 || this.latSpan < 0) throw new RuntimeException("Internal error. Error id = 1574815489");
		if (this.lngSpan > 360000000 || this.lngSpan < 0) throw new RuntimeException("Internal error. Error id = 1574815489");
	}
	
	/**
	 * A point is inside when its latitude lies in [south, north] and its normalized longitude in
	 * [west, east], all bounds inclusive.
	 */
	private boolean containsPoint(final E6Point point) {
		boolean result = false;
		
		point.setLngReference(getSouthWest().getLngE6());
		northWest.setLngReference(getSouthWest().getLngE6());
		southEast.setLngReference(getSouthWest().getLngE6());
		final int minLat = southEast.getLatE6(); 
		final int maxLat = northWest.getLatE6(); 
		final int minLng = northWest.getNormalizedLng();
		final int maxLng = southEast.getNormalizedLng();
		
		if (point.getLatE6() >= minLat && point.getLatE6() <= maxLat && point.getNormalizedLng() >= minLng && point.getNormalizedLng() <= maxLng) result = true;
		
		return result;
	}
	
	public int quadrantOf(final E6Point point) {
		point.setLngReference(getSouthWest().getLngE6());
		center.setLngReference(getSouthWest().getLngE6());
		
		// A point on the center longitude or latitude counts as east or north.
		final boolean isEast = !(point.getNormalizedLng() < center.getNormalizedLng());
		final boolean isSouth = !(point.getLatE6() >= center.getLatE6());
		
		return (isEast ? 1 : 0) + (isSouth ? 2 : 0);
	}

	@Override
	public Region scale(final float horizontalSpanScaleFactor, final float verticalSpanScaleFactor) {
		// horizontalSpanScaleFactor scales the latitude span and verticalSpanScaleFactor the
		// longitude span. Latitude is kept inside [-90000000, 89999999] by sliding the box; e.g.
		// center 0, span 10000001 and factor 2 give span 20000002 and bounds -10000001..10000000.
		final int scaledLatSpan = Math.min((int)(latSpan * horizontalSpanScaleFactor), 180000000);
		final int scaledMinLat = Math.max(Math.min(center.getLatE6() - scaledLatSpan / 2, 90000000 - scaledLatSpan), -90000000);
		final int scaledMaxLat = Math.min(scaledMinLat + scaledLatSpan - 1, 89999999);
		final int scaledLngSpan = Math.min((int)(lngSpan * verticalSpanScaleFactor), 360000000);
		// Longitude is not clamped; the constructor wraps out-of-range edges through E6Point.
		final int scaledMinLng = center.getLngE6() - scaledLngSpan / 2;
		final int scaledMaxLng = scaledMinLng + scaledLngSpan - 1;
		return new GeoRect(scaledMinLat, scaledMaxLat, scaledMinLng, scaledMaxLng);
	}
	
	@Override
	public Region intersect(final Region other) {
		int resultMinLat, resultMaxLat, resultMinLng, resultMaxLng;
		GeoRect rect = (GeoRect)other;
		northWest.setLngReference(getSouthWest().getLngE6());
		southEast.setLngReference(getSouthWest().getLngE6());
		rect.getNorthWest().setLngReference(getSouthWest().getLngE6());
		rect.getSouthEast().setLngReference(getSouthWest().getLngE6());
		final int minLat1 = getSouthEast().getLatE6();
		final int maxLat1 = getNorthWest().getLatE6();
		final int minLat2 = rect.getSouthEast().getLatE6();
		final int maxLat2 = rect.getNorthWest().getLatE6();
		// The latitude result runs from the lower south edge to the higher north edge of the two
		// boxes.
		resultMinLat = Math.min(minLat1, minLat2);
		resultMaxLat = Math.max(maxLat1, maxLat2);
		if (resultMaxLat < resultMinLat) throw new RuntimeException("Internal error. Error id = 1497574569");
 
		// All four longitudes are normalized against this box's west edge, so minLng1 equals the
		// reference and the other box's edges lie within the following 360 degrees.
		final int minLng1 = getNorthWest().getNormalizedLng();
		final int maxLng1 = getSouthEast().getNormalizedLng();
		final int minLng2 = rect.getNorthWest().getNormalizedLng();
		final int maxLng2 = rect.getSouthEast().getNormalizedLng();

		// The other box lies inside this box's longitude range, unless its east edge normalizes
		// below its west edge; then it wraps past the reference and the full circle is returned.
		if (minLng2 <= maxLng1 && maxLng2 <= maxLng1) {
			if (minLng2 <= maxLng2) {
				resultMinLng = minLng1;
				resultMaxLng = maxLng1;
			} else {
				resultMinLng = -180000000;
				resultMaxLng = 179999999;
			}
		} else if (minLng2 <= maxLng1 && maxLng2 > maxLng1) {
			resultMinLng = minLng1;
			resultMaxLng = maxLng2;
		} else if (minLng2 > maxLng1 && maxLng2 <= maxLng1) {
			resultMinLng = minLng2;
			resultMaxLng = maxLng1;
		} else if (minLng2 > maxLng1 && maxLng2 > maxLng1) {
			if (minLng2 <= maxLng2) {
				int fw1 = minLng2 - maxLng1 + 1; 
				if (fw1 <= 0) throw new RuntimeException("Internal error. Error id = 15748515");
				int bw1 = 360000000 - (maxLng2 - minLng1 + 1) + 2; 
				if (bw1 <= 0) throw new RuntimeException("Internal error. Error id = 15748516");
				if (fw1 <= bw1) {
					resultMinLng = minLng1;
					resultMaxLng = maxLng2;
				} else {
					resultMinLng = minLng2;
					resultMaxLng = maxLng1;
				}
			} else {
				resultMinLng = minLng2;
				resultMaxLng = maxLng2;
			}
		} else {
			resultMinLng = 0;
			resultMaxLng = 0;
		}
				
		return new GeoRect(resultMinLat, resultMaxLat, resultMinLng, resultMaxLng);
	}

	public E6Point getCenter() {
		return center;
	}
	
	/**
	 * Picks a quarter by the quadrantOf numbering; the north and east halves take the extra row or
	 * column when a span is odd. Raw longitudes past 180 degrees are wrapped by E6Point.
	 */
	public GeoRect subdivide(final int quadrant) {
		final boolean isWest = (quadrant % 2 == 0);
		final boolean isNorth = (quadrant <= 1);
		
		final int referenceMin = southEast.getLatE6();

		final int minLat = (isNorth ? referenceMin + latSpan / 2 : southEast.getLatE6());
		final int maxLat = (isNorth ? northWest.getLatE6() : referenceMin + latSpan / 2 - 1);
		final int minLng = (isWest ? northWest.getLngE6() : northWest.getLngE6() + lngSpan / 2);
		final int maxLng = (isWest ? northWest.getLngE6() + lngSpan / 2 - 1 : southEast.getLngE6());

		E6Point newNorthWest = new E6Point(maxLat, minLng);
		E6Point newSouthEast = new E6Point(minLat, maxLng);
		return new GeoRect(newNorthWest, newSouthEast);
	}

	@Override
	public boolean containsNode(MapNode node) {
		return containsPoint(node.getPoint());
	}
	public int getLatSpan() {
		return latSpan;
	}
	/**
	 * True when both corners of this box fall inside other, with every longitude normalized
	 * against other's west edge.
	 */
	public boolean contains(Region other) {
		boolean result = false;
		GeoRect rect = (GeoRect)other;

		southEast.setLngReference(rect.getSouthWest().getLngE6());
		northWest.setLngReference(rect.getSouthWest().getLngE6());
		rect.northWest.setLngReference(rect.getSouthWest().getLngE6());
		rect.southEast.setLngReference(rect.getSouthWest().getLngE6());

		final int minLat = rect.getSouthEast().getLatE6();
		final int maxLat = rect.getNorthWest().getLatE6(); 
		final int minLng = rect.getNorthWest().getNormalizedLng();
		final int maxLng = rect.getSouthEast().getNormalizedLng();
		
		if (northWest.getLatE6() >= minLat
				&& northWest.getLatE6() <= maxLat
				&& northWest.getNormalizedLng() >= minLng
				&& northWest.getNormalizedLng() <= maxLng
				&& southEast.getLatE6() >= minLat
				&& southEast.getLatE6() <= maxLat
				&& southEast.getNormalizedLng() >= minLng
				&& southEast.getNormalizedLng() <= maxLng
				) result = true;
		
		return result;
	}

	public int getLngSpan() {
		return lngSpan;
	}

	/**
	 * Returns the pieces of this box that overlap other, or null when the latitude or longitude
	 * ranges do not meet. Index 1 names the other box and 2 this box; longitudes are normalized
	 * against this box's west edge.
	 */
	public GeoRect[] splitAround(final Region other) {
		GeoRect resultRects[] = null;
		GeoRect rect = (GeoRect)other;
		southEast.setLngReference(getSouthWest().getLngE6());
		northWest.setLngReference(getSouthWest().getLngE6());
		rect.getNorthWest().setLngReference(getSouthWest().getLngE6());
		rect.getSouthEast().setLngReference(getSouthWest().getLngE6());

		final int minLat1 = rect.getSouthEast().getLatE6();
		final int maxLat1 = rect.getNorthWest().getLatE6();
		final int minLng1 = rect.getNorthWest().getNormalizedLng();
		final int maxLng1 = rect.getSouthEast().getNormalizedLng();
		final int minLat2 = getSouthEast().getLatE6();
		final int maxLat2 = getNorthWest().getLatE6();
		final int minLng2 = getNorthWest().getNormalizedLng();
		final int maxLng2 = getSouthEast().getNormalizedLng();
		final int minLat3 = Math.max(minLat2, minLat1);
		final int maxLat3 = Math.min(maxLat2, maxLat1);
		
		if (maxLat3 < minLat3) return null;
		
		// the other rectangle wraps around the longitude reference
		final boolean zero1 = maxLng1 < minLng1;
		
		if (zero1) {
			if (maxLng1 < minLng2) throw new RuntimeException("Internal error. Error id = 15134525429");
			// West piece: from this west edge to the nearer of the two east edges.
			final GeoRect firstRect = new GeoRect(minLat3, maxLat3, minLng2, Math.min(maxLng1, maxLng2));
			// A wrapping other box covers this box's west edge; a second piece exists only if this
			// box reaches the other's west edge again by its own east edge.
			if (maxLng2 >= minLng1) {
				if (maxLng2 < minLng1) throw new RuntimeException("Internal error. Error id = 47854248257");
				resultRects = new GeoRect[] {firstRect, new GeoRect(minLat3, maxLat3, minLng1, maxLng2)};
			} else {
				resultRects = new GeoRect[] {firstRect};
			}
		} else {
			// Neither box wraps: the overlap is one interval from the later west edge to the
			// earlier east edge.
			int minLng3 = Math.max(minLng2, minLng1);
			int maxLng3 = Math.min(maxLng2, maxLng1);
			
			if (maxLng3 < minLng3) return null;
			resultRects = new GeoRect[1];
			resultRects[0] = new GeoRect(minLat3, maxLat3, minLng3, maxLng3);
		}
		
		return resultRects;
	}
	
	/**
	 * Reduces splitAround's result to one Region: null stays null, one piece is returned, and two
	 * pieces are passed to intersect, which returns a box covering both.
	 */
	public Region difference(final Region other) {
		Region resultRect = null;
		
		GeoRect resultRects[] = splitAround(other);
		
		if (resultRects == null) {
			resultRect = null;
		} else if (resultRects.length == 1) {
			resultRect = resultRects[0];
		} else if (resultRects.length != 2) {
			throw new RuntimeException("Internal error. Error id = 314514895");
		} else if (resultRects.length == 2) {
			resultRect = resultRects[0].intersect(resultRects[1]);
		}
		
		return resultRect;
	}

	public final E6Point getNorthWest() {
		return northWest;
	}
	
	/**
	 * Builds a new point on each call, so a reference set on it is lost; callers here only read
	 * its longitude, which is the reference for the whole box.
	 */
	public final E6Point getSouthWest() {
		return new E6Point(southEast.getLatE6(), northWest.getLngE6());
	}

	@Override
	public boolean equals(final Object obj) {
    	boolean result = false;
    	if (obj != null && obj instanceof GeoRect) {
    		final GeoRect rect = (GeoRect)obj;
    		result = (latSpan == rect.latSpan && lngSpan == rect.lngSpan && center.equals(rect.center));
    	}
    	return result;
	}
	
	public final E6Point getSouthEast() {
		return southEast;
	}
}
