/*
 * Checked exception with only a message and no cause attached.
 */
package unnamed;

/**
 * Data that cannot be read.
 */
public class DataException extends Exception {

	public DataException(String message) {
		super(message);
	}
}
