package com.bratania.cube.export;

/**
 * Export settings written to Export.cfg: the range (mode, step, start, end, flag, count) and which
 * point types (assistant, calculate, control, input, stakeout, survey) are exported.
 */
public class ExportData {
    public int mode;
    public int step;
    public int start;
    public int end;
    public int flag;
    public int count;
    public boolean assistant;
    public boolean calculate;
    public boolean control;
    public boolean input;
    public boolean stakeout;
    public boolean survey;
}
