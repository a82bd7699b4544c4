/*
 * Checked exception with only a message; both CodeTable methods declare it.
 */
package unnamed;

/**
 * A vector or a code that a code table cannot convert.
 */
public class CodeTableException extends Exception {

	public CodeTableException(String message) {
		super(message);
	}
}
