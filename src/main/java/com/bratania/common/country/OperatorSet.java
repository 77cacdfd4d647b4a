package com.bratania.common.country;

import java.util.ArrayList;

/** The countries offered by the operator and server screens, in display order. */
public class OperatorSet {
	public ArrayList<CountryItem> countries = new ArrayList<>();

	public ArrayList<String> getDisplayNames() {
		ArrayList<String> names = new ArrayList<>();
		for (CountryItem item : countries) {
			names.add(item.name);
		}
		return names;
	}

	public ArrayList<String> getCodes() {
		ArrayList<String> codes = new ArrayList<>();
		for (CountryItem item : countries) {
			codes.add(item.code);
		}
		return codes;
	}

	/** The code of the country shown under the given name, "" when there is none. */
	public String getCountryCode(String name) {
		for (CountryItem item : countries) {
			if (item.name.equals(name)) {
				return item.code;
			}
		}
		return "";
	}

	public ArrayList<String> getCountryNames() {
		return getDisplayNames();
	}

	/** The codes, parallel to getCountryNames. */
	public ArrayList<String> getOperatorNames() {
		return getCodes();
	}
}
