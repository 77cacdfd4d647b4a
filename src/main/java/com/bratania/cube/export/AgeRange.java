package com.bratania.cube.export;

/** Worst (largest) and best (smallest) differential age, in seconds, of a point's epochs. */
public class AgeRange {
    public int worst;
    public int best;
}
