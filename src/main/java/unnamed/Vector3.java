/*
 * Changes only through normalize, which works in place; subtract and the getters leave this vector
 * as it is.
 */
package unnamed;

/**
 * A vector of three doubles.
 */
public final class Vector3 {

	private double x;
	private double y;
	private double z;

	public Vector3(final double x, final double y, final double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	/**
	 * Returns a new vector; this one is left unchanged.
	 */
	public Vector3 subtract(final Vector3 other) {
		return new Vector3(x - other.x, y - other.y, z - other.z);
	}

	/**
	 * Scales this vector to length 1. A zero vector is left as it is.
	 */
	public void normalize() {
		// For example, (3, 0, 4) has length 5 and becomes (0.6, 0, 0.8).
		final double length = Math.sqrt(x * x + y * y + z * z);
		if (length > 0) {
			x /= length;
			y /= length;
			z /= length;
		}
	}
}
