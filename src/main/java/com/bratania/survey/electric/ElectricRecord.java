package com.bratania.survey.electric;

/**
 * One electric survey (navigation) point as stored in Electric_Data_DH: the point, the line and
 * tower it belongs to, its state, time, position and distance, code and remark; the record and
 * device ids are set when the point is stored.
 */
public class ElectricRecord {
	public String pointName = "";
	public int pointIndex = 0;
	public String lineName = "";
	public int lineIndex = 0;
	public int towerIndex = -1;
	public String towerName = "";
	public int state = 0;
	public String time = "";
	public double distance = 0d;
	public String latitude = "";
	public String longitude = "";
	public int direction = 0;
	public String altitude = "";
	public String north = "";
	public String east = "";
	public String height = "";
	public String code = "";
	public String remark = "";
	public String hostImei = "";
	public String recordId = "";
	public String deviceId = "";
}
