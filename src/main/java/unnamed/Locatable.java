package unnamed;

/**
 * A comparable object with a location.
 */
public interface Locatable extends Comparable {
	/**
	 * Test if the location is valid.
	 * @return true if the object is valid, false otherwise.
	 */
	public boolean isValid();

	/**
	 * Test if the location is open.
	 * @return true if the object is open, false otherwise (closed).
	 */
	public boolean isOpen();

	/**
	 * Test if the location is empty.
	 * @return true if the object is empty, false otherwise (non-empty).
	 */
	public boolean isEmpty();
	
	/**
	 * Return the coordinate of this object.
	 * @return the coordinate.
	 */
	public ZoomLevel getCoordinate();

}
