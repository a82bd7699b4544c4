package unnamed;

import java.util.Comparator;

/**
 * Used to impose an ordering of track points, first by time and then by quality.
 */
class TrackComparator implements Comparator {
	final Track track;
	
	TrackComparator(Track track) {
		this.track = track;
	}
	
	public int compareByTime(TrackPoint p0, TrackPoint p1) {
		int c = p0.getTimestamp().compareTo(p1.getTimestamp());
		// Equal timestamps order by ascending quality. The subtraction assumes quality values far
		// from int overflow.
		return c == 0 ? p0.getQuality() - p1.getQuality() : c;
	}
	
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByTime((TrackPoint) arg0, (TrackPoint) arg1);
	}
}
