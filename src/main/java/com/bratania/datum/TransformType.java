/*
 * Transformation kinds with fixed integer codes; getCode and fromCode convert between a kind and
 * its code.
 */
package com.bratania.datum;

public enum TransformType {
    rs_transf_NotValid(0),
    rs_transf_Helmert(1),
    rs_transf_StandardMolodensky(2),
    rs_transf_CS_Italy(3);

    private final int code;

    private TransformType(int code) {
        this.code = code;
    }

    public static TransformType fromCode(int code) {
        for (TransformType type : values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        // An unknown code, for example 7, returns NotValid rather than null or an exception.
        return rs_transf_NotValid;
    }

    public int getCode() {
        return this.code;
    }
}
