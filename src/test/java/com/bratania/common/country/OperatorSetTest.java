/*
 * Builds the operator set with a leading select-all entry. It checks that this entry is the
 * selected one, that the other names are in case-insensitive order, and that names, codes and
 * countries share indexes. An unknown name must give an empty code.
 */
package com.bratania.common.country;

import static org.junit.Assert.*;

import java.util.ArrayList;
import org.junit.Test;

public class OperatorSetTest {
    @Test
    public void countriesAreSortedByNameAndLookedUpByName() {
        OperatorOptions options = new OperatorOptions();
        options.selectable = true;
        options.selectableAll = true;
        CountryItem[] selected = new CountryItem[1];
        OperatorSet set = OperatorManagerFactory.create(null, selected, options);
        assertSame(set.countries.get(0), selected[0]);
        assertEquals("*", selected[0].code);
        ArrayList<String> names = set.getCountryNames();
        // The loop starts at 2, so the "*" entry at index 0 is left out of the order check.
        for (int i = 2; i < names.size(); i++) {
            assertTrue(names.get(i - 1).compareToIgnoreCase(names.get(i)) <= 0);
        }
        int italy = set.getCodes().indexOf("ITA");
        assertEquals("ITA", set.getCountryCode(names.get(italy)));
        assertEquals("ITA", set.countries.get(italy).countryCode);
        assertEquals(set.getCodes(), set.getOperatorNames());
        assertEquals("", set.getCountryCode("Atlantis"));
    }
}
