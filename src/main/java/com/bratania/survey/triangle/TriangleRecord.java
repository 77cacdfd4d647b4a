/*
 * Mutable library entry whose type selects which fields carry data. Type 0 uses name and remark,
 * type 1 uses triangle, and types 2 and 3 use datum, with type 2 also using coord.
 */
package com.bratania.survey.triangle;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagDatumPalne;
import com.pellatec.roadlib.tagTriangleItem;

public class TriangleRecord
{
	public int type;
	public String name="";
	public String remark="";
	public tagTriangleItem triangle=new tagTriangleItem();
	public tagDatumPalne datum=new tagDatumPalne();
	public xyhCoord coord=new xyhCoord();
}
