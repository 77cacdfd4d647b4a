package com.bratania.survey.record;

import java.util.ArrayList;

/**
 * The point-type filter shared by the point library, the data import and the export screens. Each
 * flag selects one PointType of the Point table: auxiliary 0, survey 1, control 2, input 3,
 * calculate 4, stakeout 5, screen 6. All types are selected at first.
 */
public class ExportOptions {
    private static ExportOptions instance;

    public boolean auxiliaryPoint = true;
    public boolean surveyPoint = true;
    public boolean controlPoint = true;
    public boolean inputPoint = true;
    public boolean calculatePoint = true;
    public boolean stakeoutPoint = true;
    public boolean screenPoint = true;

    public static ExportOptions getInstance() {
        if (instance == null) {
            instance = new ExportOptions();
        }
        return instance;
    }

    /** The selected PointType values, in ascending order. */
    public int[] getPointTypes() {
        boolean[] flags = { auxiliaryPoint, surveyPoint, controlPoint, inputPoint, calculatePoint,
                stakeoutPoint, screenPoint };
        ArrayList<Integer> types = new ArrayList<Integer>();
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                types.add(i);
            }
        }
        int[] result = new int[types.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = types.get(i);
        }
        return result;
    }
}
