/*
 * Snapshot of a solution's validity, satellite count, precisions, type and epoch counters, all
 * zeroed initially.
 */
package com.bratania.device.config;

public class SolutionStatus {
	public boolean valid = false;
	public int satelliteCount = 0;
	public double horizontalPrecision = 0d;
	public double verticalPrecision = 0d;
	public int solutionType = 0;
	public int epochCount = 0;
	public int baseMoving = 0;
}
