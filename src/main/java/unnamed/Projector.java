package unnamed;

/**
 * Converts {@link Locatable} objects into {@link Region}s.
 */
public interface Projector {
	
	/**
	 * Convert an instance of {@code Locatable} into a region.
	 * @param locatable the source.
	 * @return the region.
	 */
	Region project(Locatable locatable);
	
	/**
	 * Convert a {@code Projector} into an instance of {@code Locatable}.
	 * @param source the source.
	 * @return the locatable.
	 */
	Locatable convert(Projector source);
	
	/**
	 * Return the origin of the projection.
	 * @return the origin.
	 */
	Locatable getOrigin();

}
