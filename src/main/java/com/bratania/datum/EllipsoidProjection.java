package com.bratania.datum;

/**
 * Projection system with shifts and rotations on its ellipsoid. Stored in the Projections table through ProjectionStore.
 */
public class EllipsoidProjection extends ParamProjection<CorsStation> {

    public EllipsoidProjection(ProjectionContext owner, ProjectionType type) {
        super(owner, type);
    }

    @Override
    protected CorsStation newParams() {
        return new CorsStation();
    }

    @Override
    protected CorsStation loadParams() {
        return ProjectionStore.loadCorsStation(database, this.recordId);
    }

    @Override
    protected boolean save() {
        return ProjectionStore.saveEllipsoid(database, this);
    }
}
