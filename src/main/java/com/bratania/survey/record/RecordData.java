package com.bratania.survey.record;

public class RecordData
{
    public PointRecord config;
    public HostPosData options;

    public com.bratania.survey.stakeout.StakeoutOptions stakeoutOptions;
    public RecordLabel activeRecorder;

    /**
     * Every field starts non-null except activeRecorder, which starts null.
     */
    public RecordData()
    {
        config = new PointRecord();
        options = new HostPosData();

        stakeoutOptions = new com.bratania.survey.stakeout.StakeoutOptions();
        activeRecorder = null;
    }
}
