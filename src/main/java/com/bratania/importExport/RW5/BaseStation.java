/*
 * Remembers the last base station written: its id, geodetic position, angle, and Cartesian
 * coordinates held in one-element arrays.
 */
package com.bratania.importExport.RW5;

class BaseStation
{
	public String			baseId;
	
	public double			latitude;
	public double			longitude;
	public double			elevation;
	public double			angle;
	
	double[]			gridX;
	double[]			gridY;
	double[]			gridZ;
	
	/**
	 * Sentinel values make the first real base always compare as different.
	 */
	BaseStation()
	{
		// improbable base id
		this.baseId			= "$$$improbableBaseId$$$";
		
		this.latitude		= -9999.0;
		this.longitude		= -9999.0;
		this.elevation		= -9999.0;
		this.angle			= -9999.0;
		
		this.gridX			= new double[1];
		this.gridY			= new double[1];
		this.gridZ			= new double[1];
	}
}
