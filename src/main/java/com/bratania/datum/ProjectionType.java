package com.bratania.datum;

/**
 * Kinds of projection system in the catalogue, stored by code in the Projections table.
 */
public enum ProjectionType {
    rs_proj_NotValid(0),
    rs_proj_UTM(1),
    rs_proj_TM(2),
    rs_proj_GK(3),
    rs_proj_LCC2SP(4),
    rs_proj_WM(5),
    rs_proj_EOVVITEL2009(6),
    rs_proj_CS(7);

    private final int code;

    ProjectionType(int code) {
        this.code = code;
    }

    public static ProjectionType fromCode(int code) {
        for (ProjectionType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return rs_proj_NotValid;
    }

    public int getCode() {
        return code;
    }
}
