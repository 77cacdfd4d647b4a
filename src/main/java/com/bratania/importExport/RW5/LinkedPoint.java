/*
 * Pairs a point record with the shared base station object and its calculated-point info.
 */
package com.bratania.importExport.RW5;

import com.bratania.cube.export.CalcPtInfo;
import com.bratania.survey.record.PointRecord;

class LinkedPoint
{	
	public PointRecord	point;
	public BaseStation	base;
	public CalcPtInfo	calcInfo;
	
	LinkedPoint()
	{
		this.point		= null;
		this.base		= null;
		this.calcInfo	= null;
	}
}
