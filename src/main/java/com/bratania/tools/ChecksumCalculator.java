/*
 * Folds the first length bytes of data into one byte: the running value is rotated left two bits
 * before each byte is XORed in, and rotated once more after the last byte.
 */
package com.bratania.tools;

public class ChecksumCalculator {
    public byte computeChecksum(byte[] data, int length) {
        byte checksum = 0;
        int index = 0;
        while (length > 0) {
            --length;
            checksum = (byte) (this.rotateLeftTwo(checksum) ^ data[index]);
            ++index;
        }
        return this.rotateLeftTwo(checksum);
    }

    // Rotates the unsigned byte value left by two bits.
    public byte rotateLeftTwo(byte b) {
        int v = b;
        if (v < 0) {
            v += 256;
        }
        return (byte) (v >>> 6 | v << 2);
    }
}
