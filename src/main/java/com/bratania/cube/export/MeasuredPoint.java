package com.bratania.cube.export;

/**
 * A stakeout point of a transect: the point, the mileage of its section, its offset from the
 * centre line, its height, and whether the offset fixes it to one side.
 */
public class MeasuredPoint {
    private SurveyPoint point = new SurveyPoint();
    private double mileage;
    private double offset;
    private double height;
    private boolean fixed;

    public SurveyPoint getPoint() {
        return point;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public double getDistance() {
        return mileage;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public double getOffset() {
        return offset;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isFlagged() {
        return fixed;
    }
}
