/*
 * Label, note, X/Y offset and GPS id holder; the constructor leaves gpsId null.
 */
package com.bratania.survey.record;

public class RecordLabel {
	public String label;
	public String note;

	public double offsetX;
	public double offsetY;
	public String gpsId;

	public RecordLabel() {
		label = "";
		note = "";
		offsetX = 0.0;
		offsetY = 0.0;
	}

}
