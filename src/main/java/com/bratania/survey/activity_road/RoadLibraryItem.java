/*
 * One road library entry: name, file path, mileage and elevation, written as one line by
 * RoadLibraryManager.
 */
package com.bratania.survey.activity_road;

public class RoadLibraryItem {

	public String filePath;
	public String name;
	public double mileage;
	public double elevation;
	
	public RoadLibraryItem() {
		filePath = "";
		name = "";
		mileage = 0d;
		elevation = 0d;
	}
}
