package com.bratania.cube.export;

/**
 * Settings of the transect export: file type (0 HDM+DMX, 1 CSV, 2 HDM, 3 grouped HDM), sort
 * order, height-difference mode, unit and the tolerance for the centre point offset.
 */
public class TransectExportSettings {
    private int fileType;
    private int sortType;
    private int heightDiffType;
    private int unit;
    private double tolerance;

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getSortType() {
        return sortType;
    }

    public void setHeightDiffType(int heightDiffType) {
        this.heightDiffType = heightDiffType;
    }

    public int getHeightDiffType() {
        return heightDiffType;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    public double getTolerance() {
        return tolerance;
    }
}
