/*
 * Static bit helpers: a right shift that clears sign-extended bits, and a 16-bit CRC over bytes.
 */
package unnamed;

public class BitUtils {
	public static int arithmeticShiftRight(int x, int a) {
		if (x >= 0) {
			return x >> a;
		} else {
			// Adds 2^(32-a), so -8 shifted by 1 gives 2147483644, the same as -8 >>> 1.
			return (x >> a) + (2 << ~a);
		}
	}
	
	public static int crc16(byte[] mdData) {
		int crc = 0; 
		for (int i = 0; i < mdData.length; i++) {
			crc = crc ^ mdData[i] << 8;
			for (int j = 0; j < 8; j++) {
				// Polynomial 0x1021, start value 0, most significant bit first; the mask keeps 16
				// bits.
				crc = 0xFFFF & ((crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1);
			}
		}
		
		return crc;
	}

}
