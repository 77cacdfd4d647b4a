/*
 * Maps each coordinate system type, by enum ordinal, to a branch number 1 to 3; types not listed
 * keep 0. A missing constant throws NoSuchFieldError, which is caught and skips only that entry.
 */
package com.bratania.project;

// 坐标系类型到 switch 分支序号的映射
class CoordinateSystemTypeSwitch {

	static final int[] SWITCH_MAP = new int[CoordinateSystemType.values().length];

	static {
		try {
			SWITCH_MAP[CoordinateSystemType.SYSTEM_TYPE_RTCM.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[CoordinateSystemType.SYSTEM_TYPE_LOCAL.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
