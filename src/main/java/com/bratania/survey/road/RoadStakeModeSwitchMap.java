package com.bratania.survey.road;

import com.pellatec.roadlib.eRoadStakeMode;

class RoadStakeModeSwitchMap {
	/**
	 * Holds 1 for the point mode and 2 for the transect mode at their ordinals; any other ordinal
	 * stays 0.
	 */
	static final int[] $SwitchMap$com$geo$roadlib$eRoadStakeMode = new int[eRoadStakeMode.values().length];

	static {
		// a constant missing from the loaded library is simply left unmapped
		try {
			$SwitchMap$com$geo$roadlib$eRoadStakeMode[eRoadStakeMode.ROAD_STAKE_TYPE_POINT.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$geo$roadlib$eRoadStakeMode[eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex) {
		}
	}
}
