/*
 * Converts between node pairs and Mercator distances: convert measures the distance to another
 * node, project turns a distance back into a GeoRect centred on this node, and getOrigin returns
 * the special empty rank, which sorts after every ordinary rank and cannot be projected.
 */
package unnamed;

/**
 * node placed by Mercator projection; distances to other nodes are expressed as DistanceRank
 */
public final class MercatorNode extends MercatorNodeBase {
	
	public MercatorNode(final E6Point point) {
		super(point);
	}
	
	/**
	 * project a Locatable onto a containing Region
	 */
	@Override
	public Region project(final Locatable otherSpan) {
		double distance = ((DistanceRank)otherSpan).getDistance();
		
		// Mercator y of the node is ln(tan(lat/2 + π/4)) with latitude in radians; the distance is
		// added and subtracted in y and mapped back with atan(sinh(y)). At the equator, distance
		// 0.01 gives latitudes of about ±572948 and a longitude half-width of 572958.
		double centerY = Math.log(Math.tan(getPoint().getLatE6() / 180000000.0 * Math.PI / 2.0 + Math.PI / 4.0));
		int minLatE6 = (int)Math.ceil(Math.atan(Math.sinh(centerY - distance)) * 180000000.0 / Math.PI);
		int maxLatE6 = (int)Math.ceil(Math.atan(Math.sinh(centerY + distance)) * 180000000.0 / Math.PI);

		final int lngSpanE6 = (int)Math.ceil(distance * 360000000.0 / (2.0 * Math.PI));
		if (lngSpanE6 > 360000000) throw new RuntimeException("Internal error. Error id = 154265762");
		int minLng = getPoint().getLngE6() - lngSpanE6;
		int maxLng = getPoint().getLngE6() + lngSpanE6;
		// A width over 360 degrees becomes the full circle.
		if (maxLng - minLng + 1 > 360000000) {
			minLng = -180000000;
			maxLng =  179999999;
		}
		
		Region result = new GeoRect(minLatE6, maxLatE6, minLng, maxLng);

		if (!result.containsNode(this)) throw new RuntimeException("Internal error. Error id = 145718426");
		
		return result;
	}
	
	
	@Override
	public Locatable convert(Projector other) {
		Locatable result = null;
		if (other instanceof MercatorNode) {
			final MercatorNodeBase node = (MercatorNodeBase)other;
			
			final double lat1 = getPoint().getLatE6() / 180000000.0 * Math.PI;
			final double lat2 = node.getPoint().getLatE6() / 180000000.0 * Math.PI;
			// Distance is Euclidean in Mercator units: the y difference plus a longitude
			// difference taken the short way round, at most π. Two equator nodes one degree apart
			// are π/180 ≈ 0.01745 apart.
			final double dY = Math.abs(
					Math.log(Math.tan(lat1 / 2 + Math.PI / 4)) 
					- 
					Math.log(Math.tan(lat2 / 2 + Math.PI / 4)));

			final double lng1 = getPoint().getLngE6() / 360000000.0 * Math.PI * 2;
			final double lng2 = node.getPoint().getLngE6() / 360000000.0 * Math.PI * 2;
			double dX = Math.abs(lng1 - lng2);
			if (dX > Math.PI) dX = 2 * Math.PI - dX;

			final double distance = Math.sqrt(dX * dX + dY * dY);
			// The primary rank gets the larger zoom, the secondary the smaller.
			int hardZoom = getZoom() >= node.getZoom() ? getZoom() : node.getZoom();
			int softZoom = getZoom() >= node.getZoom() ? node.getZoom() : getZoom();
			result = new DistanceRank(distance, hardZoom, softZoom, false, false);
		} else if (other instanceof PairNode) {
			// A PairNode computes the rank itself; any other Projector throws.
			result = other.convert(this);
		} else {
			throw new RuntimeException("Internal error. Error id = 154216672");
		}
		return result;
	}

	@Override
	public Locatable getOrigin() {
		return new DistanceRank(-1, -1, -1, true, false);
	}
}
