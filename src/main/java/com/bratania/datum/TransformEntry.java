/*
 * Catalogue row giving a transformation's type, display name and SYSTEM.TRN code.
 */
package com.bratania.datum;

public final class TransformEntry {
    public TransformType type;
    public String name;
    public String code;

    public TransformEntry(TransformType type, String name, String code) {
        this.type = type;
        this.name = name;
        this.code = code;
    }
}
