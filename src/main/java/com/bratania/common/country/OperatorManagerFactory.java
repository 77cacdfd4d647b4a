package com.bratania.common.country;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.MissingResourceException;

/** Builds the country list (every ISO country, named in the device language, sorted by name). */
public class OperatorManagerFactory {

	public static OperatorSet create(Context context, CountryItem[] selected, OperatorOptions options) {
		OperatorSet set = new OperatorSet();
		for (String iso2 : Locale.getISOCountries()) {
			Locale locale = new Locale("", iso2);
			try {
				set.countries.add(new CountryItem(locale.getISO3Country(), locale.getDisplayCountry()));
			} catch (MissingResourceException e) {
				// a country without an alpha-3 code cannot be matched: left out
			}
		}
		Collections.sort(set.countries, new Comparator<CountryItem>() {
			@Override
			public int compare(CountryItem a, CountryItem b) {
				return a.name.compareToIgnoreCase(b.name);
			}
		});
		if (options.selectableAll) {
			set.countries.add(0, new CountryItem("*", "*"));
		}
		if (options.selectable && !set.countries.isEmpty()) {
			selected[0] = set.countries.get(0);
		}
		return set;
	}
}
