/*
 * Describes a geoid model by display name, SYSTEM.GMD code, grid file format and the name of the
 * file that holds its grid.
 */
package com.bratania.datum;

public final class GeoidModel {
    public String name;
    public String code;
    public GridFormat format;
    public String fileName;

    public GeoidModel(String name, String code, GridFormat format, String fileName) {
        this.name = name;
        this.code = code;
        this.format = format;
        this.fileName = fileName;
    }
}
