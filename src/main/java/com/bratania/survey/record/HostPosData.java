package com.bratania.survey.record;

import com.bratania.cube.config.CorrectionOffset;
import com.bratania.device.config.MeasureHeightBase;

/**
 * The receiver side of a recorded point: the epoch (or average) it was taken from, its place in a
 * multi-epoch record, the antenna and the base-change correction in force, and the ids that tie it
 * to the point row and the receiver.
 */
public class HostPosData {
    public RecordPoint point = new RecordPoint();
    public int index;
    public int count;
    public int recordMode;
    public MeasureHeightBase antenna = new MeasureHeightBase();
    public CorrectionOffset correction = new CorrectionOffset();
    public String recordId = "";
    public String receiverId = "";
    public String deviceId = "";
}
