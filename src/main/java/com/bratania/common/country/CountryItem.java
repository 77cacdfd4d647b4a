package com.bratania.common.country;

/** One country of the operator and server lists: its ISO 3166 alpha-3 code and its name. */
public class CountryItem {
	public String code;
	/** The same code, under the name the operator list reads. */
	public String countryCode;
	public String name;

	public CountryItem(String code, String name) {
		this.code = code;
		this.countryCode = code;
		this.name = name;
	}
}
