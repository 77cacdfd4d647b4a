/*
 * Serializable holder for one survey point: name and code, raw and plane coordinates, angle and
 * height, accuracy and distance values, and classification and bookkeeping fields. Nearly every
 * member is a plain get/set pair; the only logic is null handling for remark and description and
 * the inclusive box test that map drawing uses.
 */
package com.bratania.project.data;

import java.io.Serializable;

public class SurveyPoint implements Serializable
{
	/**
	 * Starts at -1; PointManager finds cached points by this id and acts on the first match, so
	 * points sharing an id, such as several still at -1, cannot be told apart there.
	 */
	private int id = -1;
	private String name = "";	
	/**
	 * Defaults to an empty string; PointManager's type 1 filter calls getCode().indexOf, so code
	 * must not be null while that filter is active.
	 */
	private String code = "";
	private double rawX = 0f;
	private double rawY = 0f;
	private double angle = 0f;
	/**
	 * x and y are the plane coordinates PointManager reads for bounds, drawing and hit-tests; rawX
	 * and rawY are not read there.
	 */
	private double x = 0f;
	private double y = 0f;
	/**
	 * PointManager shows height through NumberParser.toDisplayValue, and recalcPointCoords
	 * overwrites it with that converted value.
	 */
	private double height = 0f;
	private int pointType = 0;
	private int attribute = 0;
	private int level = 0;
	/**
	 * Starts as the text NULL rather than a null reference.
	 */
	private String remark = "NULL";	
	private long timestamp = 0L;
	private int sequence = 0;
	private String description = "";
	private double accuracyX = 0;
	private double accuracyY = 0;
	private double accuracyH = 0;
	private double slopeDistance = 0;
	private double horizontalDistance = 0;
	private double verticalDistance = 0;
	private int surveyMethod = 0;
	private String feature = "";
	private String group = "";
	private double scale = 0;
	
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getCode()
	{
		return code;
	}
	public void setCode(String code)
	{
		this.code = code;
	}
	public double getRawX()
	{
		return rawX;
	}
	public void setRawX(double rawx)
	{
		this.rawX = rawx;
	}
	public double getRawY()
	{
		return rawY;
	}
	public void setRawY(double rawy)
	{
		this.rawY = rawy;
	}
	public double getAngle()
	{
		return angle;
	}
	public void setAngle(double angle)
	{
		this.angle = angle;
	}
	public double getX()
	{
		return x;
	}
	public void setX(double x)
	{
		this.x = x;
	}
	public double getY()
	{
		return y;
	}
	public void setY(double y)
	{
		this.y = y;
	}
	public double getHeight()
	{
		return height;
	}
	public void setHeight(double height)
	{
		this.height = height;
	}
	public int getPointType()
	{
		return pointType;
	}
	public void setPointType(int type)
	{
		this.pointType = type;
	}
	public int getAttribute()
	{
		return attribute;
	}
	public void setAttribute(int attr)
	{
		this.attribute = attr;
	}
	public int getLevel()
	{
		return level;
	}
	public void setLevel(int level)
	{
		this.level = level;
	}
	public String getRemark()
	{
		return remark;
	}
	/**
	 * A null argument is stored as the text NULL, so getRemark never returns null.
	 */
	public void setRemark(String remark)
	{
		if (remark == null)
			this.remark = "NULL";
		else
			this.remark = remark;
	}
	public long getTimestamp()
	{
		return timestamp;
	}
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
	
	public int getSequence()
	{
		return sequence;
	}
	public void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	public double getAccuracyX() {
		return accuracyX;
	}
	public void setAccuracyX(double accuracyX) {
		this.accuracyX = accuracyX;
	}
	public double getAccuracyY() {
		return accuracyY;
	}
	public void setAccuracyY(double accuracyY) {
		this.accuracyY = accuracyY;
	}
	public double getAccuracyH() {
		return accuracyH;
	}
	public void setAccuracyH(double accuracyH) {
		this.accuracyH = accuracyH;
	}
	
	public double getSlopeDistance()
	{
		return slopeDistance;
	}
	public void setSlopeDistance(double dist)
	{
		this.slopeDistance = dist;
	}
			
	/**
	 * setDescription accepts null; this getter turns it back into an empty string and stores that,
	 * so callers always get a non-null value.
	 */
	public String getDescription() {
		if (description == null) {
			description = "";
		}
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public double getHorizontalDistance() {
		return horizontalDistance;
	}

	public void setHorizontalDistance(double horizontalDistance) {
		this.horizontalDistance = horizontalDistance;
	}

	public double getVerticalDistance() {
		return verticalDistance;
	}

	public void setVerticalDistance(double verticalDistance) {
		this.verticalDistance = verticalDistance;
	}

	public int getSurveyMethod() {
		return surveyMethod;
	}

	public void setSurveyMethod(int surveyMethod) {
		this.surveyMethod = surveyMethod;
	}
	
	public String getFeature() {
		return feature;
	}
	
	public void setFeature(String feature) {
		this.feature=feature;
	}
	
	public String getGroup() {
		return group;
	}
	
	public void setGroup(String group) {
		this.group = group;
	}
	
	public void setScale(double scale) {
		this.scale = scale;
	}
	

	/**
	 * Inclusive test with arguments in the order x min, x max, y min, y max: x = 5 with x1 = 0 and
	 * x2 = 5 passes, and if a minimum exceeds its maximum nothing passes.
	 */
	public boolean isInBounds(double x1, double x2, double y1, double y2) {
		if (x < x1) return false;
		if (x > x2) return false;
		if (y < y1) return false;
		if (y > y2) return false;
		return true;
	}

	private int coordinateType = 0;
	private int deleteSign = 0;
	private long entityId = 0L;
	/**
	 * Defaults to -1, while the other numeric fields of this class start at 0.
	 */
	private int netConvertType = -1;
	private String hostImei = "";

	public int getCoordinateType() {
		return coordinateType;
	}

	public void setCoordinateType(int coordinateType) {
		this.coordinateType = coordinateType;
	}

	public int getDeleteSign() {
		return deleteSign;
	}

	public void setDeleteSign(int deleteSign) {
		this.deleteSign = deleteSign;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public int getNetConvertType() {
		return netConvertType;
	}

	public void setNetConvertType(int netConvertType) {
		this.netConvertType = netConvertType;
	}

	public String getHostImei() {
		return hostImei;
	}

	public void setHostImei(String hostImei) {
		this.hostImei = hostImei;
	}
}
