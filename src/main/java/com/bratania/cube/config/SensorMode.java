package com.bratania.cube.config;

/** How the receiver's level sensor is used: off, tilt correction, or electronic bubble only. */
public enum SensorMode {
	smDisabled,
	smTiltCorrection,
	smEBubble;

	/** 0 disabled, 1 tilt correction, 2 e-bubble, as stored with a point. */
	public int getCode() {
		return ordinal();
	}
}
