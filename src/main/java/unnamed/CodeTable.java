/*
 * Both conversions report input they cannot handle with CodeTableException rather than with a
 * sentinel value.
 */
package unnamed;

/**
 * Converts between directions on the unit sphere and integer codes.
 */
public interface CodeTable {

	long encode(Vector3 vector) throws CodeTableException;

	Vector3 decode(long code) throws CodeTableException;
}
