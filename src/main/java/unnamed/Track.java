package unnamed;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * A track is a set of points ({@link TrackPoint}s) that have been collected in a given time interval.
 * Close points with worse accuracy are dropped when the track is built.
 */
public final class Track implements Iterable {
		
	/** The points vector is sorted by date when the associated object is constructed. */
	private final Vector points;
	
	/** The real start of the track collecting interval. */
	private final Date start;
	
	/** The real end of the track collecting interval. */
	private final Date end;
	
	/**
	 * A null or empty builder leaves points, start and end null. Only iterator() handles that
	 * case; the other accessors need a non-empty track.
	 */
	public Track(TrackBuilder builder) {
		if (builder != null && builder.size() > 0) {
			// start and end are the builder's own Date objects, not copies.
			start = builder.getStart();
			end = builder.getEnd();
			points = new Vector();

			// Start by removing duplicates.
			TrackBuilder sorted = null;
			try {
				// Sorting a clone leaves the caller's builder in its original order. The clone
				// copies every point.
				sorted = (TrackBuilder) builder.clone();
			} catch (CloneNotSupportedException e1) {
				// Nothing to do here.
			}
			sorted.sortPoints();
			TrackPoint prev = null;
			for (TrackPoint curr : (Iterable<TrackPoint>) sorted) {
				boolean add = true;
				// Compare against the last kept point while they are within 60 seconds. Lower
				// accuracy values win: a more accurate current point drops the kept one and is
				// checked again against the new last point. Example: kept point at 0 s with
				// accuracy 10, current point at 30 s with accuracy 5, so the kept one is removed.
				while (prev != null && Math.abs(curr.getTimestamp().getTime() - prev.getTimestamp().getTime()) < 60000) {
					if (curr.getAccuracy() < prev.getAccuracy()) {
						if (points.size() > 0) {
							points.removeElementAt(points.size() - 1);
						} else {
							throw new RuntimeException("Internal error. Error id = " + 2672572);
						}
					} else if (curr.getAccuracy() == prev.getAccuracy() && Math.abs(curr.getTimestamp().getTime() - prev.getTimestamp().getTime()) <= 8000) {
						if (points.size() > 0) {
							points.removeElementAt(points.size() - 1);
						} else {
							throw new RuntimeException("Internal error. Error id = " + 2762572);
						}
					} else {
						// Reached with equal accuracy 8 to 60 seconds apart, where the current
						// point is kept, or with a less accurate current point, which is dropped.
						add = !(curr.getAccuracy() > prev.getAccuracy());
						break;
					}
					
					if (points.size() > 0) {
						prev = (TrackPoint) points.elementAt(points.size() - 1);
					} else {
						prev = null;
					}
				}
				
				if (add) {
					points.add(curr);
					prev = curr;
				}
			}

			// Sort by time and then by quality.
			if (points.size() > 0) {
				Collections.sort(points, new TrackComparator(this)); 
			} else {
				throw new RuntimeException("Internal error. Error id = " + 4576942);
			}
		} else {
			points = null;
			start = null;
			end = null;
		}
	}
	
	/**
	 * Return the size of this track. The size is the number of points in the track.
	 * @return the size of the track (that is, the number of points).
	 */
	public int getPointCount() {
		return points.size();
	}
	
	/**
	 * Return the i-th point in this track. The points are sorted by time and then by quality.
	 * @param i the point index.
	 * @return the point requested.
	 */
	public TrackPoint getPoint(int i) {
		return (TrackPoint) points.elementAt(i);
	}
	
	/**
	 * Return the end of the collecting interval for this track.
	 * @return the collecting interval end, chronologically.
	 */
	public Date getEnd() {
		return end;
	}
	
	@Override
	public Iterator iterator() {
		return points == null ? new Vector().iterator() : points.iterator();
	}
}
