/*
 * Point recording modes numbered in declaration order, from LANDFORM at 0 to TILT at 7. The
 * no-argument constructor takes the next number from PointRecordModeCounter, and the int
 * constructor resets that counter to value + 1.
 */
package com.bratania.survey;

public enum PointRecordMode
{
	POINT_RECORD_MODE_LANDFORM(0),
	POINT_RECORD_MODE_CONTROL,
	POINT_RECORD_MODE_QUICK,
	POINT_RECORD_MODE_CONTINUUM,
	POINT_RECORD_MODE_HOUSE_CORNER,
	POINT_RECORD_MODE_LAICA_OFFSET,
	POINT_RECORD_MODE_STOP_AND_GO,
	POINT_RECORD_MODE_TILT;

	private PointRecordMode()
	{
		this.value = (PointRecordModeCounter.nextValue++);
	}
	private PointRecordMode(int value) {
		this.value = value;
		PointRecordModeCounter.nextValue = value + 1;
	}

	public int getValue() {
		return this.value;
	}

	private final int value;
}
