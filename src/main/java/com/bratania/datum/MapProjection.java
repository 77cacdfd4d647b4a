package com.bratania.datum;

/**
 * Map projection system (TM, Gauss-Krueger, Lambert 2SP, Web Mercator, oblique Mercator). Stored in the Projections table through ProjectionStore.
 */
public class MapProjection extends ParamProjection<MapProjectionParams> implements ProjectionVariantDef {

    public MapProjection(ProjectionContext owner, ProjectionType type) {
        super(owner, type);
    }

    @Override
    protected MapProjectionParams newParams() {
        return new MapProjectionParams();
    }

    @Override
    protected MapProjectionParams loadParams() {
        return ProjectionStore.loadMapParams(database, this.recordId);
    }

    @Override
    protected boolean save() {
        return ProjectionStore.saveMapProjection(database, this);
    }
}
