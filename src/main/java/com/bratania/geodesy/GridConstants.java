package com.bratania.geodesy;

/**
 * Fields are static but not final, so any class in the package can reassign them. Each
 * stereo70Inverse... value is the exact negation of its stereo70 partner.
 */
final class GridConstants {
	// grid files
	static String gridFileEgg97 = "EGG97_QGRJ.GRD";
	static String gridFileKrasovsky = "ETRS89_KRASOVSCHI42_2DJ.GRD";
	static String gridFileStereo30 = "ETRS89_Stereo30_2DJ.GRD";
	static double semiMajorAxisWgs84 = 6378137.0; // [m]
	static double inverseFlatteningWgs84 = 298.257222101;
	static double stereo70OffsetX = 119.7358;
	static double stereo70OffsetY = 31.8051;
	static double stereo70ScalePpm = 0.11559991;
	static double stereo70Rotation = -0.22739706;
	static double stereo70InverseOffsetX = -119.7358;
	static double stereo70InverseOffsetY = -31.8051;
	static double stereo70InverseScalePpm = -0.11559991;
	static double stereo70InverseRotation = 0.22739706;
	static double stereo30OffsetX = -32701.361;
	static double stereo30OffsetY = 13962.1632;
	static double stereo30ScalePpm = 13.97707176;
	static double stereo30Rotation = -1006.26886396;
	static double stereo30InverseOffsetX = 32768.6284;
	static double stereo30InverseOffsetY = -13802.2702;
	static double stereo30InverseScalePpm = -13.97689927;
	static double stereo30InverseRotation = 1006.26886393;
}
