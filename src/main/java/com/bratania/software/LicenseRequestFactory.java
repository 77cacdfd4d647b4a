package com.bratania.software;

/** Builds the licence server request for a product; callers add their fields to the query. */
public class LicenseRequestFactory {
	public static LicenseRequestUrl create(int productId) {
		return new LicenseRequestUrl(LicenseConstants.licenseServerUrl, "lid=" + productId);
	}
}
