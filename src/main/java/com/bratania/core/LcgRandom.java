/*
 * Linear congruential generator: each step multiplies the 64-bit seed by a fixed constant, adds
 * one and masks off the sign bit.
 */
package com.bratania.core;

public final class LcgRandom {
	private long seed;

	public LcgRandom() {
		setSeed(1L);
	}

	public LcgRandom(long value) {
		setSeed(value);
	}

	public void setSeed(long value) {
		seed = value;
		nextLong();
	}

	public int nextInt() {
		seed *= 22695477L;
		++seed;
		return (int) (seed & 0x7FFFFFFFL);
	}

	public long nextLong() {
		seed *= 22695477L;
		++seed;
		return (seed & 0x7FFFFFFFFFFFFFFFL);
	}

	/**
	 * Returns 0 when max is 0; otherwise nextInt is scaled by the constant, multiplied by max - 1
	 * and truncated.
	 */
	public int nextIndex(int max) {
		return (max == 0) ? 0 : (int) ((nextInt() * 4.656612875245797E-10) * (max - 1));
	}
}
