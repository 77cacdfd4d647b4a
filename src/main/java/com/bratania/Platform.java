package com.bratania;

import java.io.File;

/**
 * Facts about the handheld the app runs on.
 */
public class Platform {

    /**
     * True on controllers with the built-in serial port that the COM link uses (/dev/ttyHSL0).
     */
    public static boolean hasSerialPort() {
        return new File("/dev/ttyHSL0").exists();
    }
}
