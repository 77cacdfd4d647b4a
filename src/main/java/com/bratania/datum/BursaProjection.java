package com.bratania.datum;

/**
 * Projection system with a Bursa shift. Stored in the Projections table through ProjectionStore.
 */
public class BursaProjection extends AbstractRecord implements ProjectionDef {
    public BursaParams params = new BursaParams();
    private final ProjectionType type;
    private Ellipsoid2 target;

    public BursaProjection(ProjectionContext owner, ProjectionType type) {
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
        this.params = ProjectionStore.loadBursaParams(database, this.recordId);
        return true;
    }

    @Override
    protected boolean persist() {
        if (dirty) return true;
        if (hasNoUid()) return true;
        return ProjectionStore.saveBursa(database, this);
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
        params = new BursaParams();
        return persist();
    }
}
