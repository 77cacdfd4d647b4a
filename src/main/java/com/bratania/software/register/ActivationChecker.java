package com.bratania.software.register;

import com.bratania.core.LcgRandom;

import java.util.Date;

/**
 * High level activation helper used by UI code to validate a serial + code.
 */
public class ActivationChecker {

    /**
     * Validate purchase/license code against given serial.
     *
     * @param licKey key string mixed into the seed
     * @param serial serial number string
     * @param code purchase code
     * @param end returns activation end date if provided by license
     * @return {@link LicenseStatus} describing the validation result
     */
    public static LicenseStatus checkCode(String licKey, String serial,
                                          String code, Date[] end) {
        String[] sp = new String[1];
        long[] sn = new long[1];
        int[] crc = new int[1];
        SerialParser.parseSerial(serial, sp, sn, crc, false);
        String key = licKey + String.valueOf(sn[0]) + String.valueOf(340);
        int seed = 0;
        for (int i = 0; i < key.length(); i++)
            seed = (key.charAt(i) * 32 + seed) & 0x7FFFFFFF;
        LcgRandom rng = new LcgRandom(seed);
        KeyBuffer kb = new KeyBuffer();
        for (int i = 0; i < 20; i++) {
            int u = rng.nextInt() % 32;
            kb.chars[i] = CodeCodec.symbols[u];
            rng.setSeed(0x14 ^ rng.nextInt());
        }
        return LicenseValidator.validate(20, kb, code, end);
    }
}
