/*
 * Holds one stored point's name, code, BLH and plane coordinates plus distance and timing
 * attributes. It converts either to ContentValues under fixed column names or to a project
 * SurveyPoint.
 */
package com.bratania.survey.record;

import android.content.ContentValues;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.project.data.SurveyPoint;

public class PointRecord {

	public int pointId;
	public String name;
	public String code;
	public int coordinateType;
	public int pointType;

	public boolean enabled;
	public long entityId;
	public int netConvertType;
	public String hostImei;
	public double totalXyhDis;
	public double lastXyhDis;
	public double totalSpaceDis;
	public double lastSpaceDis;
	public int elevMask;
	public String startTime;
	public String endTime;
	public double scanGoR;
	public BLHCoord blh;
	public xyhCoord xyh;
	public String gpsId;
	/** The base station whose corrections the receiver used. */
	public int dataId;

	/**
	 * Strings start empty and coordinates as new objects, so a fresh record converts without null
	 * text or coordinates. The int, long and boolean fields keep Java defaults.
	 */
	public PointRecord() {
		pointId = 0;
		name = "";
		code = "";
		blh = new BLHCoord();
		xyh = new xyhCoord();
		hostImei = "";
		totalXyhDis = 0;
		lastXyhDis = 0;
		totalSpaceDis = 0;
		lastSpaceDis = 0;
		gpsId = "";
		elevMask = 0;
		startTime = "";
		endTime = "";
		scanGoR = 0;
	}

	public int getPointId() {
		return pointId;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public BLHCoord getBlh() {
		return blh;
	}

	public void setBlh(BLHCoord blh) {
		this.blh = blh;
	}

	public xyhCoord getXyh() {
		return xyh;
	}

	public void setXyh(xyhCoord xyh) {
		this.xyh = xyh;
	}

	public int getPointType() {
		return pointType;
	}

	public String getGpsId() {
		return gpsId;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// ID is written as an explicit null and DeleteSign as 0, so the row's id is not taken from
		// pointId.
		values.putNull("ID");
		values.put("NAME", name);
		values.put("CODE", code);
		values.put("Latitude", blh.getDLatitude());
		values.put("Longitude", blh.getDLongitude());
		values.put("Altitude", blh.getDAltitude());
		// Plane x is stored as North and y as East.
		values.put("North", xyh.getDx());
		values.put("East", xyh.getDy());
		values.put("Height", xyh.getDh());
		values.put("CoordinateType", coordinateType);
		values.put("PointType", pointType);
		values.put("DeleteSign", 0);
		values.put("GPSID", gpsId);
		values.put("EntityID", entityId);
		values.put("NetConvertType", netConvertType);
		values.put("HostIMEI", hostImei);
		values.put("TotalxyhDis", totalXyhDis);
		values.put("LastxyhDis", lastXyhDis);
		values.put("TotalspaceDis", totalSpaceDis);
		values.put("LastspaceDis", lastSpaceDis);
		values.put("ElevMask", elevMask);
		values.put("StartTime", startTime);
		values.put("EndTime", endTime);
		values.put("ScanGoR", scanGoR);
		return values;
	}
	
	/**
	 * Several SurveyPoint fields carry values of other meanings and must be read back the same
	 * way. Latitude, longitude and altitude go to rawX, rawY and angle, gpsId to remark, and the
	 * four distances to the accuracy and slope fields. elevMask goes to surveyMethod, and
	 * startTime and endTime to feature and group.
	 */
	public SurveyPoint toProjectPoint()
	{
		SurveyPoint point = new SurveyPoint();
		point.setRemark(this.gpsId);
		point.setId(getPointId());
		point.setCode(this.code);
		point.setName(this.name);
		//BLH
		point.setRawX(this.blh.getDLatitude());
		point.setRawY(this.blh.getDLongitude());
		point.setAngle(this.blh.getDAltitude());
		//XYH
		point.setX( this.xyh.getDx());
		point.setY( this.xyh.getDy());
		point.setHeight(this.xyh.getDh());
		//Attribute
		point.setAttribute(this.pointType);
		//精度信息
		point.setAccuracyY(lastXyhDis);
		point.setAccuracyX(totalXyhDis);
		point.setSlopeDistance(lastSpaceDis);
		point.setAccuracyH(totalSpaceDis);
		point.setSurveyMethod(elevMask);
		point.setFeature(startTime);
		point.setGroup(endTime);
		point.setScale(scanGoR);
		return point;
		
	}
}
