package com.bratania.datum;

/**
 * Projection system with a six-parameter shift. Stored in the Projections table through ProjectionStore.
 */
public class SixProjection extends AbstractRecord implements ProjectionDef {
    public SixParams params = new SixParams();
    private final ProjectionType type;
    private Ellipsoid2 target;

    public SixProjection(ProjectionContext owner, ProjectionType type) {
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
        this.params = ProjectionStore.loadSixParams(database, this.recordId);
        return true;
    }

    @Override
    protected boolean persist() {
        if (dirty) return true;
        if (hasNoUid()) return true;
        return ProjectionStore.saveSix(database, this);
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
        params = new SixParams();
        return persist();
    }
}
