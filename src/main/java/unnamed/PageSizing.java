/*
 * Builds QR module grids with ZXing for one fixed version and error correction level, and computes
 * how many bytes such a code holds, so callers can split data into pages that fit. Both paths map
 * ErrorCorrection to the ZXing level by constant name.
 */
package unnamed;

import android.content.Context;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes of one version and error correction level, holding bytes.
 */
public final class PageSizing {

	private final int version;
	private final ErrorCorrection errorCorrection;

	public PageSizing(final Context context, final int version, final ErrorCorrection errorCorrection) {
		this.version = version;
		this.errorCorrection = errorCorrection;
	}

	/**
	 * Bytes that one code of this version and level holds in byte mode: its data codewords less
	 * the mode indicator and the character count.
	 */
	public static int getDataCapacity(final int version, final ErrorCorrection errorCorrection) {
		final Version v = Version.getVersionForNumber(version);
		final int dataCodewords = v.getTotalCodewords() - v.getECBlocksForLevel(levelOf(errorCorrection)).getTotalECCodewords();
		// For version 1 at L, 26 codewords less 7 for correction leave 19, so (152 - 4 - 8) / 8 =
		// 17 bytes; the integer division drops any partial byte.
		return (dataCodewords * 8 - 4 - Mode.BYTE.getCharacterCountBits(v)) / 8;
	}

	/**
	 * The bytes go in as ISO-8859-1 text without ECI, the QR default for byte mode, so a reader
	 * gives back exactly these bytes. ZXing takes byte mode for any text with a character outside
	 * the alphanumeric set, as every page is: its first byte is a lower-case letter.
	 */
	public boolean[][] encode(final byte[] data) {
		final Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// Pinning the version keeps every page the same size; data too long for it ends in the
		// WriterException below, not in a larger code.
		hints.put(EncodeHintType.QR_VERSION, version);
		try {
			final ByteMatrix matrix = Encoder.encode(new String(data, StandardCharsets.ISO_8859_1),
					levelOf(errorCorrection), hints).getMatrix();
			final boolean[][] modules = new boolean[matrix.getHeight()][matrix.getWidth()];
			for (int row = 0; row < modules.length; row++) {
				for (int col = 0; col < modules[row].length; col++) {
					// ByteMatrix is indexed column first, while the grid is filled row first; 1
					// means dark.
					modules[row][col] = matrix.get(col, row) == 1;
				}
			}
			return modules;
		} catch (final WriterException e) {
			throw new RuntimeException("Internal error: the data does not fit version " + version, e);
		}
	}

	private static ErrorCorrectionLevel levelOf(final ErrorCorrection errorCorrection) {
		// ErrorCorrection constants must carry the same names as ZXing's levels; any other name
		// makes valueOf throw IllegalArgumentException.
		return ErrorCorrectionLevel.valueOf(errorCorrection.name());
	}
}
