/*
 * Finds projection system definitions by name and resolves requested names.
 */
package com.bratania.datum;

public interface ProjectionSystemRegistry {
    ProjectionDef findProjectionSystem(String name);

    String resolveName(String name);
}
