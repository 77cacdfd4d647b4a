package com.bratania.software;

/**
 * Licence server settings: the product's id there and the address of the server (this machine's
 * stand-in by default).
 */
public class LicenseConstants {
	/** Id of the licence manager product on the licence server. */
	public static final int lidLicenseManager = 1;
	/** Address of the licence server's registration page. */
	public static String licenseServerUrl = "http://127.0.0.1:8765/register";
}
