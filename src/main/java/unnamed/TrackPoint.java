package unnamed;

import java.util.Date;
import java.util.Random;

/**
 * A {@link TrackPoint} is a location fix. It stores the following information:
 * (longitude, latitude, time), together with accuracy, quality and source.
 */
public final class TrackPoint implements Cloneable, Comparable {
	
	/** When longitude is known. */
	private boolean longitudeKnown = false;
	
	/** When latitude is known. */
	private boolean latitudeKnown = false;
	
	/* ********************************************************* */
	// This section contains direct data.
	/* ********************************************************* */
	
	/** The longitude of a collected fix. */
	private double longitude = -1.0;
	
	/** The latitude of a collected fix. */
	private double latitude = -1.0;

	/** The timestamp. */
	private Date timestamp = null;

	/** Accuracy. */
	private float accuracy = -1.0F;

	/** Quality. */
	private int quality = -1;

	/* ********************************************************* */
	// This section is relative data, relative to other points.
	/* ********************************************************* */

	/** The difference in longitude between this point and another. */
	private double longitudeOffset = -1.0;
	
	/** The difference in latitude between this point and another. */
	private double latitudeOffset = -1.0;
	
	/** A reference {@link TrackPoint} to which longitude and latitude differences are relative. */
	private TrackPoint longitudeRef = null;

	/** The difference in time between this point and another. */
	private long timeOffset = -1;
	
	/** A reference {@link TrackPoint} to which the time offset is relative. */
	private TrackPoint timeRef = null;
	
	/* ********************************************************* */
	// Dates without accessors; they are copied when cloning.
	/* ********************************************************* */
	private Date lowerDate = null;
	private Date upperDate = null;
	
	/** The source of the data. */
	private int source;
	
	/**
	 * Initialize a new {@link TrackPoint} from direct data.
	 * 
	 * @param longitude the longitude where the fix has been recorded.
	 * @param latitude the latitude where the fix has been recorded.
	 * @param time the time at which the fix has been recorded.
	 * @param accuracy the accuracy of the location.
	 */
	public TrackPoint(double longitude, double latitude, Date time, float accuracy) {
		// Direct data.
		longitudeKnown = true;
		// Direct data makes both coordinates known, so the getters never consult reference points
		// for this point.
		latitudeKnown = true;
		this.longitude = longitude;
		this.latitude = latitude;
		this.timestamp = time;
		this.accuracy = accuracy;
		// Points built here always start with this fixed source. setSource can change it later.
		this.source = 61380;
	}
	
	/**
	 * @return the longitude.
	 */
	public final double getLongitude() {
		// Relative points resolve lazily: the offset is added to the reference's longitude, which
		// may itself resolve recursively, and the result is cached. Without a reference this
		// throws.
		if (!longitudeKnown) {
			if (longitudeRef != null) {
				longitude = longitudeOffset + longitudeRef.getLongitude();
				longitudeKnown = true;
			} else {
				throw new RuntimeException("unable to compute longitude");
			}
		}
		
		return longitude;
	}
	
	/**
	 * Compare two time stamps.
	 * @param pt2 another {@code TrackPoint}.
	 * @return compare the timestamps of {@code this} and {@code pt2}.
	 */
	public int compareTimes(TrackPoint pt2) {
		// Reads this point's timestamp field without resolving it, so a relative point must have
		// called getTimestamp() before being compared. The other point is resolved.
		return timestamp.compareTo(pt2.getTimestamp());
	}

	/**
	 * Set the source of this track point.
	 * @param source the source.
	 */
	public final void setSource(int source) {
		this.source = source;
	}
	
	/**
	 * @return the latitude.
	 */
	public final double getLatitude() {
		if (!latitudeKnown) {
			if (longitudeRef != null) {
				// Latitude uses the same reference point as longitude.
				latitude = latitudeOffset + longitudeRef.getLatitude();
				latitudeKnown = true;
			} else {
				throw new RuntimeException("unable to compute latitude");
			}
		}
		
		return latitude;
	}
	
	/** 
	 * Set the quality of this {@link TrackPoint}.
	 * @param quality the quality.
	 * @see Track#Track(TrackBuilder)
	 */
	public final void setQuality(final int quality) {
		this.quality = quality;
	}
	
	/**
	 * @return the timestamp at which the point has been collected.
	 */
	public final Date getTimestamp() {
		if (timestamp == null) {
			if (timeRef != null) {
				// Reads the reference's timestamp field directly rather than calling
				// getTimestamp(). The reference must therefore already have a timestamp, because a
				// relative reference is not resolved here.
				timestamp = new Date(timeOffset + timeRef.timestamp.getTime());
			} else {
				throw new RuntimeException("unable to compute timestamp");
			}
		}
		
		return timestamp;
	}
	
	/**
	 * Make a deep copy of the current object. 
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// References are cloned recursively, so a clone of a relative point owns a copy of its
		// whole reference chain.
		TrackPoint c = (TrackPoint) super.clone();
		if (c.timestamp != null) {
			c.timestamp = (Date) c.timestamp.clone(); 
		}
		
		if (c.longitudeRef != null) {
			c.longitudeRef = (TrackPoint) c.longitudeRef.clone();
		}
		
		if (c.timeRef != null) {
			c.timeRef = (TrackPoint) c.timeRef.clone();
		}
		
		if (c.lowerDate != null) {
			c.lowerDate = (Date) c.lowerDate.clone();
		}
		
		if (c.upperDate != null) {
			c.upperDate = (Date) c.upperDate.clone();
		}
		
		return c;
	}

	/**
	 * Provides a default comparison of points by timestamp.
	 * @param o the other point in the comparison.
	 * @return the result of the comparison.
	 */
	@Override
	public int compareTo(Object o) {
		return compareTimes((TrackPoint) o);
	}
	
	/**
	 * Used to get the source of this track point.
	 * @return the source of the point.
	 */
	public final int getSource() {
		return source;
	}

	/**
	 * @return the accuracy.
	 */
	public final float getAccuracy() {
		// Lower values count as better when Track drops close points.
		return accuracy;
	}

	/**
	 * @return the quality.
	 */
	public final int getQuality() {
		return quality;
	}

	public static Date epoch =  new Date(1321704978846l);
	
	/**
	 * Fixed seed, so the sequence is the same on every run. The instance is shared by all users.
	 */
	public static Random random = new Random(424);
}
