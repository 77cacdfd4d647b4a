/*
 * Work modes with explicit, non-contiguous codes; for example, the point stakeout mode is 12.
 * fromValue maps a code back to its constant and throws IllegalArgumentException for an unknown
 * code.
 */
package com.bratania.survey;

public enum WorkMode
{
	WORK_MODE_NULL(0),
	WORK_MODE_SURVEY(1),
	WORK_MODE_STAKEOUT_POINT(12),
	WORK_MODE_STAKEOUT_LINE(13),
	WORK_MODE_STAKEOUT_CURVE(14),
	WORK_MODE_STAKEOUT_ROAD(15),
	WORK_MODE_ELECTRIC_SURVEY(16),
	WORK_MODE_ELECTRIC_TOWER(17),
	WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE(19),
	WORK_MODE_STAKEOUT_GEOLOGYLINE(21),
	WORK_MODE_STAKEOUT_PEG_POINT(23),
	WORK_MODE_STAKEOUT_EXISTINGLINE(26),
	WORK_MODE_TRIANGLE(27);

	private WorkMode(int value)
	{
		this.value = value;
		WorkModeCounter.nextValue = value + 1;
	}
	public int getValue() {
		return this.value;
	}

	public static WorkMode fromValue(int value)
	{
		WorkMode[] array = (WorkMode[])WorkMode.class.getEnumConstants();
		// The fast path works when a constant's index equals its code, which holds only for 0 and
		// 1. For 12, array[12] is TRIANGLE (27), so the loop finds the point stakeout mode
		// instead.
		if (value < array.length && value >=0 && array[value].value == value) {
			return array[value];
		}
		else {
			for (WorkMode item : array) {
				if (item.value == value)
					return item;
			}
		}
		throw new IllegalArgumentException("No enum " + WorkMode.class + " with value " + value);
	}

	private final int value;
}
