/*
 * Mutable point record filled by the Pregeo parser. previous links a 2 record to its base GPS
 * point, and covariance holds the record's six values.
 */
package com.bratania.importExport.Pregeo;

import com.bratania.core.Vec3;

public final class PregeoPoint {
	public PregeoPoint previous = null;
	public String code = "";
	public String name = "";
	
	public Vec3 planCoords = null;
	public Vec3 gpsCoords = null;
	public double accuracy = 0.0;
	public String heightNote = "";
	public String planNote = "";

	public double pdop = 0.0;
	public double gdop = 0.0;
	public double[] covariance = null; // 6 elems array
	
	public Object payload = null;
	public Object extra = null;
}
