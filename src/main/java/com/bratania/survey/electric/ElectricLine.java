package com.bratania.survey.electric;

/**
 * One electric line survey point as RecordPointSWActivity fills it: name, full code and code of
 * its point type, the type and geology texts, a remark and its mileage on the line; the record and
 * device ids are set when the point is stored.
 */
public class ElectricLine {
	public String name = "";
	public String fullCode = "";
	public String code = "";
	public String pointType = "";
	public String remark = "";
	public String geology = "";
	public double mileage = 0d;
	public String recordId = "";
	public String deviceId = "";
}
