/*
 * Looks up transformations by name, creates temporary ones and normalizes names.
 */
package com.bratania.datum;

public interface TransformationRegistry {
    Transformation getTransformation(String name);

    Transformation createTemporary(TransformType type, String name);

    String canonicalName(String name);
}
