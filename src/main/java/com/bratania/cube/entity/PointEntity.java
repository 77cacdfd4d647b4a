/*
 * An entity of kind 1 that holds exactly one vertex, in mode 0 only, with a default name of PT
 * followed by its entity id, such as PT12.
 */
package com.bratania.cube.entity;

import com.bratania.base.StringFormatter;

import java.util.Locale;

public class PointEntity extends Entity {

    public PointEntity(CadDocument document) {
        super(document);
    }

    @Override
    public String getDefaultName() {
        return StringFormatter.formatLocale(Locale.ENGLISH, "PT%d", entityId);
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public boolean acceptsMode(int mode) {
        return mode == 0;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public int getMinVertices() {
        return 1;
    }

    @Override
    public int getMaxVertices() {
        return 1;
    }

}
