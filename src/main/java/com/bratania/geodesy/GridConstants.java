package com.bratania.geodesy;

/**
 * Fields are static but not final, so any class in the package can reassign them. Each ...Neg
 * value is the exact negation of its A1, A2, B1 or B2 partner.
 */
final class GridConstants {
	// grid files
	static String gridFileEgg97 = "EGG97_QGRJ.GRD";
	static String gridFileKrasovsky = "ETRS89_KRASOVSCHI42_2DJ.GRD";
	static String gridFileStereo30 = "ETRS89_Stereo30_2DJ.GRD";
	static double semiMajorAxisWgs84 = 6378137.0; // [m]
	static double inverseFlatteningWgs84 = 298.257222101;
	static double transformCoeffA1 = 119.7358;
	static double transformCoeffA2 = 31.8051;
	static double transformCoeffB1 = 0.11559991;
	static double transformCoeffB2 = -0.22739706;
	static double transformCoeffA1Neg = -119.7358;
	static double transformCoeffA2Neg = -31.8051;
	static double transformCoeffB1Neg = -0.11559991;
	static double transformCoeffB2Neg = 0.22739706;
	static double polyCoeffA = -32701.361;
	static double polyCoeffB = 13962.1632;
	static double polyCoeffC = 13.97707176;
	static double polyCoeffD = -1006.26886396;
	static double polyCoeffE = 32768.6284;
	static double polyCoeffF = -13802.2702;
	static double polyCoeffG = -13.97689927;
	static double polyCoeffH = 1006.26886393;
}
