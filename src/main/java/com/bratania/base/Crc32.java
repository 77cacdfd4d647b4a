/*
 * Computes a CRC-32 style checksum over the first count bytes of buffer with the reflected
 * polynomial 0xEDB88320, each table entry computed on demand, starting from 0 with no final
 * inversion.
 */
package com.bratania.base;

public class Crc32 {

	public static long crc(long count, byte[] buffer) {

		int length = (int) count;
		int offset = 0;
		long crc32 = 0;

		while (count-- != 0) {
			if (offset < length) {
				try {
					crc32 = ((crc32 >> 8) & 0x00FFFFFF) ^
							crcTableEntry(((int) crc32 ^ buffer[offset]) & 0xFF);
				} catch (Exception e) {
					e.printStackTrace();
				}
				offset++;
			}
		}
		return crc32;
	}

	private static byte[] emptyBytes = {};

	private static long crcTableEntry(int index) {

		long value = index;

		for (int i = 8; i > 0; i--) {
			if ((value & 1) == 1)
				value = (value >> 1) ^ 0xEDB88320L;
			else
				value >>= 1;
		}
		return value;
	}
}
