/*
 * Maps supported projection ids to full and short international names. Unsupported ids give an
 * empty string, and so does 10000, which passes isSupported but has no case.
 */
package com.bratania.project;

public final class ProjectionNames {

	
	static public String getFullName(int id)
	{
		if(!isSupported(id))
			return "";
		//返回投影ID对应国际全称
		switch(id)
		{
		case 10003:
			return "Netherlands/RD+NAP 2008";
		case 10001:
			return "Romania/Stereo 1970 + Marea Neagra 1975";
		case 10002:
			return "Romania/Stereo 1930 + Marea Neagra 1975";
		default:
			return "";
		}
	}
	

	static public String getShortName(int id)
	{
		if(!isSupported(id))
			return "";
		//返回投影ID对应的国际简称
		switch(id)
		{
		case 10003:
			return "Netherlands/RD 2008";
		case 10001:
			return "Romania/Stereo 1970";
		case 10002:
			return "Romania/Stereo 1930";
		default:
			return "";
		}
	}
		
	/**
	 * Accepts 10000 through 10003 inclusive.
	 */
	static public boolean isSupported(int id)
	{
		return id>= 10000 && id<=10003;
	}
}
