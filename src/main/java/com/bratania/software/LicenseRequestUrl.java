package com.bratania.software;

/** A licence server request: the page address and its query, joined by toUrl. */
public class LicenseRequestUrl {
	public String url;
	public String query;

	public LicenseRequestUrl(String url, String query) {
		this.url = url;
		this.query = query;
	}

	public String toUrl() {
		return url + "?" + query;
	}
}
