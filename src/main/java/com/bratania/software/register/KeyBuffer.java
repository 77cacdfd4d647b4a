package com.bratania.software.register;

/**
 * Fixed-size key buffer containing the raw key characters used as input
 * by the codec algorithms.
 */
public final class KeyBuffer {
    /** Key characters. */
    public char[] chars = new char[20];
}
