package com.bratania.software.register;

import com.bratania.core.LcgRandom;

/**
 * Utility class that performs encoding and validation of activation code
 * for the given key. Low-level only - doesn't include verification of the serial.
 */
public class CodeCodec {
    /** Set of symbols used to build key buffers. */
    public static final char[] symbols = "".toCharArray();
    private static final char[] symbolTable = "".toCharArray();

    /**
     * Returns index of symbol in symbol table or -1 if not found.
     *
     * @param c character to look for
     * @return index or -1
     */
    private static int indexOfSymbol(char c) {
        int pos = "".indexOf(c);
        return pos < 0 ? -1 : pos;
    }

    /**
     * Transform the key buffer into a code (or validate provided buffer)
     * according to mode. Returns true if operation completed and code matches for validation modes.
     *
     * @param kb key buffer (20 symbols)
     * @param mode operation mode; -2147483646 and -2147483645 validate a supplied code
     * @param cb code buffer to write or read from provided code
     * @param exp expiry information when used with modes that expire
     * @return true if operation succeeded
     */
    public static boolean transform(KeyBuffer kb, int mode, CodeBuffer cb, ExpiryInfo exp) {
        int dgt = cb.mode;

        // Validation modes keep the code already stored in the buffer
        if (mode != -2147483646 && mode != -2147483645)
            cb.reset();
        cb.mode = dgt;

        boolean fail = kb.chars == null || kb.chars.length != 20;
        if (fail)
            return false;

        // Verify key symbols - ensure each symbol is in the symbols table
        for (int i = 0; !fail && i < 20; i++) {
            int idx = indexOfSymbol(kb.chars[i]);
            if (idx < 0)
                fail = true;
        }
        if (fail)
            return false;

        // Compute 'values' array based on key symbols and buffer mode
        long[] values = new long[20];
        for (int i = 0; i < 20; i++)
            values[i] = ((  kb.chars[0] + kb.chars[19] + dgt) << (i % 4)) +
                    ((  kb.chars[2] + kb.chars[17]) << (i % 3)) +
                    ((  kb.chars[4] + kb.chars[15] + dgt) << (i % 4)) +
                    ((  kb.chars[6] + kb.chars[13]) << (i % 3)) +
                    ((  kb.chars[8] + kb.chars[11] + dgt) << (i % 4)) +
                    ((  kb.chars[10] + kb.chars[9]) << (i % 3)) +
                    ((  kb.chars[12] + kb.chars[7] + dgt) << (i % 4)) +
                    ((  kb.chars[14] + kb.chars[5]) << (i % 3)) +
                    ((  kb.chars[16] + kb.chars[3] + dgt) << (i % 4)) +
                    ((  kb.chars[18] + kb.chars[1]) << (i % 3));

        LcgRandom rng = new LcgRandom();
        // Further mix 'values' using LCG and key symbols
        for (int i = 0; i < 20; i++) {
            int u = (kb.chars[i] << 4);
            long tmp = values[i] + i;
            rng.setSeed(tmp);
            for (int j = i + 1; j < 20; j++)
                values[j] ^= (dgt + rng.nextIndex(u));
        }


        // Process chain of characters depending on mode
        switch (mode) {
            case -2147483646:
            case -2147483645: {
                if (mode == -2147483646) {
                    if (cb.chars[0] != "".charAt(0) ||
                            cb.chars[1] != "".charAt(1) ||
                            cb.chars[2] != "".charAt(2) ||
                            cb.chars[3] != "".charAt(3))
                        return false;
                } else {
                    if (cb.chars[0] != "".charAt(0) ||
                            cb.chars[1] != "".charAt(1) ||
                            cb.chars[2] != "".charAt(2) ||
                            cb.chars[3] != "".charAt(3))
                        return false;
                }
                rng.setSeed(cb.chars[4] * 777 + cb.chars[19]);
                for (int i = 5; i < 19; i++) {
                    int u = indexOfSymbol(cb.chars[i]);
                    if (u < 0) {
                        fail = true;
                        break;
                    }
                    u -= rng.nextInt();
                    u = u % 32;
                    if (u < 0)
                        u += 32;
                    cb.chars[i] = symbolTable[u];
                }
                if (fail)
                    return false;
                for (int i = 4; i < 17; i++) {
                    rng.setSeed((values[i % 5] + values[i]) ^ i);
                    if (cb.chars[i] != symbolTable[rng.nextInt() % 32]) {
                        fail = true;
                        break;
                    }
                }
                if (fail)
                    return false;
                rng.setSeed((values[2] + values[17]) ^ 17);
                int u = indexOfSymbol(cb.chars[17]);
                if (u < 0)
                    return false;
                u -= rng.nextInt();
                u = u % 32;
                if (u < 0)
                    u += 32;
                if (u < 1 || u > 12)
                    return false;
                exp.month = (short) u;
                rng.setSeed((values[2] + values[18]) ^ 18);
                u = indexOfSymbol(cb.chars[18]);
                if (u < 0)
                    return false;
                exp.year = (short) (u + 2017);
                rng.setSeed((values[4] + values[19]) ^ 19);
                u = indexOfSymbol(cb.chars[19]);
                if (u < 0)
                    return false;
                u -= rng.nextInt();
                u = u % 32;
                if (u < 0)
                    u += 32;
                if (u < 1 || u > 24)
                    return false;
                exp.weeks = (short) u;
                return true;
            }

            case 0: {
                for (int i = 0; i < 20; i++) {
                    rng.setSeed(values[i] + i);
                    cb.chars[i] = symbolTable[rng.nextInt() % 32];
                }
            }
            break;

            case 1: {
                cb.chars[0] = "".charAt(0);
                cb.chars[1] = "".charAt(1);
                cb.chars[2] = "".charAt(2);
                cb.chars[3] = "".charAt(3);
                for (int i = 4; i < 20; i++) {
                    rng.setSeed((values[i % 4] + values[i]) ^ i);
                    cb.chars[i] = symbolTable[rng.nextInt() % 32];
                }
            }
            break;

            case 2:
            case 3: {
                if (mode == 2) {
                    cb.chars[0] = "".charAt(0);
                    cb.chars[1] = "".charAt(1);
                    cb.chars[2] = "".charAt(2);
                    cb.chars[3] = "".charAt(3);
                } else {
                    cb.chars[0] = "".charAt(0);
                    cb.chars[1] = "".charAt(1);
                    cb.chars[2] = "".charAt(2);
                    cb.chars[3] = "".charAt(3);
                }
                for (int i = 4; i < 17; i++) {
                    rng.setSeed((values[i % 5] + values[i]) ^ i);
                    cb.chars[i] = symbolTable[rng.nextInt() % 32];
                }
                rng.setSeed((values[2] + values[17]) ^ 17);
                cb.chars[17] = symbolTable[(exp.month + rng.nextInt()) % 32];
                rng.setSeed((values[2] + values[18]) ^ 18);
                if (exp.year < 2017)
                    cb.chars[18] = symbolTable[rng.nextInt() % 32];
                else {
                    int u = exp.year - 2017;
                    u = u % 32;
                    cb.chars[18] = symbolTable[u];
                }
                rng.setSeed((values[4] + values[19]) ^ 19);
                cb.chars[19] = symbolTable[(exp.weeks + rng.nextInt()) % 32];
                rng.setSeed(cb.chars[4] * 777 + cb.chars[19]);
                for (int i = 5; i < 19; i++) {
                    int u = indexOfSymbol(cb.chars[i]);
                    u += rng.nextInt();
                    u = u % 32;
                    cb.chars[i] = symbolTable[u];
                }
            }
            break;
        }

        return true;
    }
}
