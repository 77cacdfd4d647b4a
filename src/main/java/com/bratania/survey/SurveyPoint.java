/*
 * A Gson-serializable copy of a point record, with each field written under its own serialized
 * name. fromRecord fills this object from a PointRecord and returns it. toRecord writes the same
 * fields back into a given PointRecord. The two methods mirror each other field for field, so a
 * field added to one must be added to the other for values to round-trip. The @Expose marks only
 * take effect when Gson is built to exclude unmarked fields.
 */
package com.bratania.survey;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratania.survey.record.PointRecord;

public class SurveyPoint {
	@Expose
	@SerializedName("m_nID")
	public int pointId;
	@Expose
	@SerializedName("HostIMEI")
	public String hostImei="";
	@Expose
	@SerializedName("m_strName")
	public String name="";
	@Expose
	@SerializedName("m_strCode")
	public String code="";
	@Expose
	@SerializedName("m_Lat")
	public double latitude;
	@Expose
	@SerializedName("m_Lon")
	public double longitude;
	@Expose
	@SerializedName("m_EllH")
	public double ellipsoidHeight;
	@Expose
	@SerializedName("m_Northing")
	public double northing;
	@Expose
	@SerializedName("m_Easting")
	public double easting;
	@Expose
	@SerializedName("m_Elevation")
	public double elevation;
	@Expose
	@SerializedName("m_nCoordinateType")
	public int coordinateType;
	@Expose
	@SerializedName("m_nPointType")
	public int pointType;
	@Expose
	@SerializedName("m_bDeleteSign")
	public boolean deleteSign;
	@Expose
	@SerializedName("m_strGPSID")
	public String gpsId="";
	@Expose
	@SerializedName("m_nEntityID")
	public long entityId;
	@Expose
	@SerializedName("m_nPtNetConvertType")
	public int netConvertType;
	@Expose
	@SerializedName("dTotalxyhDis")
	public double totalXyhDistance;
	@Expose
	@SerializedName("dLastxyhDis")
	public double lastXyhDistance;
	@Expose
	@SerializedName("dTotalspaceDis")
	public double totalSpaceDistance;
	@Expose
	@SerializedName("dLastspaceDis")
	public double lastSpaceDistance;
	@Expose
	@SerializedName("nElevMask")
	public int elevMask;
	@Expose
	@SerializedName("StartTime")
	public String startTime="";
	@Expose
	@SerializedName("EndTime")
	public String endTime="";
	
	/**
	 * Reads latitude, longitude and height from pr.blh directly, and northing, easting and
	 * elevation through getXyh(), so both must be non-null. String fields take pr's values as they
	 * are, so a null there replaces the empty-string default. deleteSign receives pr.enabled
	 * unchanged.
	 */
	public SurveyPoint fromRecord(PointRecord pr)
	{
		pointId = pr.pointId;
		hostImei = pr.hostImei;
		name = pr.name;
		code = pr.code;
		latitude = pr.blh.getDLatitude();
		longitude = pr.blh.getDLongitude();
		ellipsoidHeight = pr.blh.getDAltitude();
		northing = pr.getXyh().getDx();
		easting = pr.getXyh().getDy();
		elevation = pr.getXyh().getDh();
		coordinateType = pr.coordinateType;
		pointType = pr.pointType;
		deleteSign = pr.enabled;
		gpsId = pr.gpsId;
		entityId = pr.entityId;
		netConvertType = pr.netConvertType;
		totalXyhDistance = pr.totalXyhDis;
		lastXyhDistance = pr.lastXyhDis;
		totalSpaceDistance = pr.totalSpaceDis;
		lastSpaceDistance = pr.lastSpaceDis;
		elevMask = pr.elevMask;
		startTime = pr.startTime;
		endTime = pr.endTime;
		return this;
	}
	
	/**
	 * Writes every mapped field into pr, which must be non-null, and returns that same instance.
	 * The coordinates are passed to setBlh and setXyh as newly built BLHCoord and xyhCoord
	 * objects, not as edits to pr's existing ones.
	 */
	public PointRecord toRecord(PointRecord pr)
	{
		pr.pointId = pointId;
		pr.hostImei = hostImei;
		pr.name = name;
		pr.code = code;
		BLHCoord blh = new BLHCoord();
		blh.setDLatitude(latitude);
		blh.setDLongitude(longitude);
		blh.setDAltitude(ellipsoidHeight);
		pr.setBlh(blh);
		xyhCoord xyh = new xyhCoord();
		// Dx carries northing and Dy carries easting, the same pairing fromRecord uses when
		// reading them back.
		xyh.setDx(northing);
		xyh.setDy(easting);
		xyh.setDh(elevation);
		pr.setXyh(xyh);
		pr.coordinateType = coordinateType;
		pr.pointType = pointType;
		pr.enabled = deleteSign;
		pr.gpsId = gpsId;
		pr.entityId = entityId;
		pr.netConvertType = netConvertType;
		pr.totalXyhDis = totalXyhDistance;
		pr.lastXyhDis = lastXyhDistance;
		pr.totalSpaceDis = totalSpaceDistance;
		pr.lastSpaceDis = lastSpaceDistance;
		pr.elevMask = elevMask;
		pr.startTime = startTime;
		pr.endTime = endTime;
		return pr;
	}
}
