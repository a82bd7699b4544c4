package unnamed;

import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.Date;

/**
 * A point on the unit sphere, stored as latitude and longitude, as a vector (x, y, z)
 * and as a code, together with a time. Each {@link SkyBody} has a {@code parent}, relative to
 * which its time offset is computed, and an {@code anchor}.
 */
public final class SkyBody {
	
	/** The reference body whose code is stored without reflection. */
	private static SkyBody earth = null;
	
	/** The {@link SkyBody} of the default {@code observer}. */
	private static SkyBody observer = null;
	
	/** The {@link SkyBody} specifying North pole */
	private static SkyBody northPole = null;
	
	/** The {@link SkyBody} specifying South pole */
	private static SkyBody southPole = null;
	
	/** The table used to convert between vectors and codes. */
	private static CodeTable cache = null;
	
	/** A mask applied to the code when it is written. */
	private static long mask = 0;
	
	/** The time step, in milliseconds, used for time offsets. */
	private static int stepMillis = 1000;
	
	static {
		mask = 17592186044415L;
		
		cache = new SizedCodeTable(20);
		Calendar defCalendar = Calendar.getInstance();
		defCalendar.setTimeInMillis(0); // Jan 1, 1970
		Date dateDef = defCalendar.getTime();
		
		// All four bodies are created before any setReferences call, so the references passed
		// below are never null.
		earth = new SkyBody();
		observer = new SkyBody();
		northPole = new SkyBody();
		southPole = new SkyBody();
		
		// earth's parent is itself, so its time offset is zero.
		earth.setCode(mask);
		earth.setReferences(earth, southPole);
		earth.setTime(dateDef);
		
		observer.setAngles(48.85888888888889, 2.2958333333333334);
		observer.setReferences(observer, southPole); 
		observer.setTime(dateDef);
		
		northPole.setVector(0, 0, 1);
		northPole.setReferences(observer, southPole);
		northPole.setTime(dateDef);
		
		southPole.setVector(0, 0, -1);
		southPole.setReferences(observer, southPole);
		southPole.setTime(dateDef);
		
		// Update order matters. reflectAt subtracts earth's vector, so earth is decoded first. The
		// poles reflect about observer, so observer's vector must be set before theirs.
		earth.updateFromCode();
		observer.updateFromAngles();
		northPole.updateFromVector();
		southPole.updateFromVector();
		
		// Compute the offsets between each time and the time of the parent.
		// All four bodies share one time, so every offset computed here is 0.
		earth.computeOffset();
		observer.computeOffset();
		northPole.computeOffset();
		southPole.computeOffset();
	}
	
	/** The longitude of the {@link SkyBody}, in degrees. */
	private double longitude = 0;
	
	/** The latitude of the {@link SkyBody}, in degrees. */
	private double latitude = 0;

	/** The x coordinate of the unit vector pointing to the {@link SkyBody}. */
	private double x = 0.0;

	/** The y coordinate of the unit vector pointing to the {@link SkyBody}. */
	private double y = 0.0;
	
	/** The z coordinate of the unit vector pointing to the {@link SkyBody}. */
	private double z = 0.0;

	
	/** The code associated to the {@link SkyBody}. */
	private long code = -1;
	
	/** The time associated with the {@link SkyBody}. */
	private Date time;
	
	/** The time offset from the time of the parent, in steps of {@link #stepMillis}. */
	private long offset = -1;
	
	/** The {@link SkyBody} parent, to whose time the offset is relative. */
	private SkyBody parent = null;
	
	/** An {@link SkyBody} acting as an anchor. */
	private SkyBody anchor = null;
	
	private SkyBody() {
	}
	
	/**
	 * Create a {@link SkyBody} from a time offset and a code.
	 * @param newOffset the time offset relative to the parent.
	 * @param newCode the code.
	 * @param newParent the parent, or {@code null} for the default.
	 * @param newAnchor the anchor, or {@code null} for the default.
	 */
	public SkyBody(long newOffset, long newCode, SkyBody newParent, SkyBody newAnchor) {
		// References go first: updateFromCode reflects about parent and anchor, and computeTime
		// reads the parent's time.
		setReferences(newParent, newAnchor);
		setCode(newCode);
		setOffset(newOffset);
		updateFromCode();
		computeTime();
	}
	
	/**
	 * Create a {@link SkyBody} from a time and angles.
	 * @param newTime the time.
	 * @param newLat the latitude.
	 * @param newLon the longitude.
	 * @param newParent the parent, or {@code null} for the default.
	 * @param newAnchor the anchor, or {@code null} for the default.
	 */
	public SkyBody(Date newTime, double newLat, double newLon, SkyBody newParent, SkyBody newAnchor) {
		// setTime must precede computeOffset, which reads both this body's time and the parent's.
		setReferences(newParent, newAnchor);
		setAngles(newLat, newLon);
		setTime(newTime);
		updateFromAngles();
		computeOffset();
	}
	
	/**
	 * Reflect a vector about the unit vector from the {@code earth} to {@code reference}.
	 * 
	 * @param referenceStart the vector to be reflected.
	 * @param reference the body defining the reflection axis.
	 * @param other not used.
	 * @return the reflected vector.
	 */
	public static Vector3 reflectAt(Vector3 referenceStart, SkyBody reference, SkyBody other) {
		// The axis runs from earth's position to the reference body. The other argument is
		// ignored.
		Vector3 vl = reference.getVector().subtract(earth.getVector());
		vl.normalize();
		
		// Reflection matrix 2 v v^T - I about the unit vector v.
		Matrix3 m = new Matrix3();
		// Diagonal entries are 2v² − 1, written as v² − (1 − v²). Example: v = (1, 0, 0) gives
		// diag(1, −1, −1).
		m.m00 = vl.getX() * vl.getX() - (1 - vl.getX() * vl.getX());
		m.m01 = vl.getX() * vl.getY() * 2;
		m.m02 = vl.getX() * vl.getZ() * 2;
		
		m.m10 = m.m01;
		m.m11 = vl.getY() * vl.getY() - (1 - vl.getY() * vl.getY());
		m.m12 = vl.getY() * vl.getZ() * 2;
		
		m.m20 = m.m02;
		m.m21 = m.m12;
		m.m22 = vl.getZ() * vl.getZ() - (1 - vl.getZ() * vl.getZ());

		// A reflection applied twice gives back the original vector, so reflectInverseAt undoes
		// this one.
		return m.multiply(referenceStart);
	}

	/**
	 * Set the time step used for offsets.
	 * @param newStepMillis the new step, in milliseconds.
	 */
	public static final void setStepMillis(int newStepMillis) {
		// The step is shared by all bodies. Offsets computed under one step value are misread
		// under another.
		stepMillis = newStepMillis;
	}

	/**
	 * Write a {@link SkyBody} to a {@link BitStream}.
	 * @param stream the stream to write.
	 * @param field the {@link SkyBody} to be written.
	 */
	public static void writeTo(BitStream stream, SkyBody field) {
		// 80 bits in all: 32 for the offset, 4 zero bits and 44 for the masked code. writeLong
		// throws if the offset is negative or needs more than 32 bits, or if the masked code needs
		// more than 44.
		stream.writeLong(field.getOffset(), 32);
		stream.writeLong(0L, 4);
		stream.writeLong(field.getCode() ^ mask, 44);
	}
	
	/** 
	 * Update the {@code parent} and {@code anchor} of the {@link SkyBody}, using default values
	 * when parameters are {@code null}.
	 * @param newParent the new {@code parent} of the {@link SkyBody}. If {@code null}, assumed to be 
	 * the {@code observer}.
	 * @param newAnchor the new {@code anchor} of the {@link SkyBody}. If {@code null}, assumed
	 * to be one of the two poles.
	 * @throws InvalidParameterException if only the parent is {@code null}.
	 */
	private final void setReferences(SkyBody newParent, SkyBody newAnchor) {
		// Assume observer if new parent is null.
		if (newParent == null) {
			
			// In this case anchor must be null too.
			if (newAnchor == null) {
				// Both null selects the defaults. A null parent with an explicit anchor is
				// rejected.
				newParent = observer;
				newAnchor = southPole;
			} else {
				throw new InvalidParameterException();
			}
		} else {
			if (newAnchor == null) {
				// The default anchor is the pole opposite the parent's hemisphere. Latitude 0
				// counts as above the horizon.
				if (newParent.isAboveHorizon()) {
					newAnchor = southPole;
				} else {
					newAnchor = northPole;
				}
			}
		}
		
		parent = newParent;
		anchor = newAnchor;
	}

	/**
	 * Convert latitude and longitude into a unit vector.
	 * @param lat the latitude.
	 * @param lon the longitude.
	 * @return the unit vector pointing towards (lat, lon) from the sphere's centre.
	 */
	public static double[] toUnitVector(double lat, double lon) {
		double[] vl = new double[3];
		// x and y come from the longitude scaled by cos(lat), and z from sin(lat).
		double cosLat = Math.cos(AngleUtils.toRadians(lat));
		vl[0] = cosLat * Math.cos(AngleUtils.toRadians(lon));
		vl[1] = cosLat * Math.sin(AngleUtils.toRadians(lon));
		vl[2] = Math.sin(AngleUtils.toRadians(lat));
		
		return vl;
	}
	
	/**
	 * Convert a unit vector to latitude and longitude.
	 * @param x the x component.
	 * @param y the y component.
	 * @param z the z component.
	 * @return the vector containing the corresponding latitude, longitude (in this order).
	 */
	public static double[] toAngles(double x, double y, double z) {
		double[] latLon = new double[2];
		double lat = Math.asin(z);
		latLon[0] = AngleUtils.toDegrees(lat);
		double cosLat = Math.cos(lat);
		if (!(x < y)) {
			// Ratios are clamped to [-1, 1] so rounding slightly past 1 cannot make asin or acos
			// return NaN.
			double lonFromSin = Math.asin(Math.max(Math.min(y / cosLat, 1), -1));
			// With x negative, the asin result is mirrored into the left half-plane. This keeps
			// the longitude within [-180, 180].
			latLon[1] = AngleUtils.toDegrees(x < 0 ? (lonFromSin > 0 ? Math.PI : -Math.PI) - lonFromSin : lonFromSin);
		} else {
			double lonFromCos = Math.acos(Math.max(Math.min(x / cosLat, 1), -1));
			// acos gives [0, 180] degrees, and the sign of y picks the half.
			latLon[1] = AngleUtils.toDegrees(y < 0 ? -lonFromCos : lonFromCos);
		}
		
		return latLon;
	}

	/**
	 * Convert a vector to a code.
	 * @param x the x component.
	 * @param y the y component.
	 * @param z the z component.
	 * @return the code of the vector, or -1 if it cannot be computed.
	 */
	public static long toCode(double x, double y, double z) {
		// -1 marks a vector the table cannot encode.
		long code = -1;
		try {
			code = cache.encode(new Vector3(x, y, z));
		} catch (CodeTableException e) {
			// Keep -1.
		}
		
		return code;
	}

	/**
	 * Apply the inverse (transposed) reflection of {@link #reflectAt(Vector3, SkyBody, SkyBody)}.
	 * 
	 * @param referenceStart the vector to be reflected.
	 * @param reference the body defining the reflection axis.
	 * @param other not used.
	 * @return the reflected vector.
	 */
	public static Vector3 reflectInverseAt(Vector3 referenceStart, SkyBody reference, SkyBody other) {
		Vector3 vl = reference.getVector().subtract(earth.getVector());
		vl.normalize();
		
		// Reflection matrix 2 v v^T - I about the unit vector v.
		Matrix3 m = new Matrix3();
		m.m00 = vl.getX() * vl.getX() - (1 - vl.getX() * vl.getX());
		m.m01 = vl.getX() * vl.getY() * 2;
		m.m02 = vl.getX() * vl.getZ() * 2;
		
		m.m10 = m.m01;
		m.m11 = vl.getY() * vl.getY() - (1 - vl.getY() * vl.getY());
		m.m12 = vl.getY() * vl.getZ() * 2;
		
		m.m20 = m.m02;
		m.m21 = m.m12;
		m.m22 = vl.getZ() * vl.getZ() - (1 - vl.getZ() * vl.getZ());

		return m.transpose().multiply(referenceStart);
	}

	/**
	 * Set the latitude and longitude.
	 * @param newLat the new latitude.
	 * @param newLon the new longitude.
	 */
	private final void setAngles(double newLat, double newLon) {
		latitude = newLat;
		longitude = newLon;
	}

	/**
	 * Return the vector components relative to a given code.
	 * 
	 * @param code the code of a vector.
	 * @return the components [x, y, z], or zeros if the code cannot be decoded.
	 */
	public static double[] fromCode(long code) {
		// A code the table cannot decode yields the zero vector, not an exception.
		double[] components = new double[3];
		try {
			Vector3 vl = cache.decode(code);
			components[0] = vl.getX();
			components[1] = vl.getY(); 
			components[2] = vl.getZ(); 
		} catch (CodeTableException e) {
			// Keep zeros.
		}
		return components;
	}

	/**
	 * Set the vector pointing to the {@link SkyBody}.
	 * @param newX the new x of the unit vector pointing to the {@link SkyBody}.
	 * @param newY the new y of the unit vector pointing to the {@link SkyBody}.
	 * @param newZ the new z of the unit vector pointing to the {@link SkyBody}.
	 */
	private final void setVector(double newX, double newY, double newZ) {
		x = newX;
		y = newY;
		z = newZ;
	}

	/**
	 * Set the code for the {@link SkyBody}.
	 * @param id the new code.
	 */
	private final void setCode(long id) {
		code = id;
	}

	/**
	 * Checks if the latitude is non negative.
	 * @return true if the latitude of the {@link SkyBody} is non negative.
	 */
	private final boolean isAboveHorizon() {
		return latitude >= 0;
	}
	
	/** 
	 * Update the angles and the code from the vector. The code is computed from
	 * the vector reflected with respect to {@code parent}.
	 */
	private void updateFromVector() {
		double[] angles = toAngles(x, y, z);
		setAngles(angles[0], angles[1]);
		
		Vector3 vr = reflectAt(new Vector3(x, y, z), parent, anchor);
		setCode(toCode(vr.getX(), vr.getY(), vr.getZ()));						   
	}
	
	/** 
	 * Update the vector and the code from the angles. The code is computed from
	 * the vector reflected with respect to {@code parent}.
	 */
	private void updateFromAngles() {
		double[] vector = toUnitVector(latitude, longitude);
		setVector(vector[0], vector[1], vector[2]);
		Vector3 vr = reflectAt(new Vector3(x, y, z), parent, anchor); 
		setCode(toCode(vr.getX(), vr.getY(), vr.getZ()));		
	}
	
	/** 
	 * Update the vector and the angles from the code. The decoded vector is
	 * reflected back, except for the {@code earth}.
	 */
	private void updateFromCode() {
		double[] vr = fromCode(code);
		Vector3 vrNew;
		// earth is decoded without reflection. Its parent is itself, and the axis earth minus
		// earth would be zero.
		if (this == earth) {
			vrNew = new Vector3(vr[0], vr[1], vr[2]);
		} else {
			vrNew = reflectInverseAt(new Vector3(vr[0], vr[1], vr[2]), parent, anchor);
		}
		setVector(vrNew.getX(), vrNew.getY(), vrNew.getZ());

		// Make sure that angle coordinates are also updated.
		double[] angles = toAngles(x, y, z);
		setAngles(angles[0], angles[1]);
	}
		
	/**
	 * Compute the offset between the time of the {@link SkyBody} and the time of its parent,
	 * rounded to steps of {@link #stepMillis}.
	 */
	private void computeOffset() {
		Calendar rCalendar = Calendar.getInstance();
		rCalendar.setTime(parent.time);
		long refTime = rCalendar.getTimeInMillis();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		long thisTime = calendar.getTimeInMillis();
		
		// Take the positive part only.
		long dTime = 0;
		// A time before the parent's gives offset 0, never a negative one.
		if (thisTime >= refTime) {
			dTime = thisTime - refTime;
		}
		
		// Offsets do not depend on anchors.
		int stepHalf = stepMillis / 2;
		// Rounds to the nearest step, with an exact half rounding down. Example with stepMillis
		// 1000: 2500 ms gives 2, and 2501 ms gives 3.
		long intOffset = dTime / stepMillis;
		intOffset += (dTime % stepMillis > stepHalf ? 1 : 0);
		offset = intOffset;
	}
	
	/**
	 * Compute time from the offset and the time of the parent.
	 */
	private void computeTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parent.time);
		long startTime = calendar.getTimeInMillis();
		// Uses the current stepMillis, so setStepMillis changes the time decoded from an existing
		// offset. A round trip loses up to half a step.
		long newTime = startTime + offset * stepMillis;
		time = new Date(newTime);
	}
	
	/**
	 * Return the parent of this {@link SkyBody}.
	 * @return the parent of this {@link SkyBody}.
	 */
	public final SkyBody getParent() {
		return parent;
	}
	
	/**
	 * Set the offset.
	 * @param newOffset the new offset.
	 */
	public final void setOffset(long newOffset) {
		offset = newOffset;
	}

	/**
	 * Set the time to a copy of the given date.
	 * @param newTime the new time.
	 */
	public final void setTime(Date newTime) {
		// Stores a copy, so later changes to the caller's Date do not move this body. A null
		// argument throws.
		time = (Date) newTime.clone();
	}

	/**
	 * Return the anchor of this {@link SkyBody}.
	 * @return the anchor of this {@link SkyBody}.
	 */
	public final SkyBody getAnchor() {
		return anchor;
	}
	
	/**
	 * Return the vector pointing to this point.
	 * @return the vector.
	 */
	public final Vector3 getVector() {
		return new Vector3(x, y, z);
	}
	
	/**
	 * Return the longitude of this {@link SkyBody}.
	 * @return the longitude.
	 */
	public final double getLongitude() {
		return longitude;
	}
	
	/**
	 * Return the latitude of this {@link SkyBody}.
	 * @return the latitude.
	 */
	public final double getLatitude() {
		return latitude;
	}
	
	/**
	 * Return the code of this {@link SkyBody}.
	 * @return the code.
	 */
	public final long getCode() {
		return code;
	}
	
	/**
	 * Return a copy of the time of this {@link SkyBody}.
	 * @return the time.
	 */
	public final Date getTime() {
		// Returns a copy, so callers cannot change the stored time.
		return (Date) time.clone();
	}
	
	/**
	 * Return the offset between the time of this {@link SkyBody} and the time of its parent,
	 * in steps of {@link #stepMillis}.
	 * @return the offset.
	 */
	public final long getOffset() {
		return offset;
	}
}
