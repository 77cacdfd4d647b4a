/*
 * Base state for a record kept in the database: the handle taken from the projection context, a
 * dirty flag, a row id (-1 until a row exists), a uid and a name. Subclasses supply loading,
 * flushing and persist, and setUid, setName and endEdit(true) each end by returning what persist
 * returns.
 */
package com.bratania.datum;

import com.bratania.core.Database;

public abstract class AbstractRecord implements Record {
    protected ProjectionContext manager;
    protected Database database;
    protected boolean dirty;
    protected int recordId;

    protected String uid;
    protected String name;


    public AbstractRecord(ProjectionContext manager) {
        this.manager = manager;
        this.database = manager.getNativeContext();
        this.dirty = false;

        this.recordId = -1;
        this.uid = "SYSTEM.NONE";
        this.name = this.uid;
    }

    public int getRecordId() {
        return this.recordId;
    }

    public void setRecordId(int id) {
        this.recordId = id;
    }

    @Override
    public void markDirty() {
        this.dirty = true;
    }

    @Override
    public boolean endEdit(boolean flush) {
        // The flag is cleared before persist runs, so a failing persist still leaves the record
        // marked clean; without flush the edit ends with true and nothing is written.
        this.dirty = false;

        if (flush)
            return persist();

        return true;
    }


    protected abstract boolean loadById(int id);
    protected abstract boolean flushChanges(boolean force);
    protected abstract boolean persist();



    @Override
    public String getUid() {
        return this.uid;
    }
    @Override
    public boolean setUid(String uid) {
        // Only a record whose uid is still a none name takes a new one; the trimmed value is
        // stored before it is checked, and persist runs only when it is not itself a none name.
        if (!NameUtil.isNoneName(this.uid))
            return false;
        this.uid = uid.trim();
        if (NameUtil.isNoneName(this.uid))
            return false;
        return persist();
    }

    @Override
    public String getName() {
        return this.name;
    }
    @Override
    public boolean setName(String name) {
        if (hasNoUid())
            return false;
        // A name equal to the current one apart from case is stored as given; any other name is
        // replaced by what resolveName returns.
        if (getName().compareToIgnoreCase(name) == 0)
            this.name = name;
        else
            this.name = resolveName(name);
        return persist();
    }

    public boolean hasNoUid() {
        if (NameUtil.isNoneName(uid))
            return true;

        return NameUtil.isTemporaryName(uid);
    }
}
