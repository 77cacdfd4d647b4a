package com.bratania.datum;

/**
 * UTM projection system: zone and hemisphere. Stored in the Projections table through ProjectionStore.
 */
public class DatumProjection extends ParamProjection<DatumParams> {

    public DatumProjection(ProjectionContext owner, ProjectionType type) {
        super(owner, type);
    }

    @Override
    protected DatumParams newParams() {
        return new DatumParams();
    }

    @Override
    protected DatumParams loadParams() {
        return ProjectionStore.loadDatumParams(database, this.recordId);
    }

    @Override
    protected boolean save() {
        return ProjectionStore.saveDatum(database, this);
    }
}
