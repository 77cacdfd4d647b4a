package com.bratania.software.register;

import com.bratania.base.Crc32;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SerialParser {
    private static int parseHexChecksum(String source){
        if ((source == null) || (source.length() != 3))
            return -1;
        int res;
        try {
            res = Integer.parseInt(source, 16);
        } catch (Exception ex) {
            return -1;
        }
        if (res < 0 || res > 0xFFF)
            res = -1;
        return res;
    }

    /**
     * Parse serial number into prefix, number and checksum.
     * If offset parameter is true, number is converted to offset relative
     * to the standard serial number base.
     */
    public static boolean parseSerial(final String serial, String[] prf,
                                      long[] num, int[] crc, boolean offset) {

        prf[0] = new String("???");
        num[0] = 0;
        crc[0] = 0;

        if (serial == null)
            return false;

        String ser = serial.trim();
        ser = ser.replace(" ", "");
        if (ser.length() != 18)
            return false;

        prf[0] = ser.substring(0, 3);
        if (prf[0].compareToIgnoreCase("") != 0)
            return false;

        crc[0] = parseHexChecksum(ser.substring(15, 18));
        if (crc[0] < 0)
            return false;

        // Calculate 3-byte CRC of first 15 bytes of serial number and compare with what is in serial.
        int cnCRC = (int) Crc32.crc(15, ser.substring(0, 15)
                .toUpperCase(Locale.ENGLISH).getBytes()) & 0xFFF;
        if (crc[0] != cnCRC)
            return false;

        ser = ser.substring(3,15);
        String intPart = ser;
        try {
            num[0] = Long.parseLong(intPart);
        } catch (Exception ex) {
            return false;
        }

        // Numbers below 111111111111 are invalid; optionally convert to an offset from that base
        if (num[0] < 111111111111L)
            return false;
        if (offset)
            num[0] = num[0] - 111111111111L;

        return true;
    }

    /**
     * Check if given serial is valid (without requiring offset conversion).
     */
    public static boolean isValidSerial(String serial) {
        return parseSerial(serial, new String[1], new long[1], new int[1], false);
    }

    private static List splitChunks(String source, int size) {

        List result = new ArrayList();

        for (int i = 0; i < source.length(); i = i + size) {
            int len = i + size;
            if (len > source.length())
                len = source.length();
            result.add(source.substring(i, len));
        }

        return result;
    }

    /**
     * Format serial number into chunks of size "size" separated by spaces
     * if "addSpaces" is true.
     */
    public static String formatSerial(String serial, boolean addSpaces, int size) {

        String sqr = serial;
        if (sqr == null || sqr.isEmpty())
            sqr = "";
        sqr = sqr.trim();
        sqr = sqr.replace(" ", "");
        sqr = sqr.toUpperCase();

        if (addSpaces && size > 1) {
            List chunks = splitChunks(sqr, size);
            String group = "";
            for (String str : (List<String>) chunks) {
                if (!group.isEmpty())
                    group += " ";
                group += str;
            }
            sqr = group;
        }


        return sqr;
    }
}
