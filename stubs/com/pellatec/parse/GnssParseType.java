/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

public enum GnssParseType {
    GNSS_PARSE_ASCII_NMEA, GNSS_PARSE_ASCII_SOKKIA, GNSS_PARSE_BINARY_TRIMBLE, GNSS_PARSE_BINARY_NOVATEL
}
