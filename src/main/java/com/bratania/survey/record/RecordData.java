/*
 * Holder bundling the point record, host position data and stakeout options, each freshly created,
 * with no active recorder until one is assigned.
 */
package com.bratania.survey.record;

public class RecordData
{
    public PointRecord config;
    public HostPosData options;

    public StakeoutOptions stakeoutOptions;
    public RecordLabel activeRecorder;

    public RecordData()
    {
        config = new PointRecord();
        options = new HostPosData();

        stakeoutOptions = new StakeoutOptions();
        activeRecorder = null;
    }
}
