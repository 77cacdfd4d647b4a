/*
 * Numbers the coordinate system kinds for storage. Each constructor also sets
 * SystemTypeCounter.nextId to its value plus one, which leaves it at 3.
 */
package com.bratania.project;

public enum CoordinateSystemType {
	SYSTEM_TYPE_LOCAL(0), //本地坐标系
	SYSTEM_TYPE_NETWORD_ZHD(1), //网络坐标系
	SYSTEM_TYPE_RTCM(2); //RTCM1021-1027坐标系
	
	private final int value;
	
	CoordinateSystemType(int vlu)
	{
		this.value = vlu;
		SystemTypeCounter.nextId = vlu + 1;
	}
	
	public int getValue()
	{
		return value;
	}	
	
	/**
	 * An in-range value uses its array slot; other values are searched for and then default to
	 * local. For example, fromValue(2) is RTCM and fromValue(5) is local.
	 */
	static public CoordinateSystemType fromValue(int vlu)
	{
		CoordinateSystemType[] types = CoordinateSystemType.class.getEnumConstants();
		if(vlu >= types.length || vlu < 0)
		{
			for (CoordinateSystemType type : types) {
		        if (type.getValue() == vlu) {
		                return type;
		            }
		        }
		}
		else if(types[vlu].getValue() == vlu)
			return types[vlu];
		
		return CoordinateSystemType.SYSTEM_TYPE_LOCAL;
	}

}
