package com.bratania.software.register;

/**
 * Fixed-size buffer that holds a transformed activation code represented
 * internally as chars and an operational mode.
 * Used by codec routines to accumulate symbols.
 */
public final class CodeBuffer implements Cloneable {
    /** Mode indicator for the buffer contents. */
    public int mode = 0;
    /** Internal character array storing per-symbol values. */
    public char[] chars = null;

    public CodeBuffer() {
        reset();
    }

    /** Reset buffer to initial empty state. */
    public void reset() {
        mode = 0;
        chars = new char[20];
    }

    /**
     * Convert internal char array to a String representation (without separators).
     *
     * @return string representation of characters
     */
    public String asString() {
        return new String(chars);
    }

    /**
     * Return a deep copy of this buffer.
     *
     * @return copied CodeBuffer
     */
    public CodeBuffer copy() {
        try {
            CodeBuffer clone = (CodeBuffer) super.clone();
            clone.chars = this.chars.clone();
            return clone;
        } catch (CloneNotSupportedException cnse) {
            // This should never happen because Object and array are Cloneable.
            throw new RuntimeException(cnse);
        }
    }
}
