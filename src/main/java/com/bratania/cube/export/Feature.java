package com.bratania.cube.export;

import com.pellatec.coordconvert.BLHCoord;

import java.util.ArrayList;

/**
 * One KML feature for a KmlWriter: its type (0 points, 1 polyline, 2 polygon, 3 camera icon),
 * name, description, colour (0xBBGGRR) and its BLHCoord points.
 */
public class Feature {
    final KmlWriter writer;
    public int type = 0;
    private String name = "";
    private String description = "";
    private int color = 0;
    private ArrayList<BLHCoord> points = new ArrayList<BLHCoord>();

    public Feature(KmlWriter writer) {
        this.writer = writer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getColor() {
        return color;
    }

    public ArrayList<BLHCoord> getPoints() {
        return points;
    }
}
