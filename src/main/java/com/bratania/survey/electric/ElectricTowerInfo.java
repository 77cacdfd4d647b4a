package com.bratania.survey.electric;

/**
 * One tower foundation stakeout record: the point's name, remark and position, the tower staked (index,
 * name, position, distance and height difference to it), the end of the tower line, and the record
 * and device ids set when the point is stored.
 */
public class ElectricTowerInfo {
	public String name = "";
	public String remark = "";
	public double north = 0d;
	public double east = 0d;
	public double height = 0d;
	public int towerIndex = -1;
	public String towerName = "";
	public double distance = 0d;
	public double heightDiff = 0d;
	public double towerNorth = 0d;
	public double towerEast = 0d;
	public double towerHeight = 0d;
	public double endNorth = 0d;
	public double endEast = 0d;
	public double endHeight = 0d;
	public String recordId = "";
	public String deviceId = "";
}
