package com.bratania.datum;

/**
 * Projection system with a Bursa shift. Stored in the Projections table through ProjectionStore.
 */
public class BursaProjection extends ParamProjection<BursaParams> {

    public BursaProjection(ProjectionContext owner, ProjectionType type) {
        super(owner, type);
    }

    @Override
    protected BursaParams newParams() {
        return new BursaParams();
    }

    @Override
    protected BursaParams loadParams() {
        return ProjectionStore.loadBursaParams(database, this.recordId);
    }

    @Override
    protected boolean save() {
        return ProjectionStore.saveBursa(database, this);
    }
}
