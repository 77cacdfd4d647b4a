package com.bratania.datum;

/**
 * UTM projection system: zone and hemisphere. Stored in the Projections table through ProjectionStore.
 */
public class DatumProjection extends AbstractRecord implements ProjectionDef {
    public DatumParams params = new DatumParams();
    private final ProjectionType type;
    private Ellipsoid2 target;

    public DatumProjection(ProjectionContext owner, ProjectionType type) {
        super(owner);
        this.type = type;
    }

    @Override
    public String resolveName(String name) {
        return manager.getProjectionSystems().resolveName(name);
    }

    @Override
    protected boolean loadById(int id) {
        this.recordId = id;
        this.uid = ProjectionStore.getUidById(database, id);
        if (NameUtil.isNoneName(uid)) return false;
        return flushChanges(true);
    }

    @Override
    protected boolean flushChanges(boolean force) {
        if (hasNoUid()) return true;
        this.params = ProjectionStore.loadDatumParams(database, this.recordId);
        return true;
    }

    @Override
    protected boolean persist() {
        if (dirty) return true;
        if (hasNoUid()) return true;
        return ProjectionStore.saveDatum(database, this);
    }

    @Override
    public boolean setTarget(Ellipsoid2 ellipsoid) {
        target = ellipsoid;
        return true;
    }

    @Override
    public ProjectionType getType() {
        return type;
    }

    @Override
    public boolean reset() {
        target = null;
        params = new DatumParams();
        return persist();
    }
}
