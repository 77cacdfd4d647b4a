/*
 * Radio modem types valued 0 upward in declaration order through RadioTypeCounter; getValue
 * returns that value, so SOUTH is 4 and UNKNOWN is 13.
 */
package com.bratania.device.data;

public enum RadioType
{
	SATEL(0), 
	PCC_4FSK, 
	PCC_GMSK, 
	TRIMTALK_450ST, 
	SOUTH, 
	TRIMTALK_450SP,
	HITARGET_9600,
	HITARGET_19200,
	TRIMTALK_II,
	TRIMTALK_III,
	SOUTH_19200,
	PC5,
	TRIMTALK_1,
	UNKNOWN;
	
	private final int value;
	/**
	 * 未指定值时，取计数器的值并递增
	 */
	private RadioType()
	{
		value = RadioTypeCounter.nextOrdinal++;
	}
	/**
	 * 指定值时，计数器从该值的下一个继续
	 */
	private RadioType(int v)
	{
		value = v;
		RadioTypeCounter.nextOrdinal = v+1;
	}
	public int getValue()
	{
		return value;
	}
}
