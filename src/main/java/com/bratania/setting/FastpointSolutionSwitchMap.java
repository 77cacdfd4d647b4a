/*
 * Builds a lookup table from each GnssSolutionStatus ordinal to a case number from 1 to 4, filled
 * once when the class loads; slots for constants not listed stay 0.
 */
package com.bratania.setting;

import com.pellatec.parse.GnssSolutionStatus;

class FastpointSolutionSwitchMap {
	static final int[] $SwitchMap$com$geo$parse$GnssSolutionStatus = new int[GnssSolutionStatus.values().length];

	static {
		// Each assignment sits in its own try, so a constant missing from the enum at runtime
		// leaves only its own slot at 0 and the rest still fill.
		try {
			$SwitchMap$com$geo$parse$GnssSolutionStatus[GnssSolutionStatus.ST_GPS_FIX.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$geo$parse$GnssSolutionStatus[GnssSolutionStatus.ST_DGPS_FIX.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$geo$parse$GnssSolutionStatus[GnssSolutionStatus.ST_RTK_FIX.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$geo$parse$GnssSolutionStatus[GnssSolutionStatus.ST_FRTK_FIX.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
	}
}
