package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream of bits which makes use of a byte array
 * to store the bits.
 */
public final class BitStream extends InputStream implements Cloneable {
	/** The data */
	private byte[] data = null;
	
	/** The byte index */
	private	int byteIndex = -1;
	
	/** The bit index. */
	private int bitIndex = -1;
	
	/** The currently written byte */
	private byte currentByte = (byte) 0;
	
	/** A list of parts that can be used to read in sequence */
	private BitStream[] parts = null;
	
	/** Only temporarily used for iterating over the parts. */
	private int partIndex = -1;
	
	/**
	 * Initialize an empty bit stream positioned at the beginning of the data.
	 */
	public BitStream() {
		data = new byte[0];
		byteIndex = 0;
		bitIndex = 0;
	}
		
	/**
	 * Initialize a bit stream on an array of data.
	 * @param data the data.
	 */
	public BitStream(byte[] data) {
		this.data = data;
		byteIndex = 0;
		bitIndex = 0;
	}
	
	/**
	 * Initialize a bit stream on an array of data and
	 * with the first read or write starting from the beginning
	 * or the end of the data.
	 * @param data the data.
	 * @param fromEnd start from the end if true or from the beginning if false.
	 */
	public BitStream(byte[] data, boolean fromEnd) {
		if (!fromEnd) {
			this.data = data;
			byteIndex = 0;
			bitIndex = 0;
		} else {
			this.data = data;
			// Reading starts past the last byte, so reads fail at once. Writes continue from
			// byteIndex onward.
			byteIndex = this.data.length;
			bitIndex = 0;
		}
	}
	
	/**
	 * Read a bit and return it as a boolean.
	 * @return {@code false} for a 0; {@code true} for a 1. 
	 * @throws DataException if unable to read data.
	 */
	private boolean readBit() throws DataException {
		boolean value = true;

		if (data == null) {
			if (parts == null) {
				throw new DataException("empty MDData");
			} else {
				// Skip a sub-stream that is exhausted or null and try the next one. Once every
				// part fails, the exception below is thrown.
				while (partIndex < parts.length) {
					try {
						value = parts[partIndex].readBit();
						return value;
					} catch (DataException e) {
						partIndex++;
					} catch (NullPointerException e) {
						partIndex++;
					}
				}
			}
			
			// All the sub-streams have been exhausted.
			throw new DataException("attempting to read outside MDData");
		} else {		
			// Rolls over to the next byte lazily, just before reading, so byteIndex stays on the
			// byte holding the last bit read.
			if (bitIndex >= 8) {
				bitIndex = 0;
				byteIndex++;
			}
			
			if (byteIndex >= data.length) {
				throw new DataException("attempting to read outside MDData");
			} else {
				// Bits are read most significant first within each byte.
				value = (data[byteIndex] & (1 << (7 - bitIndex++))) != 0;
			}
		}
		
		return value;
	}
	
	/**
	 * Read a multi-bit unit to an {@code int}. 
	 * @param sizeInBits the size of the multi-bit unit of data in bits of data to be read.
	 * @return an {@code int} corresponding to the data read.
	 * @throws DataException if unable to read data.
	 */
	public int readBits(int sizeInBits) throws DataException {	
		int bits = 0;
		
		if (sizeInBits > 32) {
			throw new DataException("sizeInBits bigger than the size of an int");
		} else {
			// The first bit read lands highest. Example: bits 1, 0, 1 read with sizeInBits 3 give
			// 5. A size of 0 or less returns 0 without reading.
			for (int i = sizeInBits - 1; i >= 0; i--) {
				if (readBit()) {
					bits = bits | (1 << i);
				}
			}
		}
		
		return bits;
	}
	
	/**
	 * Write a bit to the stream. The data array is allocated or doubled
	 * when a full byte does not fit.
	 * @param bit the bit to be written.
	 */
	public void writeBit(boolean bit) {
		if (bit) {
			// Bits accumulate in currentByte and reach data only when the byte is full, so data
			// lags by up to seven bits until finish().
			currentByte = (byte) (currentByte | (1 << (7 - bitIndex)));
		}

		bitIndex++;
		if (bitIndex >= 8) {
			// The first full byte allocates 1024 bytes. Later overflows double the array.
			if (data == null || data.length <= 0) {
				data = new byte[1024];
			} else if (byteIndex >= data.length) {
				byte[] increased = new byte[data.length * 2];
				System.arraycopy(data, 0, increased, 0, data.length);
				data = increased;
			}
			data[byteIndex] = currentByte;
			byteIndex++;
			currentByte = (byte) 0;
			bitIndex = 0;
		}
	}
	
	/**
	 * Write a multi-bit non-negative integer to the stream. The number is written in big-endian format
	 * into the stream.
	 * @param num the number to be written to the stream.
	 * @param length the length of the number to be written, in bits.
	 * @return true.
	 */
	public boolean writeBits(int num, int length) {
		if (length > 256) {
			throw new RuntimeException();
		} else if ((length < 32) ? (num >> length != 0) : (num < 0)) {
			// An int shift by 32 or more wraps, so from 32 bits on only the sign is checked.
			throw new RuntimeException();
		}

		for (int j = length - 1; j >= 0; j--) {
			// Writes from the most significant of the length bits down. Example: num 5 with length
			// 3 writes 1, 0, 1. Bits from 32 up are 0.
			writeBit(j < 32 && (num >> j) % 2 != 0);
		}
		
		return true;
	}
	
	/**
	 * Write a multi-bit non-negative {@code long} integer to the stream. The number is written 
	 * into the stream in big-endian order.
	 * @param num the number to be written.
	 * @param length the size of the number, in bits, to be written.
	 * @return true.
	 */
	public boolean writeLong(long num, int length) {
		if (length > 512) {
			throw new RuntimeException();
		} else if (num >> length != 0L) {
			// Same rule for long values: num must fit in length bits.
			throw new RuntimeException();
		}
		for (int j = length - 1; j >= 0; j--) {			
			writeBit((num >> j) % 2L != 0L);
		}
		
		return true;
	}
	
	/**
	 * Return data read/written so far as an array of bytes. If data are referenced
	 * as in a list of sub-streams, then the data are used to compute a vector of bytes.
	 * @return an array of bytes corresponding to data read so far, or for writing
	 * the data stored so far.
	 */
	public final byte[] toByteArray() {
		// A stream built from parts concatenates them once and caches the result in data. From
		// then on, reads use data instead of the parts.
		if (data == null) { 
			int size = 0;
			for (int i = 0; i < parts.length; i++) {
				size += parts[i].toByteArray().length;
			}
			
			data = new byte[size];
			int offset = 0;
			for (int i = 0; i < parts.length; i++) {
				System.arraycopy(parts[i].toByteArray(), 0, data, offset, parts[i].toByteArray().length);
				offset += parts[i].toByteArray().length;
			}
		}
		
		// For a written stream, call finish() first. Otherwise the array still includes unused
		// capacity and lacks the pending partial byte.
		return data;
	}
	
	/**
	 * Finish writing the data. If the bit index is not 0,
	 * then {@link #writeBit(boolean)} is called to pad the last byte with false
	 * bits. The byte array is then shrunk so that it contains exactly the
	 * bytes written.
	 */
	public void finish() {
		if (bitIndex != 0) {
			// Pads with zero bits up to the byte boundary. Example: bitIndex 3 writes 5 zeros.
			int zeros = 8 - bitIndex;
			for (int i = 0; i < zeros; i++) {
				writeBit(false);
			}
		}

		// byteIndex now counts exactly the bytes written, so the array is shrunk to that length.
		byte[] shrunk = new byte[byteIndex];
		System.arraycopy(data, 0, shrunk, 0, shrunk.length);
		data = shrunk;
	}
	
	/**
	 * Append a bit to the stream, as {@link #writeBit(boolean)}.
	 * @param b the bit.
	 */
	public void appendBit(boolean b) {
		writeBit(b);
	}
	
	/**
	 * Utility method to overwrite a specified number of bits at the end
	 * of the data. The written data are written in big endian order.
	 * @param value the value to be written.
	 * @param sizeInBits the size, in bits, of the value to be written.
	 * @return true.
	 */
	public boolean overwriteLong(long value, int sizeInBits) {
		// Number of trailing bytes touched, rounded up. Example: sizeInBits 12 gives 2 bytes.
		int size = sizeInBits / 8 + (sizeInBits % 8 == 0 ? 0 : 1);
		
		BitStream stream = new BitStream();
		if (sizeInBits % 8 != 0) {
			// Keeps the leading bits of the first touched byte that lie outside the overwritten
			// range. Example: sizeInBits 12 keeps the top 4 bits of that byte, written as 4 bits
			// before the 12-bit value.
			stream.writeBits((data[data.length - size] & 0xFF) >> sizeInBits % 8, 8 - sizeInBits % 8);
		}
		stream.writeLong(value, sizeInBits);
		stream.finish();
		// Counts back from data.length, so the array must already end at the last written byte, as
		// it does after finish().
		for (int i = 0; i < size; i++) {
			data[data.length - size + i] = stream.data[i];
		}
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Produce a clone of this object. A new array of data is generated. All numeric fields are copied.
	 * The array of parts is cloned. 
	 */
	@Override
	protected Object clone() {
		BitStream b = null; 
		try {
			b = (BitStream) super.clone();
			
			// data is copied, so writes to the clone do not reach the original. The parts
			// themselves are shared.
			b.data = new byte[data.length];
			System.arraycopy(data, 0, b.data, 0, data.length);
			b.byteIndex = byteIndex;
			b.bitIndex = bitIndex;
			b.parts = parts == null ? null : parts.clone(); // Shallow cloning is OK.
			b.partIndex = partIndex;
		} catch (CloneNotSupportedException e) {
			// Cannot happen: the class is Cloneable.
		}
		return b;
	}

	@Override
	public int read() {
		// Returns -1 once fewer than 8 bits remain, as InputStream requires, and otherwise a value
		// from 0 to 255.
		int i = -1;
		try {
			i = readBits(8);
		} catch (DataException e) {
			// Nothing to do.
		}
		
		return i;
	}

}
