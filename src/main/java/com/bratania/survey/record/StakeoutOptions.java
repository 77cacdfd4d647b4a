package com.bratania.survey.record;

/**
 * The stakeout state stored with a recorded point: the stake result at the point and, for line
 * modes, the target it was staked against.
 */
public class StakeoutOptions {
    public static class Result {
        public int workMode;
        public String name = "";
        public double deltaN;
        public double deltaE;
        public double deltaH;
        public double distance;
        public double mileage;
        public double horizontalDis;
        public int sublineOffset;
    }

    public Result result = new Result();
    public Result target = new Result();
    public String recordId = "";
    public String deviceId = "";
}
