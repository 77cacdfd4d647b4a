package com.bratania.datum;

/**
 * Projection system with shifts and rotations on its ellipsoid. Stored in the Projections table through ProjectionStore.
 */
public class EllipsoidProjection extends AbstractRecord implements ProjectionDef {
    public CorsStation params = new CorsStation();
    private final ProjectionType type;
    private Ellipsoid2 target;

    public EllipsoidProjection(ProjectionContext owner, ProjectionType type) {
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
        this.params = ProjectionStore.loadCorsStation(database, this.recordId);
        return true;
    }

    @Override
    protected boolean persist() {
        if (dirty) return true;
        if (hasNoUid()) return true;
        return ProjectionStore.saveEllipsoid(database, this);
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
        params = new CorsStation();
        return persist();
    }
}
