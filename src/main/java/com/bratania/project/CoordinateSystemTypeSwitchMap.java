/*
 * Holds a table from each CoordinateSystemType ordinal to a case number: SYSTEM_TYPE_LOCAL 1,
 * SYSTEM_TYPE_RTCM 2 and SYSTEM_TYPE_NETWORD_ZHD 3. It is filled once in the static block so a
 * switch can branch on the enum; any other ordinal stays 0.
 */
package com.bratania.project;

// synthetic class
class CoordinateSystemTypeSwitchMap {
	static final int[]	$SwitchMap$com$bratania$project$CoordinateSystemType	= new int[CoordinateSystemType
																									.values().length];
	static {
		// Each entry has its own try, so a constant missing at run time leaves only its own slot
		// at 0.
		try {
			$SwitchMap$com$bratania$project$CoordinateSystemType[CoordinateSystemType.SYSTEM_TYPE_LOCAL.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
			
		}
		try {
			$SwitchMap$com$bratania$project$CoordinateSystemType[CoordinateSystemType.SYSTEM_TYPE_RTCM.ordinal()] = 2;
		} catch (NoSuchFieldError ex1) {
			
		}
		try {
			$SwitchMap$com$bratania$project$CoordinateSystemType[CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD.ordinal()] = 3;
		} catch (NoSuchFieldError ex2) {
			
		}
	}
}
