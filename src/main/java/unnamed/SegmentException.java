package unnamed;

/**
 * A point of a track that cannot be encoded.
 */
public class SegmentException extends RuntimeException {
}
