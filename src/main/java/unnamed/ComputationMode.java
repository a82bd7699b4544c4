package unnamed;

/**
 * A possible computation mode.
 */
public enum ComputationMode {
	/**
	 * These constants carry no data. Reordering them changes their ordinal() values.
	 */
	QUADRATIC_COMPUTATION,
	
	SMART_COMPUTATION,
	
	SMART_COMPUTATION_FROM_SCRATCH,
	
	ITERATIVE_COMPUTATION,
	
	NAIVE_AND_FAST;

}
