/*
 * Immutable microdegree coordinate with a mutable longitude reference used only for range tests:
 * getNormalizedLng shifts the stored longitude into the 360-degree window starting at that
 * reference, which GeoRect resets before comparing edges.
 */
package unnamed;

import com.google.android.maps.GeoPoint;

public final class E6Point {

	private int lngReference = -180000000;
	
	private final int latE6;
	private final int lngE6;
	
	public E6Point(final int latE6, final int lngE6) {
		if ((latE6 < -90000000) || (latE6 >= 90000000)) {
			throw new RuntimeException("Internal error. Error id = 154236556");
		}
		this.latE6 = latE6;
		
		// Wraps longitude into [-180000000, 179999999]; e.g. 190000000 becomes -170000000 and
		// -190000000 becomes 170000000.
		int lng = (lngE6 % 360000000);
		if (lng > 179999999) lng -= 360000000;
		if (lng < -180000000) lng += 360000000;
		this.lngE6 = lng; 
	}

	public final int getLatE6() {
		return latE6;
	}

	public final void setLngReference(final int lngReference) {
		this.lngReference = lngReference;
	}
	
	public final int getLngE6() {
		return lngE6;
	}
	
	/**
	 * With reference 170000000, a stored -170000000 comes back as 190000000.
	 */
	public final int getNormalizedLng() {
		int lng = lngE6;
		for (; lng < lngReference; lng += 360000000);
		for (; lng - lngReference >= 360000000; lng -= 360000000);
		return lng;
	}
	
    public GeoPoint toGeoPoint() {
        return new GeoPoint(latE6, lngE6); 
    }
    
    @Override
    public boolean equals(final Object obj) {
    	boolean result = false;
    	if (obj != null && obj instanceof E6Point) {
    		final E6Point point = (E6Point)obj;
    		result = (latE6 == point.latE6 && lngE6 == point.lngE6);
    	}
    	return result;
    }

    /**
     * Matches equals, so lngReference is not used either.
     */
    @Override
    public int hashCode() {
    	return 31 * latE6 + lngE6;
    }
}
