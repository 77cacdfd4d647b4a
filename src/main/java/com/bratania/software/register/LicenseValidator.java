/*
 * Validates a 20-character activation code against a key buffer and maps the outcome to a
 * LicenseStatus. The code's prefix selects a path. Unprefixed and fixed codes are regenerated from
 * the key through CodeCodec.transform and compared whole. The other two prefixed kinds are decoded
 * from the supplied text into a start month, year and week count, which are then checked against
 * the current date.
 */
package com.bratania.software.register;

import java.util.Calendar;
import java.util.Date;

/**
 * Stateless helper that validates codes given the provided key.
 */
public final class LicenseValidator {
    /**
     * mode is copied into the code buffer and mixed into every value the codec derives, so it must
     * match the mode the code was made with; end[0] receives the expiry date only when a timed
     * code's window has started and not yet ended.
     */
    public static LicenseStatus validate(int mode, KeyBuffer kb,
                                         String code, Date[] end) {
        // Normalize input to uppercase
        String ucode = code.toUpperCase();

        // Codes are exactly 20 characters long
        boolean lengthOK = ucode.length() == 20;

        boolean valid = false;
        boolean expired = false;
        // st stays kcrNotValid unless the second switch upgrades it, so a wrong length or any
        // failed check returns kcrNotValid.
        LicenseStatus st = LicenseStatus.kcrNotValid;
        CodeBuffer cb = new CodeBuffer();
        cb.mode = mode;

        if (lengthOK) {
            int ops = 0;
            boolean isFixed = ucode.startsWith("");
            boolean isLimited = ucode.startsWith("");
            boolean isTimed = ucode.startsWith("");
            // Prefixes are tested in this order and the first match wins; ops stays 0 when none
            // matches, which selects the plain retail path.
            if (isFixed) {
                ops = 1;
            } else if (isLimited) {
                ops = 2;
            } else if (isTimed) {
                ops = 3;
            }

            // Check validity against calculated or expected patterns.
            switch (ops) {
                case 0:
                case 1:
                    // Modes 0 and 1 build a whole code from the key alone and never touch expiry
                    // data, so exp can be null; the code passes only if it equals the generated
                    // text exactly.
                    valid = CodeCodec.transform(kb, ops, cb, null);
                    if (valid)
                        valid = ucode.equals(cb.asString());
                    break;

                case 2:
                case 3: {
                    ExpiryInfo exp = new ExpiryInfo();
                    cb.chars = ucode.toCharArray();
                    // 0x80000000 | ops gives -2147483646 for ops 2 and -2147483645 for ops 3, the
                    // modes in which transform keeps and decodes the supplied code; a copy is
                    // passed because decoding rewrites its symbols in place.
                    valid = CodeCodec.transform(kb, 0x80000000 | ops,
                            cb.copy(), exp);
                    if (valid) {
                        Date now = new Date();
                        // first is midnight on day 1 of the decoded start month in local time;
                        // expired here only means that this start has been reached.
                        Date first = new Date(exp.year - 1900, exp.month - 1, 1);
                        expired = first.compareTo(now) <= 0;
                        if (expired) {
                            first = new Date(exp.year - 1900, exp.month - 1, 1);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(first);
                            // The window is weeks * 7 days from the start, e.g. weeks 4 adds 28
                            // days; once the window's end has passed, valid turns false and the
                            // expired flag decides the status.
                            cal.add(Calendar.DATE, exp.weeks * 7);
                            first = cal.getTime();
                            valid = !first.before(now);
                            if (valid)
                                end[0] = first;
                        }
                    }
                }
                break;

                default:
                    valid = false;
                    break;
            }

            switch (ops) {

                case 1:
                    if (valid)
                        st = LicenseStatus.kcrValidLimited;
                    else {
                        // If the fixed code fails for the caller's key, it is regenerated in mode
                        // 1 from this fixed digit key buffer and accepted as limited on an exact
                        // match.
                        KeyBuffer kbs = new KeyBuffer();
                        kbs.chars[0] = '0';
                        kbs.chars[1] = '0';
                        kbs.chars[2] = '0';
                        kbs.chars[3] = '0';
                        kbs.chars[4] = '0';
                        kbs.chars[5] = '0';
                        kbs.chars[6] = '0';
                        kbs.chars[7] = '0';
                        kbs.chars[8] = '0';
                        kbs.chars[9] = '0';
                        kbs.chars[10] = '0';
                        kbs.chars[11] = '0';
                        kbs.chars[12] = '0';
                        kbs.chars[13] = '0';
                        kbs.chars[14] = '0';
                        kbs.chars[15] = '0';
                        kbs.chars[16] = '2';
                        kbs.chars[17] = '0';
                        kbs.chars[18] = '1';
                        kbs.chars[19] = '7';
                        CodeCodec.transform(kbs, 1, cb, null);
                        if (ucode.equals(cb.asString()))
                            st = LicenseStatus.kcrValidLimited;
                    }
                    break;

                case 2:
                case 3:
                    // A timed code whose start month is still ahead keeps valid true and reports
                    // kcrValidTimed without setting end.
                    if (valid)
                        st = LicenseStatus.kcrValidTimed;
                    else if (expired)
                        st = LicenseStatus.kcrExpired;
                    break;

                default:
                    // Reached for ops 0; a failed match leaves kcrNotValid.
                    if (valid)
                        st = LicenseStatus.kcrValidRetail;
                    break;
            }
        }

        return st;
    }
}
