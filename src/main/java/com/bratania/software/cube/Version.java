package com.bratania.software.cube;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds version metadata parsed from raw version numbers.
 */
public class Version {
    /**
     * Human-readable code name.
     */
    @Expose @SerializedName("name")
    public String name = "Example Device";

    /**
     * Version major component.
     */
    @Expose @SerializedName("major")
    public int major = 1;

    /**
     * Version minor component (e.g. major.minor_a).
     */
    @Expose @SerializedName("minor_a")
    public int minorA = 0;

    /**
     * Optional minor-of-minor component (e.g. major.minor_a.minor_b).
     */
    @Expose @SerializedName("minor_minor")
    public int minorMinor = 0;

    /**
     * Year of the version date.
     */
    @Expose @SerializedName("year")
    public int year = 2018;

    /**
     * Month of the version date.
     */
    @Expose @SerializedName("month")
    public int month = 1;

    /**
     * Day of month of the version date.
     */
    @Expose @SerializedName("day")
    public int day = 1;
}
