package unnamed;

/**
 * Four constants with no data; ordinals run L, M, Q, H.
 */
public enum ErrorCorrection {
	L,

	M,
	
	Q,
	
	H;
}
