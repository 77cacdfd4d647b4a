package com.bratania.cube.export;

import com.pellatec.coordconvert.xyhCoord;

/**
 * A named grid point (north, east, height) with its code, mileage text and note, as the point
 * lists of the stakeout, electric and tools screens keep them.
 */
public class SurveyPoint {
    public String name = "";
    public String code = "";
    public String mileage = "";
    public String note = "";
    public xyhCoord coord = new xyhCoord();
}
