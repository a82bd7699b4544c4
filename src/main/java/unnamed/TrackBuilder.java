package unnamed;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * A {@code TrackBuilder} is a collection of {@link TrackPoint}s, not necessarily sorted
 * in any specific order. A {@link TrackBuilder} contains a vector 
 * of points and the start and end of the track collecting interval.
 */
public final class TrackBuilder implements Cloneable, Iterable {
	/** The points that are composing the track (collected data) */
	private Vector points;

	/** The real start of the track collecting interval. */
	private Date start;
	
	/** The real end of the track collecting interval. */
	private Date end;
	
	/**
	 * Initialize a track builder. A track builder is used to collect points
	 * before building a {@link Track}.
	 * @param start the start of the track builder collecting interval (chronologically).
	 * @param end the end of the track builder collecting interval (chronologically).
	 */
	public TrackBuilder(long start, long end) {
		// Points stay in insertion order until sortPoints() is called.
		points = new Vector();
		this.start = new Date(start);
		this.end = new Date(end);
	}

	/**
	 * Return the size of the track. The size is the number of points in the track.
	 * @return the size of the track (the number of points).
	 */
	public int size() {
		return points.size();
	}
	
	/**
	 * Add a {@link TrackPoint} (location fix) to the track.
	 * @param pt the {@link TrackPoint} to be added. 
	 */
	public void addPoint(TrackPoint pt) {
		points.add(pt);
	}

	/**
	 * @return the end
	 */
	public Date getEnd() {
		return end;
	}
	
	/**
	 * Sort in place the vector of points by their natural order (timestamp).
	 */
	public void sortPoints() {
		// Sorts by TrackPoint.compareTo, which compares timestamps. The sort is stable, so points
		// with equal timestamps keep their insertion order. Every point needs its own timestamp
		// field set.
		Collections.sort(points);
	}
	
	/**
	 * Returns the stored Date itself. Track keeps this same object.
	 */
	public Date getStart() {
		return start;
	}
	
	/**
	 * Make a copy of the current object. 
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Each point and both dates are cloned, so sorting or changing the copy leaves this
		// builder untouched.
		TrackBuilder trackBuilder = (TrackBuilder) super.clone();
		if (trackBuilder.points != null) {
			trackBuilder.points = new Vector(); 
			for (int i = 0; i < points.size(); i++) {
				trackBuilder.points.add(((TrackPoint) points.elementAt(i)).clone());
			}
		}
		
		if (trackBuilder.start != null) {
			trackBuilder.start = (Date) trackBuilder.start.clone();
		}
		
		if (trackBuilder.end != null) {
			trackBuilder.end = (Date) trackBuilder.end.clone();
		}
		
		return trackBuilder;
	}

	@Override
	public Iterator iterator() {
		return points.iterator();
	}
}
