package unnamed;

/**
 * A marker shown by the pin layer. Markers keep identity equality, since OverlayDiffer uses them
 * as map keys.
 */
public interface MarkerItem {
}
