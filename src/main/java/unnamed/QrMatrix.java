/*
 * Keeps the given array without copying it; getSize counts rows, and isDark takes row then column.
 */
package unnamed;

/**
 * The modules of a square QR code, true for dark.
 */
public final class QrMatrix {

	private final boolean[][] modules;

	public QrMatrix(final boolean[][] modules) {
		this.modules = modules;
	}

	public int getSize() {
		return modules.length;
	}

	public boolean isDark(final int row, final int col) {
		return modules[row][col];
	}
}
