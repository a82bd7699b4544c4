/*
 * PinLayer reports resizes as PAN too, since only these two kinds exist.
 */
package unnamed;

/**
 * What changed on the map since the pin layer last drew it.
 */
public enum MapEvent {
	PAN,
	ZOOM
}
