/*
 * Binds the parameterless projection kind into ParamProjection: its group is an empty NullParams,
 * and loading and saving go through the ProjectionStore null-parameter calls for this record's id.
 */
package com.bratania.datum;

/**
 * Projection system without parameters. Stored in the Projections table through ProjectionStore.
 */
public class NullProjection extends ParamProjection<NullParams> {

    public NullProjection(ProjectionContext owner, ProjectionType type) {
        super(owner, type);
    }

    @Override
    protected NullParams newParams() {
        return new NullParams();
    }

    @Override
    protected NullParams loadParams() {
        return ProjectionStore.loadNullParams(database, this.recordId);
    }

    @Override
    protected boolean save() {
        return ProjectionStore.saveNull(database, this);
    }
}
