package com.bratania.datum;

/**
 * Rotation convention of a stored Helmert transformation (position vector), stored by code.
 */
public enum TransformSubtype {
    rs_rastd_NotValid(0),
    rs_rastd_sa_PVT(1);

    private final int code;

    TransformSubtype(int code) {
        this.code = code;
    }

    public static TransformSubtype fromCode(int code) {
        for (TransformSubtype type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return rs_rastd_NotValid;
    }

    public int getCode() {
        return code;
    }
}
