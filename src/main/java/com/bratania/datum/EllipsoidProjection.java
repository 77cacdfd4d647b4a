package com.bratania.datum;

/**
 * Projection system with shifts and rotations on its ellipsoid. Stored in the Projections table through ProjectionStore.
 */
public class EllipsoidProjection extends ParamProjection<EllipsoidParams> {

    public EllipsoidProjection(ProjectionContext owner, ProjectionType type) {
        super(owner, type);
    }

    @Override
    protected EllipsoidParams newParams() {
        return new EllipsoidParams();
    }

    @Override
    protected EllipsoidParams loadParams() {
        return ProjectionStore.loadEllipsoidParams(database, this.recordId);
    }

    @Override
    protected boolean save() {
        return ProjectionStore.saveEllipsoid(database, this);
    }
}
