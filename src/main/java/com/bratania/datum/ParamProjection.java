/*
 * Base for stored projection systems. loadById fetches the uid for a table id, flushChanges
 * reloads the parameter group through the subclass loadParams whatever force is, and persist and
 * reset write it back through save. The ellipsoid given to setTarget is kept in a private field
 * and cleared by reset.
 */
package com.bratania.datum;

/**
 * A projection system stored in the Projections table through ProjectionStore, with its parameter
 * group P; each kind names how its group is made, loaded and saved.
 */
public abstract class ParamProjection<P> extends AbstractRecord implements ProjectionDef {
    /**
     * Initialised during super construction, so newParams runs before any subclass constructor and
     * must not rely on subclass fields.
     */
    public P params = newParams();
    private final ProjectionType type;
    private EllipsoidRecord target;

    protected ParamProjection(ProjectionContext owner, ProjectionType type) {
        super(owner);
        this.type = type;
    }

    protected abstract P newParams();

    protected abstract P loadParams();

    protected abstract boolean save();

    @Override
    public String resolveName(String name) {
        return manager.getProjectionSystems().resolveName(name);
    }

    @Override
    protected boolean loadById(int id) {
        this.recordId = id;
        this.uid = ProjectionStore.getUidById(database, id);
        // If the id's uid is the none name, the load fails before any parameters are read.
        if (NameUtil.isNoneName(uid)) return false;
        return flushChanges(true);
    }

    @Override
    protected boolean flushChanges(boolean force) {
        if (hasNoUid()) return true;
        this.params = loadParams();
        return true;
    }

    @Override
    protected boolean persist() {
        // A dirty record, or one without a uid, reports success without writing.
        if (dirty) return true;
        if (hasNoUid()) return true;
        return save();
    }

    @Override
    public boolean setTarget(EllipsoidRecord ellipsoid) {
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
        params = newParams();
        return persist();
    }
}
