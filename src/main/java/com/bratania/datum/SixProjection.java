package com.bratania.datum;

/**
 * Projection system with a six-parameter shift. Stored in the Projections table through ProjectionStore.
 */
public class SixProjection extends ParamProjection<SixParams> {

    public SixProjection(ProjectionContext owner, ProjectionType type) {
        super(owner, type);
    }

    @Override
    protected SixParams newParams() {
        return new SixParams();
    }

    @Override
    protected SixParams loadParams() {
        return ProjectionStore.loadSixParams(database, this.recordId);
    }

    @Override
    protected boolean save() {
        return ProjectionStore.saveSix(database, this);
    }
}
